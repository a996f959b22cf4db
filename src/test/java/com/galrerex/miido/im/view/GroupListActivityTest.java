package com.galrerex.miido.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMGroupMemberInfo;

import org.junit.Test;

import java.util.List;

/** The teacher's discussion groups (the IM's contact screens, opened directly: nothing in the app opens them). */
public class GroupListActivityTest extends ImTestBase {

    @Test
    public void theTeacherCreatesADiscussionGroupWithAFriendAndItIsListed() {
        // The school's server made the teacher and Wang Qiang (3003) friends.
        IMCloud.get().makeFriends("3001", "3003");
        open(logIn("13800000001", "teacher123"));
        GroupListActivity groups = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupListActivity.class)
                .putExtra("type", "Private"));
        find(groups.findViewById(R.id.groupListTitle), ImageView.class).performClick();

        Intent creating = nextStarted(groups, CreateGroupActivity.class);
        CreateGroupActivity create = open(creating);
        ((EditText) create.findViewById(R.id.input_group_name)).setText("Maths team");
        create.findViewById(R.id.btn_add_group_member).performClick();
        Intent choosing = nextStarted(create, ChooseFriendActivity.class);
        ChooseFriendActivity choose = open(choosing);
        ExpandableListView friends = (ExpandableListView) choose.findViewById(R.id.groupList);
        int[] at = {-1, -1};
        await(() -> {
            for (int g = 0; g < friends.getExpandableListAdapter().getGroupCount(); g++) {
                for (int c = 0; c < friends.getExpandableListAdapter().getChildrenCount(g); c++) {
                    if ("3003".equals(((ProfileSummary) friends.getExpandableListAdapter().getChild(g, c)).getIdentify())) {
                        at[0] = g;
                        at[1] = c;
                    }
                }
            }
            return at[0] >= 0;
        });
        int group = at[0], child = at[1];
        friends.expandGroup(group);
        int flat = friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        friends.performItemClick(null, flat, flat);
        withText(choose.findViewById(R.id.chooseTitle), choose.getString(R.string.ok)).performClick();
        returnResult(create, choosing, choose);
        await(create::isFinishing);

        ListView list = (ListView) groups.findViewById(R.id.list);
        String[] id = new String[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ProfileSummary p = (ProfileSummary) list.getAdapter().getItem(i);
                if ("Maths team".equals(p.getName())) {
                    id[0] = p.getIdentify();
                }
            }
            return id[0] != null;
        });
        List<TIMGroupMemberInfo> members = IMCloud.get().members(id[0]);
        assertEquals(2, members.size());
        assertTrue(members.get(0).getUser().equals("3003") || members.get(1).getUser().equals("3003"));
    }
}
