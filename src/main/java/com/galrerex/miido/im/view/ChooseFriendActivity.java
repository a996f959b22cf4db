/*
 * A multi-select picker over FriendshipInfo's friends, grouped by friend group, that returns
 * chosen ids under "select". Ids passed in "selected" are marked up front and locked, so taps
 * cannot toggle them. Only friends tapped in this session go into selectedProfiles and the result.
 * The selected flag lives on FriendProfile objects taken from FriendshipInfo, so onDestroy clears
 * it on both lists to leave those objects unmarked.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.im.adapter.FriendListAdapter;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.lib.R;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseFriendActivity extends Activity {

    private ExpandableListView groupListView;
    /**
     * Friends picked in this session. Only these are returned.
     */
    private List<FriendProfile> selectedProfiles = new ArrayList<FriendProfile>();
    private List<String> selectedIds = new ArrayList<String>();
    private FriendListAdapter friendAdapter;
    /**
     * Friends the caller preselected. They show as checked but are left out of the result and
     * cannot be deselected.
     */
    private List<FriendProfile> initiallySelected = new ArrayList<FriendProfile>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tencent_im_demo_ui_activity_choose_friend);
        TemplateTitle title = (TemplateTitle) this.findViewById(R.id.chooseTitle);
        ArrayList<String> selected = this.getIntent().getStringArrayListExtra("selected");
        if (selected != null) {
            this.selectedIds.addAll(selected);
        }
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one new pick is required; preselected friends alone do not count.
                if (ChooseFriendActivity.this.selectedProfiles.size() == 0) {
                    ToastUtils.show(ChooseFriendActivity.this.getString(R.string.tencent_im_demo_ui_choose_need_one));
                } else {
                    Intent ret = new Intent();
                    ret.putStringArrayListExtra("select", ChooseFriendActivity.this.getSelectedIdentifies());
                    ChooseFriendActivity.this.setResult(Activity.RESULT_OK, ret);
                    ChooseFriendActivity.this.finish();
                }
            }
        });
        final Map<String, List<FriendProfile>> friendsByGroup = FriendshipInfo.getInstance().getFriends();
        // Each passed id is checked against every friend in every group. Each matching profile is
        // marked and recorded, in every group where it appears.
        for (String id : this.selectedIds) {
            for (String group : friendsByGroup.keySet()) {
                for (FriendProfile profile : friendsByGroup.get(group)) {
                    if (id.equals(profile.getIdentify())) {
                        profile.setIsSelected(true);
                        this.initiallySelected.add(profile);
                    }
                }
            }
        }

        this.groupListView = (ExpandableListView) this.findViewById(R.id.groupList);
        this.friendAdapter = new FriendListAdapter(this, FriendshipInfo.getInstance().getGroups(), friendsByGroup, true);
        this.groupListView.setAdapter(this.friendAdapter);
        this.groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group name at groupPosition is looked up in the same group list the adapter
                // was given, so both orders must match.
                FriendProfile profile = friendsByGroup.get(FriendshipInfo.getInstance().getGroups().get(groupPosition)).get(childPosition);
                // 已经选中的，不用再选
                if (!ChooseFriendActivity.this.initiallySelected.contains(profile)) {
                    ChooseFriendActivity.this.toggleSelection(profile);
                    ChooseFriendActivity.this.friendAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the click to the default handling.
                return false;
            }
        });
        this.friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (FriendProfile profile : this.selectedProfiles) {
            profile.setIsSelected(false);
        }
        for (FriendProfile profile : this.initiallySelected) {
            profile.setIsSelected(false);
        }
    }

    /**
     * Keeps selectedProfiles in step with each profile's flag. One tap adds the profile and sets
     * the flag true; a second tap removes it and sets the flag false.
     */
    private void toggleSelection(FriendProfile profile) {
        if (!profile.isSelected()) {
            this.selectedProfiles.add(profile);
        } else {
            this.selectedProfiles.remove(profile);
        }
        profile.setIsSelected(!profile.isSelected());
    }

    private ArrayList<String> getSelectedIdentifies() {
        ArrayList<String> ret = new ArrayList<String>();
        for (FriendProfile profile : this.selectedProfiles) {
            ret.add(profile.getIdentify());
        }
        return ret;
    }
}
