package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.im.model.ProfileSummary;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;

import java.util.List;

/** The chat screens: a class's IM group, one-to-one chats. */
public class ChatActivityTest extends ImTestBase {

    // Job 28
    @Test
    public void classGroupOpensFromTheClassPageAndCarriesTheTeachersMessage() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.tv_group).performClick();
        Intent started = nextResolved(page, ChatActivityApp.class);
        ChatActivity chat = open(started);
        String group = started.getStringExtra("identify");
        assertEquals(TIMConversationType.Group, started.getSerializableExtra("type"));

        send(chat, "Sports day is on Friday");
        ListView list = (ListView) chat.findViewById(com.galrerex.miido.lib.R.id.list);
        await(() -> list.getAdapter().getCount() > 0);

        // A member of the group reads it from the IM.
        List<TIMMessage> stored = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group)).getLastMsgs(1);
        TIMMessage last = stored.get(0);
        assertTrue(last.getElement(0) instanceof TIMTextElem);
        assertEquals("Sports day is on Friday", ((TIMTextElem) last.getElement(0)).getText());
    }

    // Job 57
    @Test
    public void teacherMentionsAGroupMemberChosenFromTheMemberList() {
        ChatActivity chat = classGroupChat();
        EditText input = find(chat.findViewById(com.galrerex.miido.lib.R.id.input_panel), EditText.class);
        input.setText("Please bring the forms @");
        Intent choose = nextStarted(chat, ChooseAlertMemberActivity.class);
        ChooseAlertMemberActivity chooser = open(choose);
        ListView members = (ListView) chooser.findViewById(com.galrerex.miido.lib.R.id.list);
        int[] at = {-1};
        await(() -> {
            for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
                if ("3003".equals(((ProfileSummary) members.getAdapter().getItem(i)).getIdentify())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        members.performItemClick(null, at[0], at[0]);
        chooser.findViewById(com.galrerex.miido.lib.R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(chat, choose, chooser);

        View sendButton = withText(chat.findViewById(com.galrerex.miido.lib.R.id.input_panel), "Send");
        sendButton.performClick();
        String group = chat.getIntent().getStringExtra("identify");
        TIMMessage sent = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group)).getLastMsgs(1).get(0);
        assertEquals("Please bring the forms ", ((TIMTextElem) sent.getElement(0)).getText());
        String mention = new String(((TIMCustomElem) sent.getElement(1)).getData(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(mention, mention.contains("3003"));
    }
}
