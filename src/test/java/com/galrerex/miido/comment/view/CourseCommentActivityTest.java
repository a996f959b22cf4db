package com.galrerex.miido.comment.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivityTest;
import com.syvaza.StarBarView;

import org.junit.Test;
import org.robolectric.Shadows;

/** A teacher rates a course she bought in the school shop. */
public class CourseCommentActivityTest extends AppTestBase {

    private static void stars(CourseCommentActivity screen, int bar, int stars) {
        StarBarView view = screen.findViewById(bar).findViewById(R.id.sv_star);
        view.setStarRating(stars);
        view.performClick();
    }

    @Test
    public void teacherRatesTheCourseSheBought() throws Exception {
        MiidoShopWebViewActivity shop = MiidoShopWebViewActivityTest.shop();
        Object bridge = Shadows.shadowOf((android.webkit.WebView) shop.findViewById(R.id.webView)).getJavascriptInterface("android");
        java.lang.reflect.Method gotoEvaluate = bridge.getClass().getMethod("gotoEvaluate", String.class, String.class);
        gotoEvaluate.setAccessible(true);
        // The order page's script: order T20261202002, module type 1 (a course).
        gotoEvaluate.invoke(bridge, "T20261202002", "1");
        CourseCommentActivity rating = open(nextStarted(shop, CourseCommentActivity.class));
        TextView name = rating.findViewById(R.id.tv_shop_name);
        await(() -> "Storytelling for teachers".equals(name.getText().toString()));

        rating.findViewById(R.id.tv_satisfy).performClick();
        stars(rating, R.id.sv_school_server, 5);
        stars(rating, R.id.sv_school_environment, 4);
        stars(rating, R.id.sv_couser_arrangement, 5);
        ((EditText) rating.findViewById(R.id.edt_content)).setText("Clear and lively.");
        rating.findViewById(R.id.tv_commit).performClick();

        await(rating::isFinishing);
        com.google.gson.JsonArray evaluations = backend().store.list("shopOrders").get(1).getAsJsonObject().getAsJsonArray("evaluations");
        assertEquals(1, evaluations.size());
        assertEquals("Clear and lively.", evaluations.get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(1, evaluations.get(0).getAsJsonObject().get("evaluateZ").getAsInt());
        assertEquals(4, evaluations.get(0).getAsJsonObject().get("evaluateH").getAsInt());
        assertEquals(backend().baseUrl() + "page/evaluation-done?order=o-5102", Shadows.shadowOf(rating).getNextStartedActivity().getStringExtra("url"));
    }
}
