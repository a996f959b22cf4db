package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The WiFi networks the device joins by itself. */
public class WIFIActivityTest extends ParentHomeTestBase {

    private static WIFIActivity openWifiList() {
        WIFIActivity wifi = open(tapDeviceTool(openParentHome(), "WiFi settings", WIFIActivity.class));
        ListView list = (ListView) wifi.findViewById(R.id.wifiList);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Home WiFi", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.wifiname)).getText().toString());
        return wifi;
    }

    private static AddWiFiActivity addForm(WIFIActivity wifi, String name, String password) {
        wifi.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        AddWiFiActivity add = open(nextStarted(wifi, AddWiFiActivity.class));
        ((EditText) add.findViewById(R.id.wifiName)).setText(name);
        ((EditText) add.findViewById(R.id.wifiPass)).setText(password);
        add.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        return add;
    }

    @Test
    public void guardianAddsTheGrandparentsWifiToTheDevice() {
        WIFIActivity wifi = openWifiList();

        AddWiFiActivity add = addForm(wifi, "Grandma's WiFi", "oldoak42");
        await(add::isFinishing);

        assertEquals(add.getString(R.string.wifi_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, device(DEVICE).getAsJsonArray("wifi").size());
        assertEquals("Grandma's WiFi oldoak42", device(DEVICE).getAsJsonArray("wifi").get(1).getAsJsonObject().get("name").getAsString()
                + " " + device(DEVICE).getAsJsonArray("wifi").get(1).getAsJsonObject().get("passWord").getAsString());
    }

    @Test
    public void aNetworkWithoutPasswordIsRefusedBeforeAnyRequest() {
        AddWiFiActivity add = addForm(openWifiList(), "Grandma's WiFi", "");

        assertEquals(add.getString(R.string.wifi_hint_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, device(DEVICE).getAsJsonArray("wifi").size());
    }
}
