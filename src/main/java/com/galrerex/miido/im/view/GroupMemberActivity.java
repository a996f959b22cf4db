package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.im.adapter.ProfileSummaryAdapter;
import com.galrerex.miido.im.model.GroupMemberProfile;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员: every member of the group ("id"), titled with "groupName"; a tap opens the member.
 */
public class GroupMemberActivity extends Activity {

    private static final String TAG = "GroupMemberActivity";
    private final List<ProfileSummary> members = new ArrayList<>();
    private ProfileSummaryAdapter adapter;
    private String groupId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_member_activity);
        groupId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("groupName"));
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new ProfileSummaryAdapter(this, R.layout.tencent_im_demo_ui_item_profile_summary, members);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupMemberActivity.this, GroupMemberProfileActivity.class);
                intent.putExtra("data", (GroupMemberProfile) members.get(position));
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "members not loaded: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                members.clear();
                for (TIMGroupMemberInfo info : infos) {
                    members.add(new GroupMemberProfile(info));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
