/*
 * Form for binding a student, either by student number and school ID or by ID card number, chosen
 * with a radio group. Submit checks the fields of the chosen mode, shows loading and calls
 * bindStudentCard with the other mode's fields blank. The reply for request purpose 151 arrives in
 * onExecute; on success it opens the SettingsIdentity add-guardian flow with the returned id and
 * name. start launches with request code 0, and RESULT_OK for request code 5 is turned into result
 * 100 for the caller.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.BindStudentInfo;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class BindingStudentActivity extends TitleBaseActivity {

    /**
     * Request code 0 matches the check in BindingDevices.onActivityResult, which finishes on 100.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BindingStudentActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_student_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // titleText, titleLeftLayout and titleLeftIcon come from TitleBaseActivity, and
        // initTitleBar uses them after this call.
        super.onAfterCreate(savedInstanceState);
        bindViews();
        initRadioGroup();
    }

    private void bindViews() {
        initTitleBar();
        nameEdit = (EditText) findViewById(R.id.et_bind_student_name);
        // Length caps: name 10, student number 30, school ID 9, ID card 18. The ID card cap
        // matches the exact-length check on submit.
        nameEdit.setFilters(TextInputFilters.getLengthFilters(10));
        studentIdEdit = (EditText) findViewById(R.id.et_student_id);
        studentIdEdit.setFilters(TextInputFilters.getLengthFilters(30));
        schoolIdEdit = (EditText) findViewById(R.id.et_school_id);
        schoolIdEdit.setFilters(TextInputFilters.getLengthFilters(9));
        cardIdEdit = (EditText) findViewById(R.id.et_card_id);
        cardIdEdit.setFilters(TextInputFilters.getLengthFilters(18));
        studentCardLayout = (LinearLayout) findViewById(R.id.ll_card_student);
        cardIdLayout = (LinearLayout) findViewById(R.id.ll_card_id);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        typeRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    private EditText nameEdit;
    private EditText studentIdEdit;
    private EditText cardIdEdit;
    private EditText schoolIdEdit;
    private Button submitButton;
    private RadioGroup typeRadioGroup;
    /**
     * Card layouts that the radio listener shows and hides as a pair.
     */
    LinearLayout studentCardLayout;
    LinearLayout cardIdLayout;

    private void initTitleBar() {
        titleText.setText("绑定学生信息");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initRadioGroup() {
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radio_card_student) {
                    studentCardLayout.setVisibility(View.VISIBLE);
                    cardIdLayout.setVisibility(View.GONE);
                } else {
                    studentCardLayout.setVisibility(View.GONE);
                    cardIdLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checking after the listener is attached lets the listener set the initial visibility:
        // student-number fields shown, ID card field hidden.
        typeRadioGroup.check(R.id.radio_card_student);
    }

    @Override
    public void onExecute(int requestPurpose, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Only purpose 151 is handled. Success needs code 0 and non-null datainfo; any other case
        // shows the server message as a toast.
        if (151 == requestPurpose) {
            BindStudentInfo bindStudentInfo = JsonUtils.fromJsonWithDefault(response, BindStudentInfo.class, new BindStudentInfo());
            if (bindStudentInfo.code == 0 && bindStudentInfo.getDatainfo() != null) {
                SettingsIdentity.startAddGuardian(getDialogContext(), bindStudentInfo.getDatainfo().getMiidoid(),
                        bindStudentInfo.getDatainfo().getName(), "", 2, 0, "", "");
            } else {
                ToastUtils.show(bindStudentInfo.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's back area closes the form.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnSubmit:
                // Trimmed first, so a name of only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入学生姓名");
                    return;
                }
                if (typeRadioGroup.getCheckedRadioButtonId() == R.id.radio_card_student) { // 学号，校学ID
                    String studentId = studentIdEdit.getText().toString().trim();
                    String schoolId = schoolIdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(studentId)) {
                        ToastUtils.show("请输入学生学籍号");
                        return;
                    }
                    if (TextUtils.isEmpty(schoolId)) {
                        ToastUtils.show("请输入学校ID");
                        return;
                    }
                    showLoading();
                    userService.bindStudentCard(this, "", name, studentId, schoolId);
                } else { // 身份证号
                    String cardId = cardIdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(cardId)) {
                        ToastUtils.show("请输入学生身份证号");
                        return;
                    }
                    // The length filter caps input at 18 characters, so this rejects only shorter
                    // values; for example, 17 characters shows the toast and sends nothing.
                    if (cardId.length() != 18) {
                        ToastUtils.show("身份证号位数不正确");
                        return;
                    }
                    showLoading();
                    userService.bindStudentCard(this, cardId, name, "", "");
                }
                // Reached only after a request is sent; every validation failure returns earlier
                // and leaves the keyboard open.
                hideKeyboard();
                break;
            default:
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request code 5 becomes result 100, which BindingDevices treats as
        // finished.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(100);
            finish();
        }
    }
}
