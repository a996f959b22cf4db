/*
 * Lets the user edit a short remark name for a student record and sends it to the server. start
 * launches it for a result, passing the display name, the current nickname and two ids as extras.
 * onAfterCreate wires the views and shows a live preview of the name followed by the nickname.
 * Typing passes through afterTextChanged, which strips a leading space and caps the length. The
 * save button posts the text, and onExecute returns it to the caller with RESULT_OK once the
 * server reports code 0.
 */
package com.dalvivan.appraise.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.util.TextInputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.network.AppraiseApi;

public class NickNameEditActivity extends ErrorHandlingActivity implements TextWatcher {

    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;

    private TextView titleText;
    private TextView nameText;
    private EditText inputEdit;

    private AppraiseApi appraiseApi = (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);

    /**
     * The caller must handle the result under requestCode; on success the returned Intent carries
     * the saved text as the "nickname" extra.
     */
    public static void start(Activity mContext, int requestCode, String name, String nickname, String miidoid, String classid) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("nickname", nickname);
        intent.putExtra("miidoid", miidoid);
        intent.putExtra("classid", classid);
        intent.setClass(mContext, NickNameEditActivity.class);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name_edit;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("修改备注");
        titleLeftLayout.setOnClickListener(this);
        // name is the fixed prefix of the preview and is read once here, while the two ids are
        // read from the Intent again only when saving.
        name = getIntent().getStringExtra("name");
        nickname = getIntent().getStringExtra("nickname");
        findViewById(com.galrerex.miido.lib.R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_name);
        inputEdit = (EditText) findViewById(R.id.et_input);

        // An empty or missing nickname adds nothing, so the preview starts as the bare name.
        nameText.setText(name + (TextUtils.isEmpty(nickname) ? "" : nickname));
        inputEdit.setText(nickname);
        inputEdit.setFilters(TextInputFilters.getLengthFilters(5)); //设置输入长度为5
        // The listener is added after the initial setText, so filling the field here does not run
        // afterTextChanged.
        inputEdit.addTextChangedListener(this);
    }


    @Override
    public void onExecute(int requestId, String response) {
        // When dialogs are disabled, the reply is dropped without touching the loading indicator
        // or the views.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Only replies tagged delStudentCode are handled; any other reply just dismisses the
        // loading indicator.
        if (ServiceEndpoints.delStudentCode == requestId) {

            // A reply that does not parse falls back to a new BaseModel, so baseModel is never
            // null here.
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                Intent intent = new Intent();
                // The current field text is returned to the caller as the new nickname.
                intent.putExtra("nickname", inputEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String message = baseModel.getMessage();
                // A blank server message falls back to the generic failure string.
                ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.operation_fail) : message);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.iv_del:
                inputEdit.setText("");
                break;
            case com.galrerex.miido.lib.R.id.title_left://返回
                finish();
                break;
            case R.id.bt_save:
                // An empty field is still sent, so saving with no text submits an empty nickname.
                String nicknamez = inputEdit.getText().toString();
                if (nicknamez == null)
                    nicknamez = "";
                // The keyboard is hidden before the loading indicator appears; the request passes
                // this activity and the class and member ids taken from the launch Intent.
                hideKeyboard();
                showLoading();
                String classid = getIntent().getStringExtra("classid");
                String miidoid = getIntent().getStringExtra("miidoid");
                appraiseApi.updateNickname(this, classid, miidoid, nicknamez);
                break;
        }
    }

    private String name;
    private String nickname;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // A leading space is removed by rewriting the field. setText runs this method again on the
        // shortened text, and that nested pass updates the preview, so this pass returns early;
        // for " ab" the nested pass sees "ab".
        if (input.length() > 0 && input.charAt(0) == ' ') {
            inputEdit.setText(input.substring(1, input.length()));
            return;
        }
        // The length filter admits five characters, but a fifth one is dropped here with a toast,
        // so the field holds at most four: typing "abcde" leaves "abcd" with the cursor at index
        // 4.
        if (input.length() > 4) {
            ToastUtils.show(R.string.teacher_medal_input_to_max);
            inputEdit.setText(input.substring(0, input.length() - 1));
            inputEdit.setSelection(input.length() - 1);
        }
        // Runs on every accepted change, so the preview always shows the fixed name followed by
        // the current text.
        nameText.setText(name + inputEdit.getText().toString());
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The EditText's window token tells the input method manager which window's keyboard to
        // close.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
}
