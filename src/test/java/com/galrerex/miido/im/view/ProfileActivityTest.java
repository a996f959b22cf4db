package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.lib.R;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;

/** A user's profile, opened from their avatar in a chat. */
public class ProfileActivityTest extends ImTestBase {

    /** Wang Qiang (3003), a colleague in the class group 2001, writes there before the teacher comes. */
    private static void colleagueWritesInTheClassGroup(String text) {
        TIMManager.getInstance().login("3003", "sig-3003", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "2001").sendMessage(message, null);
        TIMManager.getInstance().logout(null);
    }

    @Test
    public void aColleaguesAvatarOpensTheirProfileWhereTheTeacherAddsThemAndChats() {
        colleagueWritesInTheClassGroup("Who has the key of the music room?");
        ChatActivity chat = classGroupChat();
        ListView list = (ListView) chat.findViewById(R.id.list);
        View[] avatar = new View[1];
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, "Who has the key of the music room?") != null) {
                    avatar[0] = row.findViewById(R.id.leftAvatar);
                }
            }
            return avatar[0] != null;
        });
        avatar[0].performClick();
        ProfileActivity profile = open(nextStarted(chat, ProfileActivity.class));
        assertEquals("3003", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        profile.findViewById(R.id.btnChat).performClick();
        Intent chatWith = nextResolved(profile, ChatActivityApp.class);
        assertEquals("3003", chatWith.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chatWith.getSerializableExtra("type"));
        assertTrue(FriendshipInfo.getInstance().isFriend("3003"));
        JsonObject pair = backend().store.list("imFriends").get(0).getAsJsonObject();
        assertEquals("3001", pair.get("a").getAsString());
        assertEquals("3003", pair.get("b").getAsString());
    }
}
