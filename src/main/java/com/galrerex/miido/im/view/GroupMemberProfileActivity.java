package com.galrerex.miido.im.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.im.model.GroupMemberProfile;
import com.galrerex.miido.lib.R;

import java.util.Date;

/**
 * 群成员资料: the member ("data") of the group ("groupId"): name card, role, join date; a
 * button opens the member's own profile.
 */
public class GroupMemberProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_member_profile_activity);
        final GroupMemberProfile profile = (GroupMemberProfile) getIntent().getSerializableExtra("data");
        if (profile == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(profile.getName());
        ((TextView) findViewById(R.id.description)).setText(profile.getDescription() == null ? "" : profile.getDescription());
        ((TextView) findViewById(R.id.remark)).setText(
                DateFormat.format("yyyy-MM-dd", new Date(profile.getJoinTime() * 1000)) + " 入群");
        findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile.onClick(GroupMemberProfileActivity.this);
            }
        });
    }
}
