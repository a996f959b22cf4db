/*
 * Lets the user pick how to verify identity: through the old phone, through WeChat, or through the
 * customer service screen. The phone row shows the logged-in number with its middle digits masked.
 * The WeChat row appears only when the caller passes both isWeChat and isService as true. launch
 * opens the screen for result with request code 102, and when request code 102 comes back with
 * RESULT_OK, this screen passes RESULT_OK on to its caller and closes.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.manage.UserSession;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;

public class CheckWaysActivity extends TitleBaseActivity {
    private LinearLayout phoneCheckLayout;
    private TextView phoneCheckText;
    private LinearLayout weixinCheckLayout;
    private View weixinCheckLine;
    private TextView weixinCheckText;
    private LinearLayout customerCheckLayout;
    private String weChatName;
    private boolean isWeChat;
    private boolean isService;

    /**
     * The three extras are read back in initData, and request code 102 is the same value
     * onActivityResult checks for.
     */
    public static void launch(Activity activity,String weChatName,boolean isWeChat,boolean isService) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckWaysActivity.class);
        intent.putExtra("weChatName", weChatName);
        intent.putExtra("isWeChat", isWeChat);
        intent.putExtra("isService", isService);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_check_ways;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        phoneCheckLayout = (LinearLayout) findViewById(R.id.ll_phone_check);
        phoneCheckText = (TextView) findViewById(R.id.tv_phone_check);
        phoneCheckLayout.setOnClickListener(this);
        weixinCheckLayout = (LinearLayout) findViewById(R.id.ll_weixin_check);
        weixinCheckLine = (View) findViewById(R.id.view_weixin_check_line);
        weixinCheckText= (TextView) findViewById(R.id.tv_weixin_check);
        weixinCheckLayout.setOnClickListener(this);
        customerCheckLayout=(LinearLayout) findViewById(R.id.ll_customer_check);
        customerCheckLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                closePage();
                break;
            case R.id.ll_phone_check:
                OldPhoneCheckActivity.start(this);
                break;
            case R.id.ll_weixin_check:
                PhoneChangeByWeChatActivity.start(this);
                break;
            case R.id.ll_customer_check:
                startActivity(new Intent(getDialogContext(), MyServiceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int reqcode, String response) {

    }
    private void initData() {
        String phone= UserSession.getUserName();
        if (!StringUtils.isEmpty(phone)) {
            // Keeps the first three and the last four of eleven characters, for example
            // "13812345678" becomes "138****5678"; the name must have at least 11 characters or
            // substring throws.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneCheckText.setText(phone);
            
        }
        weChatName = getIntent().getStringExtra("weChatName");
        isWeChat = getIntent().getBooleanExtra("isWeChat",false);
        isService = getIntent().getBooleanExtra("isService",false);
        // Both flags must be true; for example, isWeChat true with isService false hides the
        // WeChat row and its divider line.
        if (isWeChat&&isService){
            weixinCheckLayout.setVisibility(View.VISIBLE);
            weixinCheckLine.setVisibility(View.VISIBLE);
            weixinCheckText.setText(weChatName);
        }else{
            weixinCheckLayout.setVisibility(View.GONE);
            weixinCheckLine.setVisibility(View.GONE);
        }

    }
    /**
     * Both this path and the back-key path in onKeyDown end in closePage.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes success back to the screen that launched this one, so the verification flow
        // unwinds in a single step.
        if(requestCode==102&&resultCode==RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }

    }
    private void initTitleBar() {
        titleText.setText("选择验证方式");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }
}
