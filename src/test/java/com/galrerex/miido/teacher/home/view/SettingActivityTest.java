package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.garrelor.useraction.view.LoginActivity;
import com.galrerex.miido.teacher.school.view.SchoolMasterHomeActivity;
import com.manage.AppUpdater;
import com.manage.UserSession;
import com.util.FileUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * From the Me tab's settings: the web pages, the password change, the
 * update and the logout.
 */
public class SettingActivityTest extends MineTestBase {

    @Before
    public void newUpdaterForThisInstall() throws Exception {
        // The updater is one per process and keeps the Application it first saw: each test is a new install.
        Field instance = AppUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static WebView webViewOf(Activity activity) {
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    /** Opens the web screen the activity started, and returns the page it loads, as the backend serves it. */
    private static String pageOpenedBy(Activity activity, Class<? extends Activity> screen) throws Exception {
        Intent next = screen == MiidoWebViewActivity.class ? nextStartedWithAction(activity, MiidoWebViewActivity.webViewTag)
                : nextStarted(activity, screen);
        next.setClass(activity, screen);
        String url = Shadows.shadowOf(webViewOf(open(next))).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend().baseUrl()));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            return html.substring(html.indexOf("<h1>") + 4, html.indexOf("</h1>"));
        }
    }

    private static void tapDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void collectionHelpAndAgreementPagesOpenFromTheBackend() throws Exception {
        TeacherTabHomeActivity home = mineTab();
        home.findViewById(R.id.ll_my_service_colection).performClick();
        assertEquals("My collection", pageOpenedBy(home, MiidoWebViewActivity.class));

        SettingActivity settings = settings(home);
        settings.findViewById(R.id.ll_about).performClick();
        assertEquals("About", pageOpenedBy(settings, WebViewActivity.class));
        settings.findViewById(R.id.ll_protocol).performClick();
        assertEquals("User agreement", pageOpenedBy(settings, MiidoWebViewActivity.class));
        settings.findViewById(R.id.ll_no_receive_notice).performClick();
        assertEquals("Not getting WeChat notices", pageOpenedBy(settings, MiidoWebViewActivity.class));
    }

    @Test
    public void passwordChangedFromTheSettingsLogsInFromThenOn() {
        SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.ll_password).performClick();
        BackPasswordActivity change = open(nextStarted(settings, BackPasswordActivity.class));
        EditText phone = (EditText) change.findViewById(R.id.backpass_userphone);
        assertEquals(TEACHER, phone.getText().toString());
        assertFalse(phone.isEnabled());

        change.findViewById(R.id.backpassword_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey(TEACHER));
        ((EditText) change.findViewById(R.id.backpass_validationcode)).setText(backend().user.smsCodes.get(TEACHER));
        ((EditText) change.findViewById(R.id.backpass)).setText("newpass88");
        change.findViewById(R.id.backpass_button).performClick();
        await(change::isFinishing);

        assertTrue(change.isFinishing());
        assertEquals("newpass88", account().get("password").getAsString());
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        TeacherTabHomeActivity home = mineTab();
        // A newer release is published while the app runs.
        backend().store.data.getAsJsonObject("release").addProperty("version", "1.1");
        SettingActivity settings = settings(home);
        TextView newVersion = (TextView) settings.findViewById(R.id.appUpdateNew);
        await(() -> newVersion.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, newVersion.getVisibility());

        settings.findViewById(R.id.ll_version).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Faster notices and a new class page.",
                ((TextView) offer.findViewById(R.id.custom_dialog_message)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.custom_dialog_title)).getText().toString().contains("1.1"));

        // The phone's storage is there, as on a phone; the release is downloaded and handed to the installer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapDialogButton(R.id.custom_dialog_positive);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = Shadows.shadowOf(settings.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new java.io.File(FileUtils.getApkDir(settings), "Miido_1.1.apk").length() > 0);
    }

    @Test
    public void noUpdateIsOfferedWhenTheAppIsTheLatestRelease() {
        SettingActivity settings = settings(mineTab());
        TextView newVersion = (TextView) settings.findViewById(R.id.appUpdateNew);
        ShadowDialog.reset();
        settings.findViewById(R.id.ll_version).performClick();
        await(() -> false);
        assertEquals(View.GONE, newVersion.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutReturnsToTheLoginWhereAnotherAccountLogsIn() {
        TeacherTabHomeActivity home = mineTab();
        home.findViewById(R.id.ll_my_setting).performClick();
        Intent opened = nextStarted(home, SettingActivity.class);
        SettingActivity settings = open(opened);
        settings.findViewById(R.id.ll_exit).performClick();
        tapDialogButton(R.id.custom_dialog_positive);
        assertEquals(101, Shadows.shadowOf(settings).getResultCode());
        returnResult(home, opened, settings);

        assertFalse(UserSession.isLoggedIn());
        assertTrue(home.isFinishing());
        LoginActivity login = open(nextStarted(home, LoginActivity.class));
        assertEquals(TEACHER, ((EditText) login.findViewById(R.id.login_userName)).getText().toString());
        ((EditText) login.findViewById(R.id.login_userName)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_userPass)).setText("principal123");
        login.findViewById(R.id.login_button).performClick();
        nextStarted(login, SchoolMasterHomeActivity.class);
    }
}
