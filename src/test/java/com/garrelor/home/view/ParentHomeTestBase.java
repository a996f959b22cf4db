package com.garrelor.home.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.manage.UserSession;

import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests of the parent-side device screens (orphans in the teacher app): the teacher,
 * guardian of the seeded Miido device "Li Lei" (6001), logs in; the bind landing (BindingDevices)
 * fetches and stores the devices the account has bound, as in the parent app before its home
 * opens; then the parent home opens with that device current and its tools lead on.
 */
public abstract class ParentHomeTestBase extends AppTestBase {

    protected static final String DEVICE = "6001";

    /** Logs in, lets the bind landing store the bound devices, and opens the parent home on the first one. */
    protected static MiidoHomeActivity openParentHome() {
        logIn("13800000001", "teacher123");
        // Each test starts as a new install: no device stored from a test before.
        UserSession.clearDevices();
        BindingDevices landing = open(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class));
        nextStarted(landing);
        MiidoHomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), MiidoHomeActivity.class));
        TextView battery = (TextView) home.findViewById(R.id.devicesQuantity);
        await(() -> "85%".equals(battery.getText().toString()));
        return home;
    }

    /** The backend's record of a Miido device (data.json "miidoDevices"). */
    protected static com.google.gson.JsonObject device(String miidoId) {
        for (com.google.gson.JsonElement d : backend().store.list("miidoDevices")) {
            if (d.getAsJsonObject().get("miidoId").getAsString().equals(miidoId)) {
                return d.getAsJsonObject();
            }
        }
        throw new AssertionError("no device " + miidoId);
    }

    /** Taps the tool of the given name in the home's device panel and returns the screen it opens. */
    protected static Intent tapDeviceTool(MiidoHomeActivity home, String name, Class<? extends android.app.Activity> screen) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.buttomgrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.grid_name);
            if (name.equals(label.getText().toString())) {
                grid.getChildAt(i).performClick();
                return nextStarted(home, screen);
            }
        }
        throw new AssertionError("the device panel shows no tool " + name);
    }
}
