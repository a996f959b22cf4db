/*
 * Lets a user name a new group of type "Private", pick its members and create it. The type arrives
 * as the "type" intent extra, and any other value shows a toast and finishes at once. The
 * add-member button opens ChooseFriendActivity for a result, but only once a name has been typed.
 * The ids it returns under "select" are kept in selectedMembers. The group is then created through
 * GroupManagerPresenter, and on success those ids are invited with a welcome message through
 * ImProfileManager before the screen closes.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.cache.ImProfileManager;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.util.TextInputFilters;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends Activity implements View.OnClickListener {

    EditText groupNameInput;
    TextView addMemberButton;
    List<String> selectedMembers;
    String groupType;
    /**
     * Matches the result in onActivityResult, where the parameter shadows this field and so it has
     * to be read as this.requestCode.
     */
    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_im_demo_ui_activity_creategroup);
        groupType = getIntent().getStringExtra("type");

        // Calling equals on the literal copes with a missing extra: a null type falls into the
        // rejecting branch.
        if (!"Private".equals(groupType)){
            ToastUtils.show("无法创建讨论组之外的群");
            // finish() does not leave onCreate; the view setup below is skipped only because it
            // sits in the else branch.
            finish();
        }else{
            groupNameInput = (EditText) findViewById(R.id.input_group_name);
            addMemberButton = (TextView) findViewById(R.id.btn_add_group_member);
            ImageView deleteView = (ImageView)findViewById(R.id.view_del);
            deleteView.setOnClickListener(this);

            addMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty name blocks the picker. A name made only of spaces
                    // cannot reach here, because the watcher below strips each leading space.
                    if (groupNameInput.getText().toString().equals("")){
                        ToastUtils.show(getString(R.string.tencent_im_demo_ui_create_group_need_name_teacher));
                        return;
                    }else{
                        Intent intent = new Intent(CreateGroupActivity.this, ChooseFriendActivity.class);
                        startActivityForResult(intent,requestCode);
                    }
                }
            });
            // Passes 10 to the shared length filter, so the name is capped by that helper.
            groupNameInput.setFilters(TextInputFilters.getLengthFilters(10));
            groupNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (str.length() > 0) {
                        if (str.charAt(0) == ' ') {
                            // setText runs this watcher again with the shorter text, so leading
                            // spaces are stripped one pass at a time. For example, typing "  ab"
                            // gives " ab" and then "ab".
                            groupNameInput.setText(str.substring(1, str.length()));
                        }
                    }
                    // In the nested pass, setText sets visibility again from the stripped text, so
                    // the icon ends up matching what is actually shown.
                    deleteView.setVisibility(str.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            // Kept in a field because the asynchronous onSuccess below needs the chosen ids.
            selectedMembers = data.getStringArrayListExtra("select");
            //创建讨论组
            GroupManagerPresenter.createGroup(groupNameInput.getText().toString(), groupType, new ArrayList<String>(), new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {
                    // Error 80001 gets its own message, and every other code gets the generic
                    // failure text.
                    if (code == 80001) {
                        //有非法字符
                        ToastUtils.show(getString(R.string.tencent_im_demo_ui_create_group_fail_because_wording_teacher));
                    }else {
                        ToastUtils.show(getString(R.string.tencent_im_demo_ui_create_group_fail_teacher));
                    }
                }
                @Override
                public void onSuccess(String groupId) {
                    //添加群成员
                    ImProfileManager.getInstance().sendMessageAndInvite(groupId, TIMConversationType.Group, "欢迎加入", selectedMembers);
                    ToastUtils.show(getString(R.string.tencent_im_demo_ui_create_group_succeed_teacher));
                    // No result is set, so the caller gets the default cancelled result code.
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.view_del){
            // Clearing the text runs the watcher, which then hides this delete icon.
            groupNameInput.setText("");
        }
    }
}
