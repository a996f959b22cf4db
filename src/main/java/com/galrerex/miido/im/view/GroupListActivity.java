/*
 * Lists the groups of one type, given by the "type" extra ("Public", "Private" or "ChatRoom"),
 * taken from GroupInfo, and shows an empty layout when there are none. It observes GroupEvent from
 * onCreate until onDestroy and applies DEL, ADD and UPDATE commands to the same groups list the
 * adapter displays, followed by notifyDataSetChanged. A teacher viewing "Private" groups gets a
 * title button that opens CreateGroupActivity with the same type.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.config.MiidoApplication;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.ProfileSummaryAdapter;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.model.GroupProfile;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupListActivity extends Activity implements Observer {

    private ListView listView;
    /**
     * Replaced in onCreate by the list from GroupInfo. The adapter wraps that same list object, so
     * changing it and then notifying the adapter refreshes the rows.
     */
    private List<ProfileSummary> groups = new ArrayList<>();
    private ProfileSummaryAdapter adapter;
    private String type;
    private final int requestCode = 100;
    private RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_im_demo_ui_activity_group_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        listView = (ListView) findViewById(R.id.list);
        type = getIntent().getStringExtra("type");
        groups = GroupInfo.getInstance().getGroupListByType(type);
        // A null or empty result shows the empty layout in place of the list.
        if (groups == null || groups.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new ProfileSummaryAdapter(this, R.layout.tencent_im_demo_ui_item_profile_summary, groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProfileSummary data = groups.get(position);

                // Opening a group is delegated to the row's own ProfileSummary.onClick.
                data.onClick(GroupListActivity.this);
            }
        });
        TemplateTitle templateTitle = (TemplateTitle) findViewById(R.id.groupListTitle);
        templateTitle.setTitleText(getTitleForType());

        //增加创建群按钮，表示只允许教师端创建讨论组
        if (MiidoApplication.getInstance().getRole() == MiidoApplication.UserRole.TEACHER
                && type.equals("Private")
        ) {
            templateTitle.setMoreImg(R.drawable.chat_contacts_group_add);
            templateTitle.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupListActivity.this,CreateGroupActivity.class);
                    intent.putExtra("type",type);
                    startActivityForResult(intent,requestCode);
                }
            });
        }

        // Registered last; onDestroy removes this observer so the GroupEvent singleton stops
        // calling into a closed screen.
        GroupEvent.getInstance().addObserver(this);
    }

    private String getTitleForType() {
        if (type.equals("Public")) {
            return getString(R.string.tencent_im_demo_ui_teacher_group);
        } else if (type.equals("Private")) {
            return getString(R.string.tencent_im_demo_ui_discuss_group);
        } else if (type.equals("ChatRoom")) {
            return getString(R.string.tencent_im_demo_ui_chatroom);
        }
        // Any type other than the three handled yields an empty title.
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                // UPDATE is the last case, so it needs no break; other command types and other
                // data are ignored.
                switch (cmd.type) {
                    case DEL:
                        removeGroup((String) cmd.data);
                        break;
                    case ADD:
                        addGroup((TIMGroupCacheInfo)cmd.data);
                        break;
                    case UPDATE:
                        updateGroup((TIMGroupCacheInfo)cmd.data);
                }
            }
        }
    }

    /**
     * Removes at most the first row whose id equals the given group id; an unknown id changes
     * nothing.
     */
    private void removeGroup(String identify){
        Iterator<ProfileSummary> iterator = groups.iterator();
        while (iterator.hasNext()){
            ProfileSummary profile = iterator.next();
            if(profile.getIdentify().equals(identify)){
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }

        }
    }

    private void addGroup(TIMGroupCacheInfo info){
        //教师和家长可以进入的群聊不一样
        if(MiidoApplication.getInstance().getRole() == MiidoApplication.UserRole.PARENTS){
            // Parents accept both "Private" and "Public" groups whatever this screen's type is.
            // For example, a parent on the "ChatRoom" list who gets ADD for a "Public" group has
            // it appended.
            if(info != null && (info.getGroupInfo().getGroupType().equals("Private") ||
                    info.getGroupInfo().getGroupType().equals("Public"))) {
                GroupProfile data = new GroupProfile(info);
                groups.add(data);
                adapter.notifyDataSetChanged();
            }
        }else{
            // Other roles accept only groups whose type equals this screen's type.
            if(info != null && info.getGroupInfo().getGroupType().equals(type)) {
                GroupProfile data = new GroupProfile(info);
                groups.add(data);
                adapter.notifyDataSetChanged();
                // Just after an add the list is non-empty, so this always shows the list and hides
                // the empty layout.
                if (groups == null || groups.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateGroup(TIMGroupCacheInfo newInfo){
        // An update is a remove followed by an add, so the updated group moves to the end of the
        // list. If it no longer passes addGroup's type check, it is only removed.
        removeGroup(newInfo.getGroupInfo().getGroupId());
        addGroup(newInfo);
    }

}
