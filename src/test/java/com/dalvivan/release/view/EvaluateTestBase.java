package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dalvivan.release.data.SelectionManager;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The way to the evaluation screens as the teacher goes: log in (Lin Hua, who teaches Grade 3
 * Class 1 and 2), tap the home grid's "Rewards".
 */
public abstract class EvaluateTestBase extends AppTestBase {

    /**
     * Each test is a new install: the evaluation screens keep the classes and templates they
     * loaded in the SelectionManager singleton, which lets go of them here.
     */
    @Before
    public void forgetLoadedClasses() throws Exception {
        Field instance = SelectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The "send evaluations" screen once it shows the first class's students. */
    protected static EvaluateMainActivity evaluateMain() {
        EvaluateMainActivity main = open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Rewards", EvaluateMainActivity.class));
        GridView students = (GridView) main.findViewById(R.id.id_grid_view);
        await(() -> students.getAdapter().getCount() > 0 && SelectionManager.getInstance().getTemplate() != null);
        return main;
    }

    /** Opens the title bar's menu of the "send evaluations" screen, taps its item and returns the screen it opens. */
    protected static Intent fromMenu(EvaluateMainActivity main, int item, Class<? extends Activity> screen) {
        main.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        return nextStarted(main, screen);
    }

    /** The backend's evaluations, as stored. */
    protected static List<JsonObject> evaluations() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend().store.list("evaluations")) {
            found.add(e.getAsJsonObject());
        }
        return found;
    }
}
