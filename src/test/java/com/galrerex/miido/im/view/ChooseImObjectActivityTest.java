package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galrerex.miido.im.model.NomalConversation;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Forwarding a message into other chats: the chooser of recent chats and the send step. */
public class ChooseImObjectActivityTest extends ImTestBase {

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @Test
    public void aMessageOfTheClassGroupIsForwardedToAGuardianWithANote() {
        // Li Jun (guardian 5001) wrote to the teacher before: his chat is among the recent ones.
        TIMManager.getInstance().login("5001", "sig-5001", null);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3001").sendMessage(text("Is there school on Friday?"), null);
        TIMManager.getInstance().logout(null);

        ChatActivity chat = classGroupChat();
        send(chat, "Sports day is on Friday, school ends at noon");
        ListView list = (ListView) chat.findViewById(R.id.list);
        int[] mine = {-1};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (withText(list.getAdapter().getView(i, null, list), "Sports day is on Friday, school ends at noon") != null) {
                    mine[0] = i;
                }
            }
            return mine[0] >= 0;
        });
        int last = mine[0];
        // A long press on the message.
        chat.onCreateContextMenu(null, list, new AdapterView.AdapterContextMenuInfo(null, last, last));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.getWindow().getDecorView().findViewById(android.R.id.list);
        int at = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (chat.getString(R.string.tencent_im_ui_chat_send_other).equals(String.valueOf(items.getAdapter().getItem(i)))) {
                at = i;
            }
        }
        items.performItemClick(null, at, at);

        ChooseImObjectActivity chooser = open(nextStarted(chat, ChooseImObjectActivity.class));
        ListView recent = (ListView) chooser.findViewById(R.id.list_conversation);
        int[] guardian = {-1};
        await(() -> {
            for (int i = recent.getHeaderViewsCount(); i < recent.getCount(); i++) {
                Object item = recent.getItemAtPosition(i);
                if (item instanceof NomalConversation && "5001".equals(((NomalConversation) item).getIdentify())) {
                    guardian[0] = i;
                }
            }
            return guardian[0] >= 0;
        });
        recent.performItemClick(null, guardian[0], guardian[0]);

        Intent sending = nextStarted(chooser, ChooseImSendActivity.class);
        ChooseImSendActivity sendStep = open(sending);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.editMessage)).setText("FYI");
        dialog.findViewById(R.id.dialogNext).performClick();

        List<TIMMessage>[] got = new List[1];
        await(() -> (got[0] = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "5001")).getLastMsgs(2)).size() == 2
                && "FYI".equals(((TIMTextElem) got[0].get(0).getElement(0)).getText()));
        // Newest first: the note after the forwarded message.
        assertEquals("FYI", ((TIMTextElem) got[0].get(0).getElement(0)).getText());
        assertEquals("Sports day is on Friday, school ends at noon", ((TIMTextElem) got[0].get(1).getElement(0)).getText());
    }
}
