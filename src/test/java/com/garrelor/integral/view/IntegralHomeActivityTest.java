package com.garrelor.integral.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The points home, a page of the school's site the backend names. */
public class IntegralHomeActivityTest extends AppTestBase {

    @Test
    public void parentOpensThePointsHome() {
        logIn("13800000001", "teacher123");
        IntegralHomeActivity points = open(new Intent(RuntimeEnvironment.getApplication(), IntegralHomeActivity.class));
        WebView page = (WebView) points.findViewById(R.id.webviews);
        await(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend().baseUrl() + "page/points?userid=3001"));
        assertEquals(points.getString(R.string.home_right_integral), ((android.widget.TextView) points.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString());
    }
}
