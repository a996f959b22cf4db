/*
 * Shows the outcome of a payment attempt from the int "type" extra: 0 success, 1 failure, 2
 * abnormal, each with its own icon, texts and buttons. Its result code tells the caller what to do
 * next. RESULT_OK is returned for types 0 and 2, and 10001 when the user asks to pay again. On a
 * failure, leaving by back or "know" sets no result. The screen must be opened through start so
 * that the caller gets the result under request code 1.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;

/**
 * 收银台，支付结果展示
 */
public class AccountPayResultActivity extends TitleBaseActivity {
    private ImageView statusIcon;
    private Button doButton;
    private Button knowButton;
    private TextView statusTitleView;
    private TextView statusDesView;

    /**
     * A missing "type" extra reads as 0, so the success layout is shown.
     */
    private int resultType;      //0:成功；1：失败；2：异常
    private String miidoId;
    private String miidoName;

    /**
     * The request code is fixed at 1, which the checkout screen checks. The "phoneNum" extra is
     * written here but not read back by this class.
     */
    public static void start(Activity context, String functionId, String functionName, String userPhone, int type) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", functionId);
        intent.putExtra("miidoName", functionName);
        intent.putExtra("phoneNum", userPhone);
        intent.putExtra("type", type);
        intent.setClass(context, AccountPayResultActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay_result;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        loadResultFromIntent();
    }

    private void initTitleBar() {
        titleText.setText("收银台");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initViews() {
        initTitleBar();

        statusIcon = (ImageView) findViewById(R.id.ivPayStatus);
        statusTitleView = (TextView) findViewById(R.id.tvPayStatus);
        statusDesView = (TextView) findViewById(R.id.tvPayDes);
        doButton = (Button) findViewById(R.id.btnDo);
        doButton.setOnClickListener(this);
        knowButton = (Button) findViewById(R.id.btnKnow);
        knowButton.setOnClickListener(this);
    }

    /**
     * 根据不同类型的结果判断界面显示
     */
    private void loadResultFromIntent() {
        this.miidoId = getIntent().getStringExtra("miidoId");
        this.miidoName = getIntent().getStringExtra("miidoName");
        this.miidoName = getIntent().getStringExtra("miidoName");
        this.resultType = getIntent().getIntExtra("type", 0);
        // Each case sets the icon, title, description and its alignment. Only type 2 hides the
        // second button, leaving one button that acts as acknowledgement.
        switch (resultType) {
            case 0: {
                statusIcon.setBackgroundResource(R.drawable.pay_complete);
                statusTitleView.setText(getString(R.string.pay_result_status_title0));
                statusDesView.setText(getString(R.string.pay_result_status_des0, miidoName));
                statusDesView.setGravity(Gravity.LEFT);

                doButton.setText(getString(R.string.pay_update_person_info));
                knowButton.setVisibility(View.VISIBLE); //知道了
            }
            break;
            case 1: {
                statusIcon.setBackgroundResource(R.drawable.pay_fail);
                statusTitleView.setText(getString(R.string.pay_result_status_title1));
                statusDesView.setText(getString(R.string.pay_result_status_des1));
                statusDesView.setGravity(Gravity.CENTER);

                doButton.setText(getString(R.string.pay_try));
                knowButton.setVisibility(View.VISIBLE); //知道了
            }
            break;
            case 2: {
                statusIcon.setBackgroundResource(R.drawable.pay_abnormal);
                statusTitleView.setText(getString(R.string.pay_result_status_title2));
                statusDesView.setText(getString(R.string.pay_result_status_des2));
                statusDesView.setGravity(Gravity.LEFT);
                doButton.setText(getString(R.string.i_know));
                knowButton.setVisibility(View.GONE);  //隐藏知道了
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String content) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finishWithResult();
                break;
            case R.id.btnDo:
                switch (resultType) {
                    case 0: {//修改个人信息
                        // After opening the payer info page it still returns RESULT_OK, so
                        // checkout closes behind this screen.
                        PayerInfoFinishActivity.start(this, UserSession.getUserName(), miidoId); //跳转到修改个人信息
                        setResult(RESULT_OK);
                        break;
                    }
                    case 1://重新支付
                        // 10001 makes the checkout screen call submitPay again with its current
                        // choices.
                        setResult(10001);
                        break;
                    case 2:   //知道了
                        setResult(RESULT_OK);
                        break;
                    default:
                        break;
                }
                finish();
                break;
            case R.id.btnKnow:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 sets no result, so the caller gets the platform default RESULT_CANCELED and leaves
     * checkout open for another try.
     */
    private void finishWithResult() {
        switch (resultType) {
            case 0:
                setResult(RESULT_OK);
                break;
            case 2:
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * 当点击屏幕上的"BACK"键时,退出当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult, so it returns the same result as the title
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
