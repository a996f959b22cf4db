package com.galrerex.miido.teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, under Robolectric: the backend stand-in, the Application from the
 * manifest, the launcher (or -Dapp.activity with -Dapp.extras=key=value,...), then every activity
 * that one starts. Prints each screen's view tree and saves a screenshot under target/. With
 * -Dapp.account=PHONE:PASSWORD it types them into the login screen and taps log in.
 * Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    public static void main(String[] args) throws Exception {
        // Before anything of the app loads: its ApiUrls reads the base address once. The stand-in
        // starts there inside the sandbox, beside the app (AppTestBase).
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("backend.port", String.valueOf(port));
        System.setProperty(BackendServer.BASE_PROPERTY, "http://127.0.0.1:" + port + "/");
        System.out.println("backend stand-in at http://127.0.0.1:" + port + "/");
        Result result = JUnitCore.runClasses(RunApp.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String account = System.getProperty("app.account", "");
        Intent intent = new Intent();
        intent.setClassName("com.galrerex.miido.teacher", System.getProperty("app.activity", "com.garrelor.useraction.view.WelcomeActivity"));
        for (String kv : System.getProperty("app.extras", "").split(",")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(activity);
            show(screen, activity);
            if (!account.isEmpty() && cls.getSimpleName().equals("LoginActivity")) {
                logIn(activity, account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
                settle(activity);
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Lets the main looper run as time passes, and gives the backend's replies time to come back. */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Types the account into LoginActivity's fields and taps its log-in button, as a person would. */
    private static void logIn(Activity activity, String phone, String password) {
        Resources res = activity.getResources();
        String pkg = "com.galrerex.miido.teacher";
        ((EditText) activity.findViewById(res.getIdentifier("login_userName", "id", pkg))).setText(phone);
        ((EditText) activity.findViewById(res.getIdentifier("login_userPass", "id", pkg))).setText(password);
        activity.findViewById(res.getIdentifier("login_button", "id", pkg)).performClick();
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + out);
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = idName(v);
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
