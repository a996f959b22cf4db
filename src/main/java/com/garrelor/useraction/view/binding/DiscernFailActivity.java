/*
 * Shows a failed-scan screen whose title and reason come from the title and message extras; each
 * replaces the layout's text only when it is non-empty. The back area in the title bar and the
 * retry button both just finish this screen, returning to whatever launched it.
 */
package com.garrelor.useraction.view.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

public class DiscernFailActivity extends BaseActivity {

	
	private TextView titletext;//标题文字
	private TextView failTitleView;
	private TextView failCauseView;
	private LinearLayout titleleft;//左边布局
    private ImageView titleleftimg;//左边图片
	private Button retry;
	
	private String failTitle;
	private String failCause;

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.discern_fail_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		titletext = (TextView) findViewById(R.id.title_name);
        titletext.setText("重新扫描");

        titleleft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleleftimg = (ImageView) findViewById(R.id.title_leftimg);
        titleleftimg.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

        titleleft.setVisibility(View.VISIBLE);
        // Clicks come back to onClick, which tells the back area and the retry button apart by
        // view id.
        titleleft.setOnClickListener(this);

		failTitleView = (TextView) findViewById(R.id.tvFailTitle);
		failCauseView = (TextView) findViewById(R.id.tvFailCause);

		retry = (Button) findViewById(R.id.btnAgainTry);
		retry.setOnClickListener(this);

		// Both extras are tested with isEmpty(), so the caller must supply both; an empty string
		// keeps the layout's default text.
		failTitle = getIntent().getStringExtra("title");
		failCause = getIntent().getStringExtra("message");
		if(!failTitle.isEmpty()){
			failTitleView.setText(failTitle);
		}
		if(!failCause.isEmpty()){
			failCauseView.setText(failCause);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.galrerex.miido.lib.R.id.title_left:
				// 返回
				finish();
				break;
			// Retry also just finishes, so the rescan happens on the screen underneath.
			case R.id.btnAgainTry:
				//再次扫描
				finish();
			default:
				break;
		}
	}
}
