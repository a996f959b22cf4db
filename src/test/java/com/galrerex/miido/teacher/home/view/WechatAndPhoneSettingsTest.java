package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.config.MiidoEventBus;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** From the Me tab's settings: the WeChat binding and the phone change. */
public class WechatAndPhoneSettingsTest extends MineTestBase {

    @Test
    public void bindingWechatFromSettingsShowsItsName() {
        SettingActivity settings = settings(mineTab());
        // What WXEntryActivity posts with WeChat's auth code, then the settings come back to the front.
        EventBus.getDefault().post(new MiidoEventBus(10003, "wx-auth-lin"));
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(settings);
        in.callActivityOnResume(settings);
        TextView name = (TextView) settings.findViewById(R.id.tv_weixin_login);
        await(() -> "Lin Hua WeChat".equals(name.getText().toString()));
        assertEquals("wx-auth-lin", account().get("wechatCode").getAsString());
    }

    @Test
    public void changingThePhoneWithPasswordAndSmsCodeMovesTheAccount() {
        JsonObject teacher = account();
        SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.tv_phone_change).performClick();
        Intent toWays = nextStarted(settings, CheckWaysActivity.class);
        CheckWaysActivity ways = open(toWays);
        ways.findViewById(R.id.ll_phone_check).performClick();
        Intent toOld = nextStarted(ways, OldPhoneCheckActivity.class);
        OldPhoneCheckActivity old = open(toOld);
        ((EditText) old.findViewById(R.id.et_phone_change_number)).setText(TEACHER);
        ((EditText) old.findViewById(R.id.et_phone_change_code)).setText(PASSWORD);
        old.findViewById(R.id.btn_next).performClick();
        Intent toNew = nextStarted(old, NewPhoneCheckActivity.class);
        NewPhoneCheckActivity fresh = open(toNew);
        String phone = "13900000009";
        ((EditText) fresh.findViewById(R.id.et_phone_change_number)).setText(phone);
        fresh.findViewById(R.id.btn_phone_change_count_down).performClick();
        await(() -> backend().user.smsCodes.get(phone) != null);
        ((EditText) fresh.findViewById(R.id.et_phone_change_code)).setText(backend().user.smsCodes.get(phone));
        fresh.findViewById(R.id.btn_next).performClick();
        Dialog[] done = new Dialog[1];
        await(() -> (done[0] = ShadowDialog.getLatestDialog()) != null && done[0].isShowing() && done[0].findViewById(R.id.tv_sure) != null);
        assertEquals(phone, teacher.get("phone").getAsString());
        done[0].findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fresh).getResultCode());

        Shadows.shadowOf(old).receiveResult(toNew, Activity.RESULT_OK, null);
        Shadows.shadowOf(ways).receiveResult(toOld, Shadows.shadowOf(old).getResultCode(), null);
        Shadows.shadowOf(settings).receiveResult(toWays, Shadows.shadowOf(ways).getResultCode(), null);
        assertEquals("139****0009", ((TextView) settings.findViewById(R.id.tv_phone_login)).getText().toString());
    }
}
