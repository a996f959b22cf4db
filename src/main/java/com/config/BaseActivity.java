/*
 * Base for the app's activities. It fixes portrait orientation and sends the user to the role's
 * welcome screen when the application's push flag is off. Otherwise it loads the subclass layout
 * and prepares a loading dialog. dialogDisabled gates every show and dismiss, so the dialog is
 * used only between a completed onCreate and onDestroy. Pause and resume are reported to
 * StatService and PageTracker.
 */
package com.config;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.common.LoadingDialog;
import com.tencent.stat.StatService;
import com.util.LogUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public static String welcomeAction = "com.galrerex.miido.welcome";

    public static String teacherWelcomeAction = "com.galrerex.miido.welcome.teacher";


    private LoadingDialog loadingDialog;
    private View contentView;
    /**
     * Starts true, so dialogs stay off if onCreate returns early on the restart path.
     */
    private boolean dialogDisabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //极端情况下app被系统杀死，重新启动app
        if (!MiidoApplication2.pushEnabled) {
            LogUtils.getLogger().logDebug("App killed by system, restart app");
            // Clearing the task drops the whole back stack before the welcome screen opens. A role
            // that is neither parent nor teacher leaves the intent without an action.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            if(MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS){
                intent.setAction(welcomeAction);
            }else if(MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                intent.setAction(teacherWelcomeAction);
            }
            startActivity(intent);
            // Returning here skips setContentView, so loadingDialog stays null and dialogDisabled
            // stays true.
            finish();
            return;
        }
        setContentView(getLayoutId());
        // Enabled before the dialog is built and before subclasses initialise, so onAfterCreate
        // may already call showLoading.
        dialogDisabled = false;
        loadingDialog = new LoadingDialog(getDialogContext());
        onAfterCreate(savedInstanceState);
        	contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

	}

	//布局加载后由onCreate调用，供子类完成初始化
	protected void onAfterCreate(Bundle savedInstanceState) {
	}

    abstract protected int getLayoutId();

	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing must come before the flag is set, because dismissLoading does nothing once
		// dialogDisabled is true.
		dismissLoading();
		dialogDisabled = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.resume();
	}

	public boolean isDialogDisabled() {
		return dialogDisabled;
	}
	

	public void showLoading() {
		try {
			if(loadingDialog != null && !dialogDisabled) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * flag is applied after show, so whether the dialog can be cancelled is set by each call.
     */
    public void showLoadingCancelable(boolean flag) {
        try {
            if (loadingDialog != null && !dialogDisabled) {
                loadingDialog.show();

                loadingDialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void dismissLoading() {
		try{
			if(loadingDialog != null && loadingDialog.isShowing()&&!dialogDisabled) {
				loadingDialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().log("aaaaaaaaaaaaaaaaaaaaa");
		}

	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	protected abstract BaseActivity getDialogContext();
}
