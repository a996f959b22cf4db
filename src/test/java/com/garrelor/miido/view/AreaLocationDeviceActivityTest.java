package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;
import com.google.gson.JsonArray;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowScanResult;

/** The WiFi signals of a safe area, found by the phone or reported by the device (started by intent: nothing opens it). */
public class AreaLocationDeviceActivityTest extends ParentHomeTestBase {

    /** Starts the screen for the device, taps Continue and waits for the sent step; returns the area's WifiRelId. */
    private static String sendSignals(int deviceType, String sent) {
        AreaLocationDeviceActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), AreaLocationDeviceActivity.class)
                .putExtra("miidoId", DEVICE).putExtra("deviceType", deviceType).putExtra("addressName", "School"));
        screen.findViewById(R.id.submitButton).performClick();
        TextView title = (TextView) screen.findViewById(R.id.tvLocationTitle);
        await(() -> sent.equals(title.getText().toString()));
        assertEquals(sent, title.getText().toString());
        screen.findViewById(R.id.submitButton).performClick();
        return Shadows.shadowOf(screen).getResultIntent().getStringExtra("WifiRelId");
    }

    @Test
    public void thePhoneAndTheDeviceSendTheAreasWifiSignals() {
        logIn("13800000001", "teacher123");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("School WiFi", "b0:00:00:00:00:01", "", -48, 2412),
                ShadowScanResult.newInstance("Library", "b0:00:00:00:00:02", "", -70, 2437)));

        assertEquals("6001-s1", sendSignals(0, "Sent"));
        JsonArray signals = device(DEVICE).getAsJsonArray("wifiScans").get(0).getAsJsonObject().getAsJsonArray("signals");
        assertEquals("[{\"bssid\":\"b0:00:00:00:00:01\",\"signal\":\"-48\",\"ssid\":\"School WiFi\"},"
                + "{\"bssid\":\"b0:00:00:00:00:02\",\"signal\":\"-70\",\"ssid\":\"Library\"}]", signals.toString());

        // The device reports the networks it joins: its Home WiFi.
        assertEquals("6001-s2", sendSignals(1, "Sent to the device"));
        signals = device(DEVICE).getAsJsonArray("wifiScans").get(1).getAsJsonObject().getAsJsonArray("signals");
        assertEquals("a4:5e:60:00:00:01 Home WiFi", signals.get(0).getAsJsonObject().get("bssid").getAsString() + " "
                + signals.get(0).getAsJsonObject().get("ssid").getAsString());
    }
}
