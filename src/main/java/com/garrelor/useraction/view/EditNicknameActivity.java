/*
 * Lets the user edit a nickname and save it to the server. The caller passes the current value in
 * the "name" extra, and initViews builds a title bar with a back control and a done control. A
 * click on done sends the text through userApi.setRealName. When response 13 reports code 0, the
 * new text is written into UserSession and returned to the caller in the "nikename" extra with
 * RESULT_OK, and the screen closes.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class EditNicknameActivity extends ErrorHandlingActivity {
    private TextView titleName, titleRightText;
    private LinearLayout titleLeft;

    private ImageView titleLeftImage;
    private View titleRight;
    private EditText nicknameInput;


    private UserApi userApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    /**
     * The result comes back to the caller under request code 1.
     */
    public static void start(Activity activity, String nickname) {
        Intent intent = new Intent();
        intent.putExtra("name", nickname);
        intent.setClass(activity, EditNicknameActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleName.setText(R.string.user_edit_nickname);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);
        titleRight = findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleRightText.setText(com.galrerex.miido.lib.R.string.done);
        nicknameInput = (EditText) findViewById(R.id.ID_EDIT);
        // Limits entry to 20 characters; the setText on the next line also goes through this
        // filter, so a longer incoming name is cut to 20 characters.
        nicknameInput.setFilters(TextInputFilters.getLengthFilters(20));
        nicknameInput.setText(getIntent().getStringExtra("name"));
        // Puts the cursor after the filled-in text.
        nicknameInput.setSelection(nicknameInput.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                // The text is not trimmed, so a nickname made only of spaces passes the empty
                // check and is sent.
                String nicknameStr = nicknameInput.getEditableText().toString();
                if (nicknameStr.isEmpty()) {
                    ToastUtils.show(R.string.user_hint_please_input_nickname);
                    return;
                }
                // The loader stays up until onExecute dismisses it.
                showLoading();
                userApi.setRealName(this, nicknameStr);
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (!isDialogDisabled()) {
            dismissLoading();
            // Parsed before the request code is checked, for every response that gets past the
            // dialog check.
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (13 == requestCode) {//修改昵称
                if (baseModel.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                    Intent intent = new Intent();
                    // Both the result extra and the session read the field again instead of using
                    // the value that was sent; the two match only if the field was not edited
                    // while the request was pending.
                    intent.putExtra("nikename", nicknameInput.getEditableText().toString());

                    // 同步更新session中的昵称
                    UserSession.setRealName(nicknameInput.getEditableText().toString());

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the screen stays open and the toast shows the server message as
                    // it is.
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }
    }
}
