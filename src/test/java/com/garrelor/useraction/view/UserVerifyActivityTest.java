package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.galrerex.miido.teacher.wxapi.WXEntryActivity;
import com.manage.UserSession;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login. WeChat can't be had here, so each test starts where WeChat answers the
 * app's auth request: WXEntryActivity gets the auth code and hands it to the login screen.
 */
public class UserVerifyActivityTest extends AppTestBase {

    private static final String PHONE = "13800000001";
    private static final String WECHAT_CODE = "wx-auth-061Zk4";

    @Test
    public void unboundWechatLoginIsBoundToTheVerifiedPhoneAndLogsIn() {
        LoginActivity login = open(startApp());
        Intent started = wechatAnswers(login);
        UserVerifyActivity verify = open(started);
        String code = requestCode(verify);
        ((EditText) verify.findViewById(R.id.user_verification)).setText(code);
        verify.findViewById(R.id.submit_next).performClick();
        await(verify::isFinishing);

        // Bound now: the login screen sends the same auth code again and is let in.
        returnResult(login, started, verify);
        assertEquals(TeacherTabHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
        assertEquals(WECHAT_CODE, backend().store.userByPhone(PHONE).account.get("wechatCode").getAsString());
    }

    @Test
    public void wrongSmsCodeBindsNothing() {
        UserVerifyActivity verify = open(wechatAnswers(open(startApp())));
        String code = requestCode(verify);
        ((EditText) verify.findViewById(R.id.user_verification)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        verify.findViewById(R.id.submit_next).performClick();
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertFalse(backend().store.userByPhone(PHONE).account.has("wechatCode"));
    }

    /** WeChat answers the auth request with a code no account is bound to yet: the app asks to verify a phone. */
    private static Intent wechatAnswers(LoginActivity login) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = WECHAT_CODE;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Intent started = nextStarted(login);
        assertEquals(UserVerifyActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String requestCode(UserVerifyActivity verify) {
        ((EditText) verify.findViewById(R.id.user_phone)).setText(PHONE);
        assertTrue(verify.findViewById(R.id.register_validation).isEnabled());
        verify.findViewById(R.id.register_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey(PHONE));
        return backend().user.smsCodes.get(PHONE);
    }
}
