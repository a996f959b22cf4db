package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** A group's profile, opened from its chat. */
public class GroupProfileActivityTest extends ImTestBase {

    @Test
    public void theClassGroupsOwnerSetsTheGroupNoticeFromItsProfile() {
        ChatActivity chat = classGroupChat();
        chat.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent started = nextStarted(chat, GroupProfileActivity.class);
        GroupProfileActivity profile = open(started);
        TextView name = (TextView) profile.findViewById(R.id.tv_im_group_name);
        await(() -> "Grade 3 Class 1".equals(name.getText().toString()));
        assertEquals("Grade 3 Class 1", name.getText().toString());

        profile.findViewById(R.id.layout_im_about).performClick();
        Intent editing = nextStarted(profile, EditActivity.class);
        EditActivity edit = open(editing);
        ((EditText) edit.findViewById(R.id.editContent)).setText("Parents' meeting on Monday at 6 pm");
        withText(edit.findViewById(R.id.editTitle), "OK").performClick();
        await(edit::isFinishing);
        returnResult(profile, editing, edit);

        String[] notice = new String[1];
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(started.getStringExtra("identify")),
                new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfo> infos) {
                        notice[0] = infos.get(0).getGroupNotification();
                    }
                });
        await(() -> notice[0] != null);
        assertEquals("Parents' meeting on Monday at 6 pm", notice[0]);
    }

    @Test
    public void aMemberQuitsADiscussionGroupFromItsProfile() {
        // Wang Qiang (3003) made a discussion group with the teacher.
        TIMManager.getInstance().login("3003", "sig-3003", null);
        String[] made = new String[1];
        TIMGroupManager.getInstance().createGroup("Private", Collections.singletonList("3001"), "Reading club", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(String id) {
                made[0] = id;
            }
        });
        await(() -> made[0] != null);
        TIMManager.getInstance().logout(null);

        open(logIn("13800000001", "teacher123"));
        GroupListActivity groups = open(new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class).putExtra("type", "Private"));
        ListView list = (ListView) groups.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        GroupProfileActivity profile = open(nextStarted(groups, GroupProfileActivity.class));
        Button quit = (Button) profile.findViewById(R.id.btnDelete);
        await(() -> quit.getVisibility() == View.VISIBLE);
        quit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(profile::isFinishing);
        assertEquals(Collections.singletonList("3003"), IMCloud.get().serverMembers(made[0]));
    }

    @Test
    public void theOwnerRenamesTheirDiscussionGroupAndSeesItsMembers() {
        open(logIn("13800000001", "teacher123"));
        await(() -> "3001".equals(TIMManager.getInstance().getLoginUser()));
        String[] made = new String[1];
        TIMGroupManager.getInstance().createGroup("Private", Collections.singletonList("3003"), "Maths team", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(String id) {
                made[0] = id;
            }
        });
        await(() -> made[0] != null);
        GroupProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("identify", made[0]));
        TextView name = (TextView) profile.findViewById(R.id.tv_im_group_name);
        await(() -> "Maths team".equals(name.getText().toString()));

        profile.findViewById(R.id.layout_group_profile).performClick();
        Intent editing = nextStarted(profile, EditActivity.class);
        EditActivity edit = open(editing);
        ((EditText) edit.findViewById(R.id.editContent)).setText("Algebra 5B");
        withText(edit.findViewById(R.id.editTitle), "OK").performClick();
        await(edit::isFinishing);
        returnResult(profile, editing, edit);
        com.tencent.qcloud.ui.LineControllerView nameRow = (com.tencent.qcloud.ui.LineControllerView) profile.findViewById(R.id.nameText);
        assertEquals("Algebra 5B", nameRow.getContent());
        assertEquals("Algebra 5B", IMCloud.get().details(Collections.singletonList(made[0])).get(0).getGroupName());

        profile.findViewById(R.id.tv_im_look_more_member).performClick();
        GroupMemberActivity members = open(nextStarted(profile, GroupMemberActivity.class));
        ListView list = (ListView) members.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theOwnerRenamesTheirGroupAfterLeavingTheNameEditorAndComingBack() {
        open(logIn("13800000001", "teacher123"));
        await(() -> "3001".equals(TIMManager.getInstance().getLoginUser()));
        String[] made = new String[1];
        TIMGroupManager.getInstance().createGroup("Private", Collections.singletonList("3003"), "Maths team", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(String id) {
                made[0] = id;
            }
        });
        await(() -> made[0] != null);
        GroupProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("identify", made[0]));
        TextView name = (TextView) profile.findViewById(R.id.tv_im_group_name);
        await(() -> "Maths team".equals(name.getText().toString()));

        profile.findViewById(R.id.layout_group_profile).performClick();
        Intent editing = nextStarted(profile, EditActivity.class);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, editing).setup();
        // She looks at another app for a moment and comes back to the editor.
        editor.pause().stop().restart().start().resume();
        EditActivity edit = editor.get();
        EditText text = (EditText) edit.findViewById(R.id.editContent);
        text.setText("Algebra 5B");
        assertEquals("Algebra 5B", text.getText().toString());
        withText(edit.findViewById(R.id.editTitle), "OK").performClick();
        await(edit::isFinishing);
        returnResult(profile, editing, edit);
        assertEquals("Algebra 5B", IMCloud.get().details(Collections.singletonList(made[0])).get(0).getGroupName());
    }

    @Test
    public void theClassGroupsOwnerSetsTheGroupNoticeAfterTurningThePhone() {
        ChatActivity chat = classGroupChat();
        chat.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent started = nextStarted(chat, GroupProfileActivity.class);
        GroupProfileActivity profile = open(started);
        TextView name = (TextView) profile.findViewById(R.id.tv_im_group_name);
        await(() -> "Grade 3 Class 1".equals(name.getText().toString()));

        profile.findViewById(R.id.layout_im_about).performClick();
        Intent editing = nextStarted(profile, EditActivity.class);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, editing).setup();
        // She turns the phone while the notice editor is open.
        editor.recreate();
        EditActivity edit = editor.get();
        EditText text = (EditText) edit.findViewById(R.id.editContent);
        text.setText("Parents' meeting on Monday at 6 pm");
        assertEquals("Parents' meeting on Monday at 6 pm", text.getText().toString());
        withText(edit.findViewById(R.id.editTitle), "OK").performClick();
        await(edit::isFinishing);
        returnResult(profile, editing, edit);
        assertEquals("Parents' meeting on Monday at 6 pm",
                IMCloud.get().details(Collections.singletonList(started.getStringExtra("identify"))).get(0).getGroupNotification());
    }
}
