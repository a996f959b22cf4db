package com.galrerex.miido.teacher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import backend.BackendServer;

import com.config.AppPreferences;
import com.garrelor.useraction.view.LoginActivity;
import com.garrelor.useraction.view.WelcomeActivity;
import com.util.PrefsUtils;
import com.tencent.imsdk.IMCloud;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Base of the tests that run the app as it joins itself: the real Application from the manifest,
 * its activities and request modules, talking over HTTP to the backend stand-in. The build points
 * the app's base address at -Dbackend.port (pom.xml, surefire); the first test starts the stand-in
 * there, and each test starts from its seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static BackendServer backend;

    protected static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(Integer.getInteger("backend.port"));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start on -Dbackend.port", e);
            }
        }
        return backend;
    }

    @Before
    public void startFromSeededData() throws Exception {
        backend().store.reset();
        backend().user.reset();
        // The cloud IM stand-in keeps its groups, friends and messages for the whole run: each test starts with an empty IM.
        IMCloud.get().reset();
        // Each test is a new install on a new phone: the app's preference helpers keep the
        // preferences of the first Application they saw in static fields, so they let go of them.
        for (Class<?> holder : new Class<?>[]{AppPreferences.class, PrefsUtils.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == SharedPreferences.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Screens of the tests before stay registered on the app's EventBus: a new bus for each test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the storage roots of the first test's phone; each test is a new phone.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A person would allow these when asked; Robolectric never answers a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Lets the replies still on their way arrive before the next test: the request modules keep
     * one Volley queue for the whole run, and Volley holds back a request to a URL while an
     * earlier one to it has not been delivered.
     */
    @After
    public void deliverPendingReplies() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Starts the app at its launcher, as a phone does, and returns the screen the splash opens. */
    protected static Intent startApp() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return nextStarted(splash);
    }

    /** The next screen the activity opens, waiting for it as the app works. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
        }
        return next[0];
    }

    /** The next screen of the given class that the activity opens, passing over the others it opens on its own (prompts). */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " did not open " + screen.getSimpleName());
        }
        return next[0];
    }

    /** Starts the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the result of a screen opened for a result back to the screen that opened it, as the
     * system does once the opened screen finishes.
     */
    protected static void returnResult(Activity caller, Intent started, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** From the launcher through LoginActivity, typing the account as a person would; returns the login screen. */
    protected static LoginActivity typeLogin(String phone, String password) {
        LoginActivity login = open(startApp());
        ((EditText) login.findViewById(R.id.login_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.login_userPass)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs the account in through the app and returns the home screen it opens. */
    protected static Intent logIn(String phone, String password) {
        return nextStarted(typeLogin(phone, password));
    }

    /**
     * Taps the tool of the given name in a home's grid (the teacher's or the principal's) and
     * returns the screen of the given class that it opens.
     */
    protected static Intent tapHomeTool(Activity home, String name, Class<? extends Activity> screen) {
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) home.findViewById(R.id.operationGridView);
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                android.widget.TextView label = (android.widget.TextView) grid.getChildAt(i).findViewById(R.id.operation_name);
                if (label != null && name.equals(label.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (at[0] < 0) {
            throw new AssertionError("the home shows no tool " + name);
        }
        int position = grid.getFirstVisiblePosition() + at[0];
        grid.performItemClick(grid.getChildAt(at[0]), position, grid.getItemIdAtPosition(position));
        return nextStarted(home, screen);
    }

    /**
     * Runs the main looper as time passes until done holds (Volley delivers the backend's replies
     * there; splash and ad timers fire as their time comes), at most 10 s.
     */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The address an image view was asked to show through Glide (the model of its request), or null. */
    protected static Object loading(android.widget.ImageView view) {
        com.bumptech.glide.request.Request request = new com.bumptech.glide.request.target.DrawableImageViewTarget(view).getRequest();
        if (request == null) {
            return null;
        }
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
