package com.m7.imkfsdk.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.useraction.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Customer service before login: the login's service icon opens the (offline) chat. */
public class ChatActivityTest extends AppTestBase {

    @Test
    public void serviceIconOnTheLoginOpensTheChatWhichSaysItIsOffline() {
        LoginActivity login = open(startApp());
        login.findViewById(R.id.miidoKf).performClick();
        Intent started = nextStarted(login);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ChatActivity chat = open(started);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.m7.imkfsdk.R.string.kf_service_offline),
                ((TextView) chat.findViewById(com.m7.imkfsdk.R.id.text)).getText().toString());
    }
}
