/*
 * Account screen that shows the stored user name and real name from UserSession, opens nickname
 * editing and password change, and logs out after confirmation. The "type" extra picks the title
 * and labels. A session of user type 13 locks the nickname row. The caller gets result code 100
 * from the check button and 101 after logout.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;

public class UserInfoActivity extends BaseActivity{
	private Button exitButton;
	private TextView titleName;
	private TextView phoneText;
	private ImageView backImage;
	private TextView nickNameLabel;
	private TextView nameText;
	private LinearLayout titleLeft;
	/**
	 * 0 selects user labels and 1 teacher labels; any other value leaves the layout's default
	 * texts.
	 */
	private int type =0;
	private Button checkButton;
	private View nickNameView;


	/**
	 * Starts for result with request code 1.
	 */
	public static void start(Activity activity,int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(activity, UserInfoActivity.class);
		activity.startActivityForResult(intent, 1);
	}


	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.userinfo_activity;
	}


	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		this.titleLeft = (LinearLayout)this.findViewById(com.galrerex.miido.lib.R.id.title_left);
		this.backImage = (ImageView) this.findViewById(R.id.title_leftimg);
		this.titleName = (TextView) this.findViewById(R.id.title_name);
		this.checkButton = (Button) this.findViewById(R.id.checkUser);
		this.exitButton = (Button) this.findViewById(R.id.exitUser);
		this.exitButton.setOnClickListener(this);
		this.checkButton.setOnClickListener(this);
		this.titleLeft.setVisibility(View.VISIBLE);
		this.backImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
		titleLeft.setOnClickListener(this);
		this.phoneText = (TextView) this.findViewById(R.id.phonenumber_set);
		this.phoneText.setText(UserSession.getUserName());
		this.nickNameView= findViewById(R.id.ID_VIEW_NIKE_NAME);
		nickNameLabel = (TextView) findViewById(R.id.ID_USER_INFO_NIKE_NAME);
		nameText = (TextView) findViewById(R.id.ID_USER_INFO_NAME);
		nickNameView.setOnClickListener(this);
		findViewById(R.id.ID_VIEW_PWD).setOnClickListener(this);

		// For user type 13 the nickname row cannot be clicked and the name text loses its compound
		// drawables; the check button is hidden in both branches.
		if(UserSession.getUserType()== 13) {
            checkButton.setVisibility(View.GONE);
            nickNameView.setEnabled(false);
            nickNameView.setClickable(false);
            nameText.setCompoundDrawables(null, null, null, null);
        }else{
            checkButton.setVisibility(View.GONE);
        }
		this.type = getIntent().getIntExtra("type", 0);
		if (type ==0) {
			this.titleName.setText(R.string.user_info);
            checkButton.setText(R.string.user_to_teacher);
			nickNameLabel.setText(R.string.user_nike_name);
		} else if (type ==1) {
			this.titleName.setText(R.string.teacher_info);
            checkButton.setText(R.string.teacher_to_user);
            nickNameLabel.setText(R.string.user_name);
		}
		// The real name is shown in nameText whatever the type.
		nameText.setText(UserSession.getRealName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.galrerex.miido.lib.R.id.title_left:
			this.finish();
			break;
		case R.id.exitUser:
            showLogoutDialog();
			break;
		case R.id.ID_VIEW_NIKE_NAME://昵称
			EditNicknameActivity.start(this,UserSession.getRealName());
			break;
		case R.id.ID_VIEW_PWD://修改密码
			BackPasswordActivity.start(this, 2,null);
			break;
		case R.id.checkUser:
          // Returns result code 100 with no data before finishing.
          setResult(100);
		  this.finish();
		  break;
		default:
			break;	
		}
	}
	public void showLogoutDialog(){
		// Back cannot dismiss this dialog, but touching outside can. Confirming clears the session
		// and stored devices before returning 101, so the caller sees a logged-out state.
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(true);
		builder.setMessage(R.string.user_hint_logout);
		builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Canceled.
						dialog.dismiss();
					}
				});
		CustomDialog.DialogBuilder alertDialog2 = builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						UserSession.logout();
						UserSession.clearDevices();
						setResult(101);
						UserInfoActivity.this.finish();
					}
				});
		CustomDialog alert = alertDialog2.create();
		alert.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with RESULT_OK is read as a nickname update from the "nikename" extra.
		if(requestCode==1&&resultCode==Activity.RESULT_OK) {
		    nameText.setText(data.getStringExtra("nikename"));
		}
	}
}
