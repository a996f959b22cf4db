/*
 * Shop web page that puts a customer service icon in the title bar, switches the right title icon
 * between share and collect based on the current URL, and installs a JavaScript bridge that opens
 * a customer service chat with a product card. updateNavButtons stores 1 or 2 as the right icon's
 * tag, and onClick reads that tag to pick the page script to run. The chat launcher is started
 * both from the title bar and from page script.
 */
package com.galrerex.miido.teacher.commonview;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.common.KefuChatLauncher;
import com.manage.UserSession;
import com.moor.imkf.model.entity.CardInfo;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

public class MiidoShopWebViewActivity extends MiidoWebViewActivity {

    public static String ACTION_SHOP = "com.galrerex.miido.webview.teacher.shop";// 商城

    public static void startShop(Context ctx, String url) {
        startActionPage(ctx, ACTION_SHOP, "", true, url, false, false);
    }

    public static void startShopWithOptions(Context ctx, String title, boolean isCustomTitle, String url, boolean isShowMenu, boolean isShowBack) {
        startActionPage(ctx, ACTION_SHOP, title, isCustomTitle, url, isShowMenu, isShowBack);
    }

    @Override
    protected void resetTitleBar() {
        super.resetTitleBar();
        // Sets isShowMenu to true in the intent so later reads of that extra see it, whatever the
        // launch passed.
        getIntent().putExtra("isShowMenu", true);
        titleRightIcon.setVisibility(View.VISIBLE);
        // The icon is made visible but its layout is hidden until updateNavButtons shows it on a
        // matching page.
        titleRightLayout.setVisibility(View.GONE);
        titleRightSubIcon.setImageResource(R.drawable.icon_top_service);
        titleRightSubIcon.setVisibility(View.VISIBLE);
        titleLeftSubIcon.setImageResource(R.drawable.icon_home_shopping);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT1:
                while (webView.canGoBack()) {
                    webView.goBack();
                }
                currentUrl = originalUrl;
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // A missing tag becomes the string "null", which fails the numeric check, so the
                // cast below runs only when a number was stored.
                if (AppUtils.isNumeric(String.valueOf(titleRightIcon.getTag()))) {
                    int iconAct = (int) titleRightIcon.getTag();
                    // Tag 1 runs the page's share script and tag 2 its collect script, returning
                    // without calling the base handler; other values fall to the break.
                    if (iconAct == 1) {
                        executeJs("app_share()");
                        return;
                    } else if (iconAct == 2) {
                        executeJs("collection()");
                        return;
                    }
                }
                break;
            // This case has no break, so after the chat launcher is set up the default branch also
            // passes the click to the base class.
            case R.id.ID_VIEW_TITLE_RIGHT1:
                KefuChatLauncher kefu = new KefuChatLauncher(MiidoShopWebViewActivity.this, "YOUR_KEFU_ID");
                kefu.a("YOUR_KEFU_ACCESS_ID", UserSession.getRealName() + "(老师)", UserSession.getUserId());
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void updateNavButtons() {
        super.updateNavButtons();
        // Detail pages get the share icon with tag 1 and the shop index gets the collect icon with
        // tag 2; any other URL leaves the icon and tag as they were.
        if (currentUrl.contains("item_detail.jsp") || currentUrl.contains("course_detail.jsp") || currentUrl.contains("group_detail.jsp") || currentUrl.contains("/detail.jsp")) {
            titleRightIcon.setImageResource(R.drawable.ic_seed_share);
            titleRightIcon.setTag(1);
            titleRightLayout.setVisibility(View.VISIBLE);
        } else if (currentUrl.contains("purewebui/shop/index.html")) {
            titleRightIcon.setImageResource(R.drawable.icon_collection_top);
            titleRightIcon.setTag(2);
            titleRightLayout.setVisibility(View.VISIBLE);
        }
    }
    
    
    @Override
    protected MiidoWebViewBaseActivity.JsBridge createJsBridge() {
    	// Replaces the base bridge so page script in this activity also reaches qiMoServices.
    	return new ShopJsInterface();
    }

    /**
     * Bridge methods marked JavascriptInterface can be called by page script, with the arguments
     * passed as strings from the page.
     */
    class ShopJsInterface extends MiidoWebViewActivity.JsBridge {
    	@JavascriptInterface
        public void qiMoServices(String style, String shopName, String id, String icon, String url){
         	 // Builds the chat launcher on the dialog context, passes the page's product data as a
         	 // CardInfo, then passes the user's name tagged as a teacher and the user id.
         	 KefuChatLauncher kefu = new KefuChatLauncher(MiidoShopWebViewActivity.this.getDialogContext(), "YOUR_KEFU_ID");
         	 kefu.a(new CardInfo(style, shopName, id, icon, url));
             kefu.a("YOUR_KEFU_ACCESS_ID", UserSession.getRealName()+"(老师)", UserSession.getUserId());
        }
    }
}
