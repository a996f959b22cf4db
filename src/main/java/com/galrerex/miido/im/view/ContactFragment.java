/*
 * Contacts screen fragment that builds its view once, shows friends grouped through
 * FriendListAdapter backed by the FriendshipInfo singleton, and opens other activities when its
 * buttons are tapped. It observes FriendshipInfo, registering in onCreateView and unregistering in
 * onDestroy, and each notification from it refreshes the list. The adapter and the child-click
 * handler read the same friends map and groups list, so list positions map to groups by index.
 */
package com.galrerex.miido.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.config.MiidoApplication2;
import com.galrerex.miido.im.adapter.FriendListAdapter;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.lib.R;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 通讯录界面
 */
public class ContactFragment extends Fragment implements View.OnClickListener, Observer {

    private View rootView;
    private LinearLayout newFriendLayout;
    private FriendListAdapter adapter;
    private ExpandableListView groupListView;
    private LinearLayout publicGroupLayout;
    private LinearLayout chatroomLayout;
    private LinearLayout privateGroupLayout;
    private LinearLayout parentsGroupLayout;
    private LinearLayout groupLayout;
    /**
     * Map taken from FriendshipInfo and keyed by the entries of its groups list; the adapter is
     * given this same map, so the rows shown and the click lookup share one source.
     */
    Map<String,List<FriendProfile>> friendsByGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener wiring and observer registration happen only on the first call;
        // later calls return the cached rootView as it is.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.tencent_im_demo_ui_fragment_contact, container, false);
            parentsGroupLayout = (LinearLayout) rootView.findViewById(R.id.ll_parents_group);
            parentsGroupLayout.setOnClickListener(this);
            groupLayout = (LinearLayout) rootView.findViewById(R.id.ll_group);
            groupListView = (ExpandableListView)rootView.findViewById(R.id.groupList);
            newFriendLayout = (LinearLayout) rootView.findViewById(R.id.btnNewFriend);
            newFriendLayout.setOnClickListener(this);
            publicGroupLayout = (LinearLayout) rootView.findViewById(R.id.btnPublicGroup);
            publicGroupLayout.setOnClickListener(this);
            chatroomLayout = (LinearLayout) rootView.findViewById(R.id.btnChatroom);
            chatroomLayout.setOnClickListener(this);
            privateGroupLayout = (LinearLayout) rootView.findViewById(R.id.btnPrivateGroup);
            privateGroupLayout.setOnClickListener(this);

            friendsByGroup = FriendshipInfo.getInstance().getFriends();

            adapter = new FriendListAdapter(getActivity(), FriendshipInfo.getInstance().getGroups(), friendsByGroup);
            groupListView.setAdapter(adapter);

            groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    // Group position i indexes the groups list to get the map key, and i1 picks
                    // the friend inside that group; e.g. i=1, i1=0 opens the first friend of the
                    // second group. Returning false leaves the click unconsumed.
                    friendsByGroup.get(FriendshipInfo.getInstance().getGroups().get(i)).get(i1).onClick(getActivity());
                    return false;
                }
            });
            // Registered once, since this block runs once per fragment instance; paired with
            // deleteObserver in onDestroy.
            FriendshipInfo.getInstance().addObserver(this);
            adapter.notifyDataSetChanged();

            //teachers see the group entries instead of the parents group entry
            if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                parentsGroupLayout.setVisibility(View.GONE);
                groupLayout.setVisibility(View.VISIBLE);
            }

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so the list re-reads the shared map even
        // without an observer notification.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from holding this fragment and calling update after it
        // is destroyed.
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if; each view id can match at most one branch, so the
        // result is the same.
        if (v.getId() == R.id.ll_parents_group){
            openGroupList();
        }
        if(v.getId() == R.id.btnNewFriend){
            Intent intent = new Intent(getActivity(),FriendshipManageMessageActivity.class);
            getActivity().startActivity(intent);
        }
        //去公共分组列表
        if (v.getId() == R.id.btnPublicGroup){
            openGroupListOfType("Public");
        }
        //去聊天室列表
        if (v.getId() == R.id.btnChatroom){
            openGroupListOfType("ChatRoom");
        }
        //去私密分组列表
        if (v.getId() == R.id.btnPrivateGroup){
            openGroupListOfType("Private");
        }
    }

    /**
     * Passes the group type as the "type" extra; the callers use "Public", "ChatRoom" and
     * "Private".
     */
    private void openGroupListOfType(String type){
        Intent intent = new Intent(getActivity(),GroupListActivity.class);
        intent.putExtra("type",type);
        getActivity().startActivity(intent);
    }

    /**
     * Same target as openGroupListOfType but sends no "type" extra; used for the parents group
     * entry.
     */
    private void openGroupList(){
        Intent intent = new Intent(getActivity(),GroupListActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored, and data is unused because the
        // adapter re-reads the shared map.
        if (observable instanceof FriendshipInfo){
            adapter.notifyDataSetChanged();
        }
    }
}
