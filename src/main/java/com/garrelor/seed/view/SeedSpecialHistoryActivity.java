/*
 * Shows watering history for one grow-info id, split by a radio group into type 0 (student), 1
 * (class) and 2 (all). Each selection replaces the container with a new SeedHistoryFragment that
 * carries the type and the id as arguments. The intent's defaultType picks the first tab, and
 * isClass 0 hides the class option.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

/**
 * 特殊流水历史记录
 */
public class SeedSpecialHistoryActivity extends TitleBaseActivity {


	private String growInfoId;
	private int defaultType = 0;
	private int isClass = 0;


	/**
	 * The keys written here are the ones onAfterCreate reads back; missing int extras default to
	 * 0.
	 */
	public static void start(Activity activity, String growInfoId,int defaultType,int isClass){
		Intent intent=new Intent();
		intent.putExtra("growinfoid",growInfoId);
		intent.putExtra("defaultType",defaultType);
		intent.putExtra("isClass",isClass);
		intent.setClass(activity,SeedSpecialHistoryActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		growInfoId=getIntent().getStringExtra("growinfoid");
		defaultType = getIntent().getIntExtra("defaultType", 0);
		isClass = getIntent().getIntExtra("isClass", 0);
		initViews();
		initListeners();
	}

	private RadioGroup typeGroup;
	private RadioButton classRadio;

	private void initViews(){
		initTitleBar();
		
		classRadio=(RadioButton)findViewById(R.id.ID_RB_CLASS);
		// The class button is only hidden. A defaultType of 1 still checks it and shows class
		// history.
		if (isClass==0) {
			classRadio.setVisibility(View.GONE);
		}
		
		typeGroup=(RadioGroup)findViewById(R.id.ID_VIEW_RADIOS_HISTORY);
		// The listener is attached before the default button is checked, so that check fires
		// showFragment and loads the first fragment. A defaultType outside 0 to 2 checks nothing
		// and leaves the container empty.
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showFragment(checkedId);
			}
		});
		switch (defaultType){
		case 0:
			RadioButton student=(RadioButton)findViewById(R.id.ID_RB_STUDENT);
			student.setChecked(true);
			break;
		case 1:
			RadioButton classR=(RadioButton)findViewById(R.id.ID_RB_CLASS);
			classR.setChecked(true);
			break;
		case 2:
			RadioButton all=(RadioButton)findViewById(R.id.ID_RB_ALL);
			all.setChecked(true);
			break;
		}
	}
	
	private void initTitleBar() {
		titleText.setText("浇水历史");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
	}

	private void initListeners(){

	}

	@Override
	protected BaseActivity getDialogContext() {
		return SeedSpecialHistoryActivity.this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seed_special_history;
	}

	/**
	 * This screen issues no requests of its own, so replies are ignored.
	 */
	@Override
	public void onExecute(int requestId, String result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT: {
				finish();
				break;
			}
		}
	}

	/**
	 * Unknown ids fall back to type 0. Each call builds a new fragment, and replace drops the
	 * previous one from the container.
	 */
	private void showFragment(int checkedId) {
		int type=0;
		switch (checkedId) {
		case R.id.ID_RB_STUDENT:
			type=0;
			break;
		case R.id.ID_RB_CLASS:
			type=1;
			break;
		case R.id.ID_RB_ALL:
			type=2;
			break;
		}

		Fragment historyFragment=new SeedHistoryFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putString("growinfoid",growInfoId);
		historyFragment.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.ID_VIEW_CONTAIN, historyFragment);
		transaction.commit();
	}

}
