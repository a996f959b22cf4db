package com.galrerex.miido.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivityTest;
import com.google.gson.JsonArray;
import com.syvaza.StarBarView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class ProductCommentActivityTest extends AppTestBase {

    /** The rating of the order's products, as the shop's order page opens it through the app's script interface. */
    static ProductCommentActivity rating(String outTradeNo) throws Exception {
        MiidoShopWebViewActivity shop = MiidoShopWebViewActivityTest.shop();
        Object bridge = Shadows.shadowOf((android.webkit.WebView) shop.findViewById(R.id.webView)).getJavascriptInterface("android");
        // The page's script reaches the interface's public methods whatever the class's access.
        java.lang.reflect.Method gotoEvaluate = bridge.getClass().getMethod("gotoEvaluate", String.class, String.class);
        gotoEvaluate.setAccessible(true);
        gotoEvaluate.invoke(bridge, outTradeNo, "2");
        return open(nextStarted(shop, ProductCommentActivity.class));
    }

    static View firstRow(ProductCommentActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.lv_comments);
        await(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    static void stars(View row, int bar, int stars) {
        StarBarView view = row.findViewById(bar).findViewById(R.id.sv_star);
        view.setStarRating(stars);
        view.performClick();
    }

    static JsonArray evaluations(int order) {
        return backend().store.list("shopOrders").get(order).getAsJsonObject().getAsJsonArray("evaluations");
    }

    @Test
    public void teacherRatesTheProductSheBought() throws Exception {
        ProductCommentActivity rating = rating("T20261201001");
        View row = firstRow(rating);
        stars(row, R.id.sbv_starbar, 5);
        stars(row, R.id.sbv_speed, 4);
        stars(row, R.id.sbv_attitude, 5);
        ((EditText) row.findViewById(R.id.edt_content)).setText("Good books, quick delivery.");
        rating.findViewById(R.id.tv_commit).performClick();

        await(rating::isFinishing);
        assertEquals(1, evaluations(0).size());
        assertEquals(4, evaluations(0).get(0).getAsJsonObject().get("evaluateH").getAsInt());
        assertEquals("Good books, quick delivery.", evaluations(0).get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(backend().baseUrl() + "page/evaluation-done?order=o-5101", Shadows.shadowOf(rating).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aRatingWithoutTheQualityStarsIsNotSent() throws Exception {
        ProductCommentActivity rating = rating("T20261201001");
        View row = firstRow(rating);
        stars(row, R.id.sbv_speed, 4);
        stars(row, R.id.sbv_attitude, 5);
        rating.findViewById(R.id.tv_commit).performClick();

        String expected = String.format(rating.getString(R.string.please_add_star), rating.getString(R.string.product_quality));
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals(0, evaluations(0).size());
        assertTrue(!rating.isFinishing());
    }

    @Test
    public void aTapOnSubmitForAnOrderRatedAlreadySendsNothing() throws Exception {
        com.google.gson.JsonObject done = new com.google.gson.JsonObject();
        done.addProperty("itemId", "i-61");
        evaluations(0).add(done);
        ProductCommentActivity rating = rating("T20261201001");
        await(() -> "This order has been rated already".equals(ShadowToast.getTextOfLatestToast()));
        rating.findViewById(R.id.tv_commit).performClick();

        assertEquals(1, evaluations(0).size());
        assertTrue(!rating.isFinishing());
    }

    @Test
    public void aRowReusedForTheNextProductKeepsTheTextOfTheFirst() throws Exception {
        com.google.gson.JsonObject pens = new com.google.gson.JsonObject();
        pens.addProperty("itemId", "i-62");
        pens.addProperty("title", "Coloured pens");
        pens.addProperty("image", "");
        backend().store.list("shopOrders").get(0).getAsJsonObject().getAsJsonArray("items").add(pens);
        ProductCommentActivity rating = rating("T20261201001");
        RecyclerView rows = rating.findViewById(R.id.lv_comments);
        await(() -> rows.getChildCount() > 1);
        for (int i = 0; i < 2; i++) {
            stars(rows.getChildAt(i), R.id.sbv_starbar, 5);
            stars(rows.getChildAt(i), R.id.sbv_speed, 4);
            stars(rows.getChildAt(i), R.id.sbv_attitude, 5);
        }
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_content)).setText("Good books, quick delivery.");
        ((EditText) rows.getChildAt(1).findViewById(R.id.edt_content)).setText("The pens dry out fast.");

        // The list binds the first row again to the second product, as it does on scrolling.
        rows.getAdapter().onBindViewHolder(rows.getChildViewHolder(rows.getChildAt(0)), 1);
        rating.findViewById(R.id.tv_commit).performClick();

        await(rating::isFinishing);
        assertEquals(2, evaluations(0).size());
        assertEquals("Good books, quick delivery.", evaluations(0).get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals("The pens dry out fast.", evaluations(0).get(1).getAsJsonObject().get("remark").getAsString());
    }
}
