package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent account's information, nickname, logout and registration. */
public class UserInfoActivityTest extends AppTestBase {

    private static JsonObject account(String phone) {
        for (JsonElement a : backend().store.list("accounts")) {
            if (a.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static UserInfoActivity userInfo() {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("type", 0);
        return open(intent);
    }

    /** The registration form, filled in up to the SMS code, which has been sent. */
    private static UserRegister registration(String phone) {
        logIn("13800000001", "teacher123");
        UserRegister form = open(new Intent(RuntimeEnvironment.getApplication(), UserRegister.class));
        ((EditText) form.findViewById(R.id.usernickname)).setText("Zhao Lan");
        ((EditText) form.findViewById(R.id.userphone)).setText(phone);
        form.findViewById(R.id.register_validation).performClick();
        await(() -> backend().user.smsCodes.get(phone) != null);
        ((EditText) form.findViewById(R.id.userpassword)).setText("lan12345");
        ((EditText) form.findViewById(R.id.userpasswordnext)).setText("lan12345");
        return form;
    }

    @Test
    public void parentSeesTheAccountAndRenamesIt() {
        UserInfoActivity info = userInfo();
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.phonenumber_set)).getText().toString());
        assertEquals("Lin Hua", ((TextView) info.findViewById(R.id.ID_USER_INFO_NAME)).getText().toString());

        // The nickname editor, as the account's row opens it for a parent.
        EditNicknameActivity.start(info, UserSession.getRealName());
        Intent toEditor = Shadows.shadowOf(info).getNextStartedActivity();
        EditNicknameActivity editor = open(toEditor);
        assertEquals("Lin Hua", ((EditText) editor.findViewById(R.id.ID_EDIT)).getText().toString());
        ((EditText) editor.findViewById(R.id.ID_EDIT)).setText("Lily's mum");
        editor.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        await(editor::isFinishing);
        assertEquals("Lily's mum", account("13800000001").get("realName").getAsString());
        assertEquals("Lily's mum", UserSession.getRealName());
        returnResult(info, toEditor, editor);
        assertEquals("Lily's mum", ((TextView) info.findViewById(R.id.ID_USER_INFO_NAME)).getText().toString());
    }

    @Test
    public void loggingOutAsksFirstThenEndsTheSession() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.exitUser).performClick();
        assertFalse(info.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals(101, Shadows.shadowOf(info).getResultCode());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aNewParentRegistersWithTheSmsCode() {
        String phone = "13900000031";
        UserRegister form = registration(phone);
        ((EditText) form.findViewById(R.id.userverification)).setText(backend().user.smsCodes.get(phone));
        form.findViewById(R.id.register_netxt).performClick();
        await(form::isFinishing);
        JsonObject parent = account(phone);
        assertNotNull(parent);
        assertEquals("Zhao Lan", parent.get("realName").getAsString());
        assertEquals(1, parent.get("type").getAsInt());
        assertEquals(phone, Shadows.shadowOf(form).getResultIntent().getStringExtra("userphone"));
    }

    @Test
    public void aPhoneNumberWithAnAccountIsNotRegisteredAgain() {
        UserRegister form = registration("13800000003");
        ((EditText) form.findViewById(R.id.userverification)).setText(backend().user.smsCodes.get("13800000003"));
        form.findViewById(R.id.register_netxt).performClick();
        await(() -> "This phone number is registered already".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This phone number is registered already", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("Wang Qiang", account("13800000003").get("realName").getAsString());
        assertNull(account("13900000031"));
    }
}
