/*
 * Shows the message-center hub with three rows (system messages, replies and Q&A), each with its
 * own red dot, and opens the matching list screen when a row is tapped. The dots are recomputed
 * from MessageFlagStore in onResume, so they reflect flags that the list screens clear when they
 * load their data. Taps reach onClick because each row registers this activity as its click
 * listener.
 */
package com.galrerex.miido.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.manage.MessageFlagStore;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;

/**
 * 消息中心
 */
public class MessageUserActivity extends TitleBaseActivity {

    /**
     * Each row layout is paired with the TextView used as its red dot; the dot is only shown or
     * hidden here, never given text.
     */
    private LinearLayout msgLayout;
    private TextView msgRedPoint;
    private LinearLayout replyLayout;
    private TextView replyRedPoint;
    private LinearLayout answerLayout;
    private TextView answerRedPoint;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_user;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Status bar styling comes before the base class setup, and the views are looked up only
        // after that setup has run.
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        initExtras();
    }

    private void initViews() {
        initTitleBar();
        msgLayout = (LinearLayout) findViewById(R.id.ll_user_msg);
        // Registers this activity as the row's listener, so a tap lands in onClick below.
        msgLayout.setOnClickListener(this);
        msgRedPoint = (TextView) findViewById(R.id.tvRedPointMsg);
        replyLayout = (LinearLayout) findViewById(R.id.ll_user_reply);
        replyLayout.setOnClickListener(this);
        replyRedPoint = (TextView) findViewById(R.id.tvRedPointReply);
        answerLayout = (LinearLayout) findViewById(R.id.ll_user_answer);
        answerLayout.setOnClickListener(this);
        answerRedPoint = (TextView) findViewById(R.id.tvRedPointAnswer);
    }
    
    private void initTitleBar( ) {
        this.titleText.setText("消息");
        this.titleLeftLayout.setVisibility(View.VISIBLE);
        this.titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initExtras( ) {
    }

    @Override
    public void onExecute(int code, String text) {
        // Hides the loading indicator only when isDialogDisabled() is false; the code and text
        // arguments are not used.
        if (!isDialogDisabled( )) {
            dismissLoading( );
        }
    }

    @Override
    protected void onResume( ) {
        super.onResume( );
        // The dots are refreshed on every resume, not just on create, so returning from a list
        // screen that cleared its flag hides that dot.
        updateRedPoints();
    }

    private void updateRedPoints( ) {
        // Each flag maps straight to a visibility: true gives VISIBLE, and false gives GONE, so
        // the hidden dot takes no space in the row.
        if( MessageFlagStore.isShowSystemMessagePoint() ) {
            msgRedPoint.setVisibility(View.VISIBLE);
        } else {
            msgRedPoint.setVisibility(View.GONE);
        }
        if( MessageFlagStore.isShowUserMessageReplay() ) {
            replyRedPoint.setVisibility(View.VISIBLE);
        } else {
            replyRedPoint.setVisibility(View.GONE);
        }
        if( MessageFlagStore.isShowUserMessageAnswer() ) {
            answerRedPoint.setVisibility(View.VISIBLE);
        } else {
            answerRedPoint.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // The title bar's back control closes the hub. Each of the other three ids opens its list
        // screen with a plain intent that has no extras and no request code.
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish( );
        } else if (view.getId() == R.id.ll_user_msg) {
            Intent intent = new Intent(getDialogContext(), MessageUserMsgActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_user_reply) {
            Intent intent = new Intent(getDialogContext(), MessageUserReplyActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_user_answer) {
            Intent intent = new Intent(getDialogContext(), MessageUserAnswerActivity.class);
            startActivity(intent);
        }
    }
}
