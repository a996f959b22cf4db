/*
 * Shows a wallet screen with a title bar whose left area returns to the previous screen.
 * onAfterCreate looks up the balance, top-up and list views. Beyond that it only sets the title
 * text and makes the back area visible and clickable, so the wallet views keep whatever the layout
 * defines.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

//钱包
public class WalletActivity extends BaseActivity{
    private TextView walletTime;//时间
    private TextView walletBalance;//余额
    private TextView walletBalanceNumber;//余额数字
    private TextView walletTopup;//充值
    private Button walletBalanceButton;//充值按钮
    private ListView walletList;
    private  LinearLayout titleLeft;//返回键
    private ImageView titleLeftImage;//返回图标
    private TextView titleName;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        walletTime = (TextView) findViewById(R.id.walletTime);//时间
        walletBalance = (TextView) findViewById(R.id.walletBalance);
        walletBalanceNumber = (TextView) findViewById(R.id.walletBalanceNumber);
        walletTopup = (TextView) findViewById(R.id.walletTopup);//充值
        walletBalanceButton = (Button) findViewById(R.id.walletBalanceButton);
        walletList = (ListView) findViewById(R.id.walletList);
        // The back area's id and icon come from the shared lib R class, so they must exist in a
        // layout merged into wallet_activity.
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);//返回部分
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);//返回图标
        // The back area is made visible and given this activity as its click listener, which
        // routes taps to onClick.
        titleLeft.setVisibility(View.VISIBLE);
        titleName = (TextView) findViewById(R.id.title_name);//标题
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeft.setOnClickListener(this);
        titleName.setText("觅豆钱包");


    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and finish closes this activity. Taps on any other view
        // do nothing.
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left: // 返回
                finish();
                break;
        }
    }
}
