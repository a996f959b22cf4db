package com.garrelor.message.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.MiidoHomeActivity;
import com.garrelor.home.view.ParentHomeTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Messaging the device from the parent home. */
public class MessageActivityTest extends ParentHomeTestBase {

    private static MessageActivity openMessages() {
        MiidoHomeActivity home = openParentHome();
        home.findViewById(R.id.home_message).performClick();
        return open(nextStarted(home, MessageActivity.class));
    }

    private static MessageActivity send(String text) {
        MessageActivity messages = openMessages();
        ((EditText) messages.findViewById(R.id.ID_ET_MESSAGE)).setText(text);
        messages.findViewById(R.id.ID_BTN_SEND).performClick();
        return messages;
    }

    private static String lastText(MessageActivity messages) {
        ListView list = (ListView) messages.findViewById(R.id.ID_LV_MESSAGE);
        int last = list.getAdapter().getCount() - 1;
        return ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.ID_TV_RIGHT_TEXT)).getText().toString();
    }

    @Test
    public void guardianSendsATextToTheDevice() {
        MessageActivity messages = send("Come home at five");

        await(() -> device(DEVICE).has("commands"));
        JsonObject command = device(DEVICE).getAsJsonArray("commands").get(0).getAsJsonObject();
        assertEquals("11 Come home at five 3001", command.get("command").getAsInt() + " " + command.get("paras").getAsString() + " " + command.get("from").getAsString());
        assertEquals("Come home at five", lastText(messages));
        assertEquals("", ((EditText) messages.findViewById(R.id.ID_ET_MESSAGE)).getText().toString());
    }

    @Test
    public void aTextToADeviceNoLongerGuardedIsRefusedWithTheBackendsMessage() {
        MessageActivity messages = openMessages();
        // Meanwhile the main guardian's role on the device ended.
        device(DEVICE).add("guardians", new com.google.gson.JsonArray());
        ((EditText) messages.findViewById(R.id.ID_ET_MESSAGE)).setText("Come home at five");
        messages.findViewById(R.id.ID_BTN_SEND).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No such device", ShadowToast.getTextOfLatestToast());
        assertEquals(false, device(DEVICE).has("commands"));
    }
}
