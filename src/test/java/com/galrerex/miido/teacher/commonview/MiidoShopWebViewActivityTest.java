package com.galrerex.miido.teacher.commonview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.model.entity.CardInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class MiidoShopWebViewActivityTest extends AppTestBase {

    /** The school shop, as the home's shop tab opens it. */
    public static MiidoShopWebViewActivity shop() {
        TeacherTabHomeActivity home = open(logIn("13800000001", "teacher123"));
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.home_rb_shop).performClick();
        // The shop is opened by its action, which the manifest gives to the shop screen; the home
        // may start its WeChat prompt meanwhile, when its data comes.
        Intent[] shop = new Intent[1];
        await(() -> {
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null && MiidoShopWebViewActivity.ACTION_SHOP.equals(next.getAction())) {
                shop[0] = next;
            }
            return shop[0] != null;
        });
        return Robolectric.buildActivity(MiidoShopWebViewActivity.class, shop[0]).setup().get();
    }

    @Test
    public void theShopsServiceIconOpensCustomerServiceForTheTeacher() {
        MiidoShopWebViewActivity shop = shop();
        WebView page = shop.findViewById(R.id.webView);
        await(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(backend().baseUrl() + "page/shop?user=3001", Shadows.shadowOf(page).getLastLoadedUrl());

        shop.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).performClick();
        Intent chat = nextStarted(shop, ChatActivity.class);
        assertEquals("YOUR_KEFU_ID", chat.getStringExtra("id"));
    }

    @Test
    public void aProductPageAsksCustomerServiceWithTheProductsCard() throws Exception {
        MiidoShopWebViewActivity shop = shop();
        WebView page = shop.findViewById(R.id.webView);
        // The product page calls the app's script interface, as its "ask the shop" button does.
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("android");
        bridge.getClass().getMethod("qiMoServices", String.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, "goods", "Winter reading set", "p-12", "", backend().baseUrl() + "page/item_detail.jsp?id=p-12");

        Intent chat = nextStarted(shop, ChatActivity.class);
        CardInfo card = (CardInfo) chat.getSerializableExtra(ChatActivity.EXTRA_CARD);
        assertEquals("Winter reading set", card.getName());
        assertEquals("p-12", card.getId());
    }
}
