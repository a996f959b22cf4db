/*
 * Base fragment that records the host context and activity from the attach callbacks and reaches
 * the host as a BaseActivity to show or hide its loading indicator. Request failures hide that
 * indicator and show a toast. Being abstract, it leaves the click handler and any other callback
 * methods to subclasses.
 */
package com.galrerex.miido.teacher.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.telbelix.view.ResultCallback;
import com.config.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.util.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		ResultCallback {

	protected Context context;
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Yields null both when the fragment has no activity and when the host is some other activity
	 * type; only the second case is logged.
	 */
	public BaseActivity getMiidoActivity() {
		FragmentActivity act = getActivity();
		BaseActivity baseAct = null;

		if (act == null) {
			baseAct = null;
		} else {
			if (act instanceof BaseActivity) {
				baseAct = (BaseActivity) act;
			} else {
				LogUtils.getLogger("Miido").log(
						"This activity is not BaseActivity");
			}
		}
		return baseAct;
	}

	
	@Override
	public void onError(int operation, VolleyError error) {
		// Failures that arrive after the fragment has left its activity are dropped, so no loading
		// or toast call reaches a host that is gone.
		if(getActivity() == null || isDetached()) {
			return;
		}
		hideLoading();
		if(getActivity() != null) {
		    ToastUtils.show(R.string.operation_fail);
		}
	}

	@Override
	public void onNetworkError(int operation) {
		// Same guard as onError, so a late network failure on a detached fragment does nothing.
		if(getActivity() == null || isDetached()) {
			return;
		}
        hideLoading();
        if(getActivity() != null) {
            ToastUtils.show(R.string.net_error);
        }
	}
	
	/**
	 * Each call looks the host up again, so this is a no-op while detached or hosted by a
	 * non-BaseActivity.
	 */
	public void showLoading(){
		if(getMiidoActivity() != null){
			getMiidoActivity().showLoading();
		}
	}
	
	public void hideLoading(){
		if(getMiidoActivity() != null){
			getMiidoActivity().dismissLoading();
		}
	}
}
