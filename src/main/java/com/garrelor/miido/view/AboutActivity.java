/*
 * Shows the about screen: the app version, rows that open info pages in WebViewActivity, a user
 * agreement link, a device repair entry and a manual update check. initViews wires the layout
 * first. initData then fills the version label, decides from the launch type whether the repair
 * row shows, and binds this activity to the AppUpdater singleton. Clicks are dispatched by view id
 * in onClick, the update check runs through AppUpdater, and the binding is undone in onDestroy.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.manage.AppUpdater;
import com.garrelor.repair.view.DeviceRepairHomeActivity;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.garrelor.useraction.view.UserAgreement;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;

public class AboutActivity extends TitleBaseActivity {
	private TextView versionText;
	private TextView updateText;
	private RelativeLayout functionLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout miidoLayout;
	private RelativeLayout versionInfoLayout;
	private RelativeLayout thanksLayout;
	private View repairLine;
	private RelativeLayout repairLayout;
	private String updateUrl;
	private TextView userAgreementText;
    private int entryType;

    /**
     * Launches the screen with an entry type, which initData reads back under the "type" key; a
     * value of 13 hides the repair row.
     */
    public static void start(Context context, int type) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.about_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		initTitle();
		versionText = (TextView) findViewById(R.id.appVersion);
		updateText = (TextView) findViewById(R.id.appUpdate);
		userAgreementText = (TextView) findViewById(R.id.userag);
        functionLayout = (RelativeLayout) findViewById(R.id.aboutFunction);
		helpLayout = (RelativeLayout) findViewById(R.id.aboutHelp);
		miidoLayout = (RelativeLayout) findViewById(R.id.aboutMiido);
		versionInfoLayout = (RelativeLayout) findViewById(R.id.aboutVersonInfo);
        thanksLayout = (RelativeLayout) findViewById(R.id.rlThanks);
		repairLine = findViewById(R.id.lineRepair);
		repairLayout = (RelativeLayout) findViewById(R.id.rlRepair);
        // Both this and getDialogContext() refer to this activity, so every row shares the one
        // onClick switch.
        userAgreementText.setOnClickListener(this);
        functionLayout.setOnClickListener(getDialogContext());
		helpLayout.setOnClickListener(getDialogContext());
		miidoLayout.setOnClickListener(getDialogContext());
		versionInfoLayout.setOnClickListener(getDialogContext());
        thanksLayout.setOnClickListener(getDialogContext());
		repairLayout.setOnClickListener(getDialogContext());
	}

	private void initTitle() {
		titleText.setText(R.string.about);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
	}

	private void initData() {
		versionText.setText(String.format(getResources().getString(R.string.about_version), AppUtils.getVersionName(this)));
		// Defaults to 1 when no type extra was passed, which keeps the repair row visible; the
		// value is also forwarded to the help page.
		entryType = getIntent().getIntExtra("type", 1);
		if (entryType == 13) {
			repairLayout.setVisibility(View.GONE);
			repairLine.setVisibility(View.GONE);
		} else {
			repairLayout.setVisibility(View.VISIBLE);
			repairLine.setVisibility(View.VISIBLE);
		}

        // Optional updates are turned off before binding, and the callback methods have empty
        // bodies, so this screen reacts to none of the updater's events.
        AppUpdater.getInstance().setAllowOptional(false);
		AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
			@Override
			public void onVersionChecked(boolean isSuccess) {
			}

			@Override
			public void onUpdateDeclined(boolean isSuccess) {

			}

			@Override
			public void onUpdateConfirmed() {

			}

			@Override
			public void onDownloadResult(boolean isFirstRun, boolean isSuccess) {

			}
		}, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;
		case R.id.aboutFunction:
			// Each info row passes its own index to WebViewActivity (0 function, 1 help, 2 miido,
			// 3 thanks); only help also passes entryType.
			WebViewActivity.start(this, 0);
			break;
		case R.id.aboutHelp:
			WebViewActivity.start(this, 1, entryType);
			break;
		case R.id.aboutMiido:
			WebViewActivity.start(this, 2);
			break;
		case R.id.aboutVersonInfo:
			AppUpdater.getInstance().checkUpdate();
			break;
		case R.id.rlRepair: {
			Intent intent = new Intent(this, DeviceRepairHomeActivity.class);
			startActivity(intent);
		}

			break;
		case R.id.rlThanks:
			WebViewActivity.start(this, 3);
			break;
        case R.id.userag:
            Intent intent = new Intent(this,UserAgreement.class);
            startActivity(intent);
            break;
		default:
			break;
		}
	}

	@Override
	public void onExecute(int flag, String result) {
		// The base code is checked first, and only on 0 is the same JSON parsed again as
		// VersionUpdateModel, with an empty instance as the default. A null datainfo or a non-zero
		// code both show the current-version text. Otherwise the download URL is kept, and the
		// label shows the new-version prefix followed by the version string.
		BaseModel model = (BaseModel) JsonUtils.fromJson2(result, BaseModel.class);
		if (model.code == 0) {
			VersionUpdateModel versionUpdateModel = (VersionUpdateModel)JsonUtils.fromJsonWithDefault(result, VersionUpdateModel.class,  new VersionUpdateModel());
			if (versionUpdateModel.getDatainfo() == null) {
				updateText.setText(R.string.about_current_version);
				return;
			}
			updateUrl = versionUpdateModel.getDatainfo().getUrl();
			updateText.setText(getResources().getText(R.string.about_new_version) + versionUpdateModel.getDatainfo().getVersion());
		} else {
			updateText.setText(R.string.about_current_version);
		}
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind made in initData.
        AppUpdater.getInstance().unbind();
    }

}
