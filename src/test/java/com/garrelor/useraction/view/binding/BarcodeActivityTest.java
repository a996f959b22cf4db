package com.garrelor.useraction.view.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.GridView;

import com.galrerex.miido.teacher.R;
import com.garrelor.database.DeviceDao;
import com.garrelor.home.view.ParentHomeTestBase;
import com.garrelor.miido.view.AddWiFiActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a Miido device from its scanned QR code (the camera's decoding is the phone's). */
public class BarcodeActivityTest extends ParentHomeTestBase {

    /** The scanner decodes the given code; returns the scan screen. */
    private static BarcodeActivity scan(String code) {
        openParentHome();
        // The phone is on silent: the scanner doesn't beep (the host JVM can't close a raw resource's descriptor).
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        BarcodeActivity scanner = open(new Intent(RuntimeEnvironment.getApplication(), BarcodeActivity.class));
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        return scanner;
    }

    /** Scans Han Meimei's new device, goes on, and picks "Dad" as the relation: the screen asking for the code the device shows. */
    private static BindingVerifyCodeActivity scanHanMeimeisDeviceAsDad() {
        BarcodeActivity scanner = scan("MIIDO-6002");
        BindingNextActivity found = open(nextStarted(scanner, BindingNextActivity.class));
        found.findViewById(R.id.btnFindedDeviceNext).performClick();
        SettingsIdentity identity = open(nextStarted(found, SettingsIdentity.class));
        GridView relations = (GridView) identity.findViewById(R.id.identityGrid);
        relations.getAdapter().getView(1, null, relations).findViewById(R.id.gridButton).performClick();
        relations.getAdapter().getView(7, null, relations).findViewById(R.id.gridButton).performClick();
        BindingVerifyCodeActivity verify = open(nextStarted(identity, BindingVerifyCodeActivity.class));
        await(() -> device("6002").has("validateCode"));
        return verify;
    }

    @Test
    public void scannedDeviceIsBoundWithTheCodeItShowsAndItsWifiIsNext() {
        BindingVerifyCodeActivity verify = scanHanMeimeisDeviceAsDad();

        ((EditText) verify.findViewById(R.id.ID_EDIT)).setText(device("6002").get("validateCode").getAsString());
        verify.findViewById(R.id.btnBindConfirm).performClick();

        Intent wifi = nextStarted(verify, AddWiFiActivity.class);
        assertEquals("6002", wifi.getStringExtra("miidoId"));
        JsonObject guardian = device("6002").getAsJsonArray("guardians").get(0).getAsJsonObject();
        assertEquals("3001 1 爸爸", guardian.get("userId").getAsString() + " " + guardian.get("role").getAsInt() + " " + guardian.get("relation").getAsString());
        assertEquals(2, DeviceDao.getInstance().queryAll().size());
    }

    @Test
    public void aWrongDeviceCodeIsRefused() {
        BindingVerifyCodeActivity verify = scanHanMeimeisDeviceAsDad();
        String shown = device("6002").get("validateCode").getAsString();

        ((EditText) verify.findViewById(R.id.ID_EDIT)).setText(shown.equals("123456") ? "654321" : "123456");
        verify.findViewById(R.id.btnBindConfirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, device("6002").getAsJsonArray("guardians").size());
    }

    @Test
    public void aCodeThatIsNoDevicesEndsOnTheFailureScreen() {
        BarcodeActivity scanner = scan("https://example.org/not-a-device");

        Intent failed = nextStarted(scanner, DiscernFailActivity.class);
        assertEquals("This QR code is not a Miido device's", failed.getStringExtra("message"));
        assertTrue(device("6002").getAsJsonArray("guardians").size() == 0);
    }

    @Test
    public void aScannedDeviceWithAMainGuardianTakesARequestForTheirApproval() {
        // Han Meimei's mother guards her device already.
        JsonObject mother = new JsonObject();
        mother.addProperty("userId", "5002");
        mother.addProperty("role", 1);
        mother.addProperty("relation", "Mother");
        device("6002").getAsJsonArray("guardians").add(mother);
        BarcodeActivity scanner = scan("MIIDO-6002");
        BindingNextActivity found = open(nextStarted(scanner, BindingNextActivity.class));
        found.findViewById(R.id.btnFindedDeviceNext).performClick();
        SettingsIdentity identity = open(nextStarted(found, SettingsIdentity.class));
        GridView relations = (GridView) identity.findViewById(R.id.identityGrid);
        relations.getAdapter().getView(1, null, relations).findViewById(R.id.gridButton).performClick();
        relations.getAdapter().getView(7, null, relations).findViewById(R.id.gridButton).performClick();
        await(identity::isFinishing);

        assertEquals("请求已发出，等待主监护人审核", ShadowToast.getTextOfLatestToast());
        JsonObject request = device("6002").getAsJsonArray("guardianRequests").get(0).getAsJsonObject();
        assertEquals("3001 爸爸", request.get("userId").getAsString() + " " + request.get("relation").getAsString());
        assertEquals(1, device("6002").getAsJsonArray("guardians").size());
    }
}
