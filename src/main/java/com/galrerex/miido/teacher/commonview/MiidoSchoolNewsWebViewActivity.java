/*
 * School news web page opened under its own action string. On the school list page the right title
 * icon is shown, and tapping it opens the collection tag URL in a plain web view; the second left
 * button rewinds the page history.
 */
package com.galrerex.miido.teacher.commonview;

import android.content.Context;
import android.view.View;

import com.app.request.ApiUrls;
import com.galrerex.miido.teacher.R;

public class MiidoSchoolNewsWebViewActivity extends MiidoWebViewActivity {

    public static String ACTION_SCHOOL_NEWS = "com.galrerex.miido.webview.teacher.school";//校园公告/新闻
    
    public static void startSchoolNews(Context ctx, String title, boolean isCustomTitle, String url, boolean isShowMenu, boolean isShowBack) {
    	startActionPage(ctx, ACTION_SCHOOL_NEWS, title, isCustomTitle, url, isShowMenu, isShowBack);
    }

    @Override
    protected void updateNavButtons() {
    	super.updateNavButtons();
    	// The icon is set only on URLs containing the school list path; other pages keep what the
    	// base class sets.
    	if(currentUrl.contains("common/cms/schoolList.jsp")) {
    		titleRightIcon.setImageResource(R.drawable.icon_collection_top);
    		titleRightLayout.setVisibility(View.VISIBLE);
            titleRightIcon.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
                {
                     String url  = ApiUrls.nearCollectTagUrl;
                     MiidoWebViewActivity.startWebView(getDialogContext(), url);
                }
                 break;
             case R.id.ID_VIEW_TITLE_LEFT1:
            	 // Steps back through the whole history to the first page, and currentUrl is reset
            	 // to originalUrl so later button checks see that page.
            	 while (webView.canGoBack()) {
                     webView.goBack();
                 }
            	 currentUrl = originalUrl;
            	 break;
            default:
            	 // Any other view goes to the base class handler.
            	 super.onClick(v);
        }
    }
}
