package com.app.request.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aliyun.logsdk.LOGClient;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.util.AppUtils;
import com.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Every request is written to the day's request log; failed ones also go to the log service. */
public class LogReporterTest extends AppTestBase {

    private static String todaysLog() {
        File file = new File(FileUtils.getRequestLogDir(RuntimeEnvironment.getApplication()),
                AppUtils.formatDate(System.currentTimeMillis()) + ".log");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> posted() {
        try {
            Field client = LogReporter.class.getDeclaredField("logClient");
            client.setAccessible(true);
            Field posted = LOGClient.class.getDeclaredField("posted");
            posted.setAccessible(true);
            List<String> list = (List<String>) posted.get(client.get(LogReporter.getInstance()));
            synchronized (list) {
                return new ArrayList<>(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestsAreLoggedForTheDayAndAnOfflineOneIsReported() {
        open(logIn("13800000001", "teacher123"));
        String login = "url:" + backend().baseUrl() + "api2/teacher-login";
        await(() -> todaysLog().contains(login));
        String log = todaysLog();
        String entry = log.substring(log.indexOf(login));
        entry = entry.substring(0, entry.indexOf("\n\n"));
        assertTrue(entry, entry.contains("isFailed:false") && entry.contains("responseCode:200") && entry.contains("client:teacher"));

        // The phone loses its network; the Q&A home's request is not sent, but logged and reported.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo network : connectivity.getAllNetworkInfo()) {
            Shadows.shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        int reported = posted().size();
        Robolectric.buildActivity(AnswerHomeActivity.class).setup();
        String url = backend().baseUrl() + "api/know-recommend-list";
        await(() -> posted().size() > reported && posted().get(posted().size() - 1).contains(url));
        String report = posted().get(posted().size() - 1);
        assertTrue(report, report.contains("\"isFailed\":\"true\"") && report.contains("\"response\":\"not has network\"")
                && report.contains("\"userId\":\"3001\""));
        assertTrue(todaysLog().contains("url:" + url));
    }

    /** The phone's network comes back for the tests after (Robolectric keeps the network objects). */
    @org.junit.After
    public void networkBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo network : connectivity.getAllNetworkInfo()) {
            Shadows.shadowOf(network).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
        }
    }
}
