/*
 * Text editor for posting or replying to a comment, opened with startActivityForResult. The
 * optional messageToName extra decides the title and the hint. A non-empty entry sent with the
 * title's right button comes back to the caller as the "content" extra with RESULT_OK. Leaving
 * through the back key or the title's left button goes through tryExit, which closes at once if
 * nothing was typed and otherwise asks before discarding.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

public class SeedCommentEditActivity extends TitleBaseActivity {
    private EditText contentEdit;
    private String messageToName;

    private CustomDialog dialog;

    /**
     * 提示参数
     * messageToName 要问谁 类型：String
     */
    public static void start(Activity activity, int requestCode, String messageToName) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedCommentEditActivity.class);
        intent.putExtra("messageToName", messageToName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_comment_edit_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // The keyboard is asked to show on entry and the window resizes around it, so the input
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initEditor();
        initHint();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    private void initEditor() {
        initTitleBar();
        contentEdit = (EditText) findViewById(R.id.etContent);
        // Input is capped at 1000 characters through the shared length filters.
        contentEdit.setFilters(TextInputFilters.getLengthFilters(1000));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Calling setText runs this watcher again, so leading spaces are stripped one per
                // pass: "  hi" becomes " hi" and then "hi". Text made only of spaces ends up
                // empty, and the send check then refuses it.
                if (text.length() > 0 && text.charAt(0) == ' ') {
                    contentEdit.setText(text.substring(1, text.length()));
                }
            }
        });
    }


    private void initTitleBar() {
        // initHint, called after this, overwrites the title set here based on messageToName.
        titleText.setText("回复评论");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("发送");
    }

    /**
     * Runs after initEditor because it sets the hint on contentEdit. An empty or missing name
     * gives the new-comment title and hint; a name "A" gives the reply title and the hint "回复A：".
     */
    private void initHint() {
        messageToName = getIntent().getStringExtra("messageToName");
        if (TextUtils.isEmpty(messageToName)) {
            titleText.setText("发布评论");
            contentEdit.setHint("写评论");
        } else {
            titleText.setText("回复评论");
            contentEdit.setHint("回复" + messageToName + "：");
        }

    }

    @Override
    public void onExecute(int requestId, String extra) {
        if (isDialogDisabled()) return;
        dismissLoading();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            tryExit();
        } else if (id == R.id.ID_VIEW_TITLE_RIGHT) {
            // Only an empty string is refused; leading spaces are already stripped, but other
            // whitespace such as a newline still counts as content.
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                ToastUtils.show("发送的内容不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("content", contentEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryExit();
            // Returning true consumes the back key, so the base class does not finish the screen
            // before tryExit decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 尝试退出
     */
    private void tryExit() {
        // The keyboard is hidden first, both when finishing and before the confirmation dialog
        // appears.
        hideKeyboard();
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            finish();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(SeedCommentEditActivity.this);
        // The later setCancelable(false) overrides this call. The dialog's own setCancelable and
        // setCanceledOnTouchOutside calls below also turn off back-key and outside-touch
        // dismissal, so only the two buttons close it.
        builder.setCancelable(true);
        builder.setOutsideCancelable(true);
        builder.setCancelable(false);
        // The negative button discards the text by finishing this screen without setting a result.
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SeedCommentEditActivity.this.finish();
            }
        });
        builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setTitle("提示");
        builder.setMessage("返回将放弃当前已输入的内容，真的要返回吗？");
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
