/*
 * Edits the school motto passed in the "motto" extra and saves it through the SCHOOLMASTER
 * module's SchoolApi. The field is capped at 20 characters, a counter shows the current length,
 * and the keyboard opens shortly after start. Save sends the text with this activity as callback.
 * onExecute handles the reply for request code 184, storing the returned motto in UserSession and
 * closing the screen on success.
 */
package com.galrerex.miido.teacher.school.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class EditSchoolMottoActivity extends TitleBaseActivity {

    private String motto;

    private EditText editText;
    private TextView countView;
    private Button saveButton;

    /**
     * Taken from the module factory by type and cast to SchoolApi when the activity is
     * constructed; its calls report back through onExecute.
     */
    private SchoolApi schoolMasterRepo = (SchoolApi)ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_school_motto_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        editText = (EditText) findViewById(R.id.editText);
        // The filter's 20 is the same limit the counter text shows, so both need changing
        // together.
        editText.setFilters(TextInputFilters.getLengthFilters(20));
        countView = (TextView) findViewById(R.id.tvCount);
        saveButton = (Button) findViewById(R.id.btnSave);
    }

    private void initTitleBar() {
        titleText.setText("修改校训");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        motto = getIntent().getStringExtra("motto");

        // The watcher is attached before setText below so the counter is filled for the initial
        // motto too; for example, a 6-character motto shows "6/20" on open.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countView.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A missing extra gives null, and setText(null) leaves the field empty, so the counter
        // shows "0/20".
        editText.setText(motto);
        editText.setSelection(editText.getText().length());
        saveButton.setOnClickListener(this);

        showKeyboard();
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (184 == requestCode) {
                BaseModelString bm = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
                if (bm.getCode() == 0) {
                    // On success the server's datainfo, not the edited text, becomes the stored
                    // motto.
                    UserSession.setSchoolMotto(bm.getDatainfo());
                    ToastUtils.show("保存成功");
                    finish();
                } else {
                    ToastUtils.show("保存失败");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                hideKeyboard(editText);
                finish();
                break;

            case R.id.btnSave:
                // Only zero-length text is refused; text made only of spaces passes and is sent as
                // it is.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.show("校训不能为空");
                } else {
                    // The loading dialog shown here is the one onExecute dismisses when the reply
                    // arrives.
                    showLoading();
                    hideKeyboard(editText);
                    schoolMasterRepo.updateSchoolMotto(this, editText.getText().toString());
                }
                break;
        }
    }

    /**
     * 显示软键盘
     */
    public void showKeyboard() {
        // Runs after a 100 ms delay and only if requestFocus succeeds; once the keyboard is
        // requested, the cursor is moved to the end again.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText.requestFocus()){
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        }, 100);
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyboard(EditText editText) {
        // Hides the keyboard attached to the window of the given field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
