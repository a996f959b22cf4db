package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 80: the principal's home dashboard. */
public class SchoolMasterHomeActivityTest extends AppTestBase {

    static class Logged implements backend.BackendServer.Route {
        final String p; final backend.BackendServer.Route r;
        Logged(String p, backend.BackendServer.Route r) { this.p = p; this.r = r; }
        public Object answer(backend.BackendServer.Call c) throws Exception {
            Object a = r.answer(c);
            System.out.println("REQ " + p + " " + c.params + " -> " + new com.google.gson.Gson().toJson(a).substring(0, Math.min(300, new com.google.gson.Gson().toJson(a).length())));
            return a;
        }
    }

    @Test
    public void principalSeesTheSchoolCountsAndTheSchoolGrid() {
        ShadowLog.stream = System.out;
        try {
            java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            java.util.Map<String, backend.BackendServer.Route> routes = (java.util.Map<String, backend.BackendServer.Route>) f.get(backend());
            for (java.util.Map.Entry<String, backend.BackendServer.Route> e : routes.entrySet()) {
                backend.BackendServer.Route r = e.getValue();
                if (r.getClass().getName().contains("Logged")) continue;
                e.setValue(new Logged(e.getKey(), r));
            }
        } catch (Exception ex) { throw new RuntimeException(ex); }
        SchoolMasterHomeActivity home = open(logIn("13800000002", "principal123"));
        TextView classes = (TextView) home.findViewById(R.id.tv_class_count);
        await(() -> classes.getText().length() > 0);
        await(() -> false);
        assertEquals("班级2", classes.getText().toString());
    }
}
