/*
 * Lists the current device's friends followed by its blacklist, and asks for confirmation before
 * blacklisting or removing an entry. Network results arrive in onExecute keyed by action type.
 * ApiUrls2.keyLength responses fill the shared friendList. Action types 69 and 59 are treated as
 * the outcome of a change: on success the list is cleared and fetched again. The adapter reports
 * taps through onAddBlacklist and onDeleteFriend with a position into friendList, which
 * buildDialog uses to find the friend.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.miido.adapter.FriendAdapter;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.FriendsModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;

public class FriendsActivity extends ErrorHandlingActivity implements FriendAdapter.OnFriendActionListener {

    private TextView titleName;
    private LinearLayout titleLeft;
    private ImageView titleLeftImg;
    private View divider1;
    private View divider2;

    private ListView friendsList;
    /**
     * The one list shared with the adapter; it holds friend rows, then one separator row of type
     * 1, then blacklisted rows with status 1. Every change is followed by notifyDataSetChanged in
     * onExecute.
     */
    private ArrayList<FriendsModel.DatainfoBean.FriendListBean> friendList;
    private FriendAdapter adapter;
    private CustomDialog.DialogBuilder dialogBuilder;
    private MiidoApi miidoService;
    private FriendsModel friendsModel;

    public FriendsActivity() {
        // The service is obtained in the constructor, so it is ready before onAfterCreate calls
        // fetchFriends.
        miidoService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friends_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        friendsList = (ListView) findViewById(R.id.friendsList);
        friendList = new ArrayList<>();

        // blackEnable is true only when the current device's friendship type is 1; it goes to the
        // adapter along with the screen width in pixels.
        final boolean blackEnable = UserSession.getCurrentDevice().getFriendShipType() == 1;
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        adapter = new FriendAdapter(FriendsActivity.this, friendList, blackEnable, dMetrics.widthPixels, this);
        friendsList.setAdapter(adapter);

        titleName = (TextView) findViewById(R.id.title_name);
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImg = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImg.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleName.setText(R.string.friend);
        titleLeft.setOnClickListener(this);
        titleLeft.setVisibility(View.VISIBLE);

        divider1 = findViewById(R.id.ID_FRIEND_ITEM_DIVIDE1);
        divider2 = findViewById(R.id.ID_FRIEND_ITEM_DIVIDE2);
        // The dividers stay hidden until onExecute finds at least one row.
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);

        showLoading();
        miidoService.fetchFriends(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int actionType, String jsonData) {
        if (!isDialogDisabled()) {
            dismissLoading();
            // On code 0 the list is cleared before fetching again, so the next keyLength response
            // rebuilds it from empty; on any other code a failure toast is shown and the list is
            // left as it was.
            if (69 == actionType || 59 == actionType) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(jsonData, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                    friendList.clear();
                    miidoService.fetchFriends(this);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            if (actionType == ApiUrls2.keyLength) {
                friendsModel = JsonUtils.fromJsonWithDefault(jsonData, FriendsModel.class, new FriendsModel());
                if (friendsModel.code == 0) {
                    if (friendsModel.getDatainfo().getFriendList() != null && friendsModel.getDatainfo().getFriendList().size() > 0) {
                        // Friends are inserted at index 0, ahead of any rows already present.
                        // Example: 3 friends and 2 blacklisted entries give 6 rows, with friends
                        // at 0 to 2, the separator at 3 and blacklisted entries at 4 and 5.
                        friendList.addAll(0, friendsModel.getDatainfo().getFriendList());
                    }
                    if (friendsModel.getDatainfo().getBlackList() != null && friendsModel.getDatainfo().getBlackList().size() > 0) {
                        for (int i = 0; i < friendsModel.getDatainfo().getBlackList().size(); i++) {
                            // Status 1 is set on each blacklisted entry, which sets them apart
                            // from the friend entries, left as parsed.
                            friendsModel.getDatainfo().getBlackList().get(i).setStatus(1);
                        }
                        // Separator row placed before the blacklisted entries
                        FriendsModel.DatainfoBean.FriendListBean friendListBean = new FriendsModel.DatainfoBean.FriendListBean();
                        friendListBean.setType(1);
                        friendList.add(friendListBean);
                        friendList.addAll(friendsModel.getDatainfo().getBlackList());
                    }
                }
            }
            // This runs for every action type, failures included, so the dividers always follow
            // whether the list has rows.
            if (friendList.size() > 0) {
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            } else {
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddBlacklist(int position) {
        // Type 0 selects the blacklist wording and request; type 1 selects removal. The position
        // indexes friendList directly, so the separator row counts toward it.
        buildDialog(0, position).show();
    }

    @Override
    public void onDeleteFriend(int position) {
        buildDialog(1, position).show();
    }

    private CustomDialog buildDialog(final int type, final int position) {
        // Each call replaces the stored builder with a new one.
        dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        if (type == 0) {
            dialogBuilder.setTitle(getResources().getString(R.string.friend_blacklist_title));
            dialogBuilder.setMessage(getResources().getString(R.string.friend_blacklist_content, friendList.get(position).getFriendUserName()));
        } else {
            dialogBuilder.setTitle(getResources().getString(R.string.friend_delete_blacklist_title));
            dialogBuilder.setMessage(getResources().getString(R.string.friend_delete_blacklist_content, friendList.get(position).getFriendUserName()));
        }
        dialogBuilder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                if (type == 0) {
                    // The position captured when the dialog was built is read only when OK is
                    // pressed. The request gets the selected entry's user ID and the current
                    // device's FriendUserID. getDialogContext returns this activity, so the cast
                    // holds.
                    miidoService.addFriend((FriendsActivity) getDialogContext(), friendList.get(position).getFriendUserID(), UserSession.getCurrentDevice().getFriendUserID());
                } else {
                    miidoService.removeFriend((FriendsActivity) getDialogContext(), friendList.get(position).getFriendUserID(), UserSession.getCurrentDevice().getFriendUserID());
                }
                // The dialog closes right after the request is sent; its result comes back later
                // through onExecute.
                dialog.dismiss();
            }
        });

        return dialogBuilder.create();
    }
}
