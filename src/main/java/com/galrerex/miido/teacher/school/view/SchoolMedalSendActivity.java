/*
 * Lets a teacher write a short message and send a medal to students picked on a separate screen.
 * Tapping the names field opens SchoolStudentListActivity, which works on the shared
 * SelectionCache; on return, the chosen names are read from that cache and shown.
 * updateSendEnabled turns the send button on only when both the message and the names field are
 * non-empty. Sending passes the cached ids plus the text to reportMiidos. A success response
 * clears the cache and finishes with RESULT_OK; leaving by the close icon or the back key also
 * clears it, but sets no result.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.util.JsonUtils;
import com.util.TextInputFilters;

import de.greenrobot.event.EventBus;

public class SchoolMedalSendActivity extends ErrorHandlingActivity implements TextWatcher {
    /**
     * Public static request code used to open the student picker and matched again in
     * onActivityResult.
     */
    public static int studentRequestCode = 1;
    private static final int REQUEST_SEND_MEDAL_ID = 0xbc;

    public static boolean active = false;
    private SchoolApi schoolDataService = (SchoolApi) ParentModuleFactory
            .getParentModule(ModuleType.SCHOOLMASTER);

    private TextView namesView, leftNumView, sendView;
    private EditText contentEdit;

    /**
     * Started for a result, so the caller receives RESULT_OK when a medal was sent.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SchoolMedalSendActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_medal_send_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        active = true;

        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    private void initViews() {
        findViewById(R.id.ID_TITLE_IV).setOnClickListener(this);
        findViewById(R.id.ID_TV_SEND_MEDAL).setOnClickListener(this);
        sendView = (TextView) findViewById(R.id.ID_TV_SEND_MEDAL);

        namesView = (TextView) findViewById(R.id.ID_TV_NAMES);
        // Lets a long list of names scroll inside the fixed-size text view.
        namesView.setMovementMethod(ScrollingMovementMethod.getInstance());

        leftNumView = (TextView) findViewById(R.id.ID_TV_LEFT_NUM);
        contentEdit = (EditText) findViewById(R.id.ID_EDIT_TEXT);
        // Caps input at 60 characters; the same 60 drives the remaining-count label and the limit
        // toast below.
        contentEdit.setFilters(TextInputFilters.getLengthFilters(60));
        contentEdit.addTextChangedListener(this);

        // The names field acts as a button that opens the student picker.
        namesView.setOnClickListener(this);

    }

    public void onEventMainThread(MiidoEventBus event) {

    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        if (REQUEST_SEND_MEDAL_ID == requestCode) {
            BaseModel message = JsonUtils.fromJsonWithDefault(responseString, BaseModel.class,
                    new BaseModel());
            if (message.getCode() == 0) {
                ToastUtils.show(R.string.teacher_medal_send_success);
                finishWithResult(true);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * Clears the shared selection on every exit path, so the next send starts empty. When success
     * is false no result is set, so the caller receives the default canceled result.
     */
    private void finishWithResult(boolean success) {
        SelectionCache.getInstance().clearAll();
        if (success) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_TITLE_IV:
                finishWithResult(false);
                break;
            case R.id.ID_TV_NAMES:
                // Passing false puts the picker in the mode that asks for students and shows the
                // selected count on its confirm button.
                SchoolStudentListActivity.start(this, false, studentRequestCode);
                break;
            case R.id.ID_TV_SEND_MEDAL:
                String content = contentEdit.getText().toString();
                SelectionCache cache = SelectionCache.getInstance();
                // The ids come from the cache as the picker left it. The text is sent as typed,
                // with leading spaces already stripped by the text watcher.
                schoolDataService.reportMiidos(this, cache.getSelectedIds(), content);
                // The loading indicator is closed in onExecute when the response arrives.
                showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whatever the result code, because the picker commits or rolls back the cache
        // itself before finishing instead of returning data in the intent.
        if (requestCode == studentRequestCode) {
            namesView.setText(SelectionCache.getInstance().getSelectedNames());
            updateSendEnabled();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(false);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the characters left; for example, 12 typed gives 60 - 12 = 48.
        leftNumView.setText(60 - s.length() + "");
        updateSendEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        if (value.length() > 0) {
            // Calling setText re-enters this watcher, so leading spaces are dropped one per pass:
            // "  hi" becomes " hi", then "hi".
            if (value.charAt(0) == ' ') {
                contentEdit.setText(value.substring(1, value.length()));
            }
        }
        // Uses the length before any trimming above, so the toast shows when the text has just
        // reached the 60-character cap.
        if (value.length() == 60) {
            ToastUtils.show(R.string.teacher_medal_input_to_max);
        }

    }

    private void updateSendEnabled() {
        // Both conditions are rechecked on every text change and on every return from the picker.
        if (contentEdit.getText().length() > 0 && namesView.getText().length() > 0) {
            sendView.setEnabled(true);
        } else {
            sendView.setEnabled(false);
        }
    }

}
