package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.util.TextInputFilters;

/**
 * Editor for a comment on an answer, or for a reply to one of its comments. It sends nothing
 * itself: the text, the anonymity flag and the reply target go back to the caller as result
 * extras (content, anonymity, replyUid, commentid), and the caller submits them.
 */
public class AnswerCommentEditActivity extends TitleBaseActivity {

    private EditText commentEdit;
    private ImageView checkIcon;
    private int anonymity = 0;
    private String replyUid;
    private int commentId;

    /**
     * @param nickname the replied user's name, empty for a plain comment
     * @param replyUid the replied user's id, empty for a plain comment
     * @param commentId the replied comment's id, 0 for a plain comment
     */
    public static void start(Activity activity, int requestCode, String nickname, String replyUid, int commentId) {
        Intent intent = new Intent();
        intent.setClass(activity, AnswerCommentEditActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("replyUid", replyUid);
        intent.putExtra("commentid", commentId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_comment_edit;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("发布");

        commentEdit = (EditText) findViewById(R.id.etComment);
        commentEdit.setFilters(TextInputFilters.getLengthFilters(500));
        LinearLayout checkLayout = (LinearLayout) findViewById(R.id.llCheck);
        checkLayout.setOnClickListener(this);
        checkIcon = (ImageView) findViewById(R.id.ivCheck);

        String nickname = getIntent().getStringExtra("nickname");
        replyUid = getIntent().getStringExtra("replyUid");
        commentId = getIntent().getIntExtra("commentid", 0);
        if (TextUtils.isEmpty(nickname)) {
            titleText.setText("写评论");
            commentEdit.setHint("写下你的评论");
        } else {
            titleText.setText("回复");
            commentEdit.setHint("回复 " + nickname);
        }
        setAnonymity(0);
    }

    private void setAnonymity(int state) {
        if (state == 0) {
            checkIcon.setBackgroundResource(R.drawable.ic_checkbox_normal);
        } else {
            checkIcon.setBackgroundResource(R.drawable.ic_checkbox_checked);
        }
        anonymity = state;
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    @Override
    public void onExecute(int taskId, String json) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            hideKeyboard();
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            String content = commentEdit.getText().toString().trim();
            if (content.length() <= 0) {
                ToastUtils.show("请输入评论内容");
                return;
            }
            hideKeyboard();
            Intent data = new Intent();
            data.putExtra("content", content);
            data.putExtra("anonymity", anonymity);
            data.putExtra("replyUid", replyUid == null ? "" : replyUid);
            data.putExtra("commentid", commentId);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.llCheck) {
            setAnonymity(anonymity == 0 ? 1 : 0);
        }
    }
}
