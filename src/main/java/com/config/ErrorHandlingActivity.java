/*
 * Handles ResultCallback failures by dismissing the loading dialog and toasting a network or
 * generic failure message. The task id is ignored, and nothing happens while dialogs are disabled.
 */
package com.config;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telbelix.view.ResultCallback;
import com.galrerex.miido.lib.R;

public abstract class ErrorHandlingActivity extends BaseActivity implements ResultCallback {

	@Override
	public void onNetworkError(int taskId) {
		if (!isDialogDisabled()) {
			dismissLoading();
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(int taskId, VolleyError e) {
		if (!isDialogDisabled()) {
			dismissLoading();
			Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
