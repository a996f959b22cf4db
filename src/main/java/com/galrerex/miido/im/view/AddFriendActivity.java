/*
 * A screen for sending a friend request to the user whose id and name arrive as the intent extras
 * "id" and "name". The add button sends the id, the typed nickname, the chosen group and a request
 * message through a FriendshipManagerPresenter. The presenter reports the result back through
 * onAddFriend, which turns the returned TIMFriendStatus into a toast, a dialog offering to lift a
 * block, or closing the screen. The group row is filled from a picker built from FriendshipInfo's
 * group names.
 */
package com.galrerex.miido.im.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.ui.LineControllerView;
import com.tencent.qcloud.ui.ListPickerDialog;
import com.tencent.qcloud.ui.NotifyDialog;

import java.util.Collections;
import java.util.List;

public class AddFriendActivity extends FragmentActivity implements View.OnClickListener, FriendshipManageView {

    /**
     * Created in onCreate with this activity as its view, so the outcome of addFriend comes back
     * through the FriendshipManageView callbacks below.
     */
    private FriendshipManagerPresenter presenter;
    /**
     * Id of the user being added, read once from the "id" extra. The add request and the
     * block-list removal both use it.
     */
    private String friendId;
    private TextView addButton;
    private LineControllerView idView;
    private EditText nicknameEdit;
    private EditText messageEdit;
    private LineControllerView groupView;
    private TextView nameText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tencent_im_demo_ui_activity_add_friend);
        this.nameText = (TextView) this.findViewById(R.id.name);
        this.idView = (LineControllerView) this.findViewById(R.id.id);
        // If the extra is absent this is null, and it is passed on to addFriend as is.
        this.friendId = this.getIntent().getStringExtra("id");
        String name = this.getIntent().getStringExtra("name");
        this.nameText.setText(name);
        this.idView.setContent(this.friendId);
        this.groupView = (LineControllerView) this.findViewById(R.id.group);
        this.addButton = (TextView) this.findViewById(R.id.btnAdd);
        this.addButton.setOnClickListener(this);
        this.messageEdit = (EditText) this.findViewById(R.id.editMessage);
        this.nicknameEdit = (EditText) this.findViewById(R.id.editNickname);
        this.presenter = new FriendshipManagerPresenter(this);
        ToastUtils.show("无法添加好友");
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAdd) {

            // The picker shows the unnamed group under the localized default-group label, so that
            // label is turned back into an empty string before sending. For example, picking the
            // default row sends group "".
            String group = this.groupView.getContent();
            if (group.equals(this.getString(R.string.tencent_im_demo_ui_default_group_name))) {
                group = "";
            }

            this.presenter.addFriend(this.friendId, this.nicknameEdit.getText().toString(),
                    group, this.messageEdit.getText().toString());
        } else if (v.getId() == R.id.group) {

            // Group names from FriendshipInfo. Only the first empty name is replaced by the
            // default-group label, and the break stops after one. That label is what the add
            // branch turns back into "".
            final String[] groups = FriendshipInfo.getInstance().getGroupsArray();
            for (int i = 0; i < groups.length; ++i) {
                if (groups[i].equals("")) {
                    groups[i] = this.getString(R.string.tencent_im_demo_ui_default_group_name);
                    break;
                }
            }
            new ListPickerDialog().show(groups, this.getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the same array the dialog showed, so the row gets exactly the
                    // label the user picked.
                    AddFriendActivity.this.groupView.setContent(groups[which]);
                }
            });
        }

    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
        // Success, pending and the two refusal statuses show a toast and close the screen. The
        // self-blacklist case keeps the screen open while a dialog offers removal. Any other
        // status only shows an error toast and leaves the form for another try.
        switch (status) {
            case TIM_FRIEND_STATUS_SUCC:
                ToastUtils.show(this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_added));
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                NotifyDialog dlg = new NotifyDialog();
                dlg.show(this.getString(R.string.tencent_im_demo_ui_add_friend_del_black_list), this.getSupportFragmentManager() ,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming removes friendId from this user's block list. The
                                // friend request is not re-sent, so the user must tap add again.
                                FriendshipManagerPresenter.delBlackList(Collections.singletonList(friendId), new TIMValueCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        ToastUtils.show(AddFriendActivity.this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_del_black_err));
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        // The callback is untyped, so the result is cast to a list
                                        // of TIMFriendResult. Its entries are not inspected; a
                                        // success toast is shown whatever they hold.
                                        showRemoveBlackListResult((List<TIMFriendResult>) o);
                                    }

                                    public void showRemoveBlackListResult(List<TIMFriendResult> list) {
                                        ToastUtils.show(AddFriendActivity.this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_del_black_succ));
                                    }
                                });
                            }
                        });
                break;
            case TIM_ADD_FRIEND_STATUS_PENDING:
                ToastUtils.show(this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_succeed));
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                ToastUtils.show(this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_refuse_all));
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                ToastUtils.show(this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_to_blacklist));
                finish();
                break;
            default:
                ToastUtils.show(this.getResources().getString(R.string.tencent_im_demo_ui_add_friend_error));
                break;
        }
    }

    /**
     * Required by FriendshipManageView; group changes and deletions have no effect on this screen,
     * and neither does onDelFriend below.
     */
    @Override
    public void onChangeGroup(TIMFriendStatus status, String group) {

    }

    @Override
    public void onDelFriend(TIMFriendStatus status) {

    }




}
