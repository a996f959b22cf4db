package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.manage.UserSession;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;

/** The messages tab of the homes: the teacher's IM conversations. */
public class ImConversationFragmentTest extends ImTestBase {

    @Test
    public void messageSentToTheTeacherShowsItsConversation() {
        // A guardian writes to the teacher (IM identifier 3001) while the teacher is away.
        TIMManager.getInstance().login("5001", "sig-5001", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("Li Lei will be late tomorrow");
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "3001").sendMessage(message, null);
        TIMManager.getInstance().logout(null);

        TeacherTabHomeActivity home = open(logIn("13800000001", "teacher123"));
        home.findViewById(R.id.home_rb_parent).performClick();
        ListView list = (ListView) home.findViewById(com.galrerex.miido.lib.R.id.list_conversation);
        boolean[] shown = new boolean[1];
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(com.galrerex.miido.lib.R.id.name);
                shown[0] |= "5001".equals(name.getText().toString());
            }
            return shown[0];
        });
        assertTrue("the guardian's conversation is listed", shown[0]);
    }

    @Test
    public void theLoginLogsTheTeacherInToTheImUnderTheirNameAndTheLogoutOut() {
        TIMManager.getInstance().logout(null);
        open(logIn("13800000001", "teacher123"));
        await(() -> "3001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("3001", TIMManager.getInstance().getLoginUser());
        String[] nick = new String[1];
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                nick[0] = profile.getNickName();
            }
        });
        await(() -> "Lin Hua".equals(nick[0]));
        assertEquals("the IM shows the teacher's real name", "Lin Hua", nick[0]);

        UserSession.logout();
        await(() -> TIMManager.getInstance().getLoginUser() == null);
        assertNull(TIMManager.getInstance().getLoginUser());
    }
}
