/*
 * Base fragment that turns request failures into a toast and drives a loading dialog owned by the
 * host BaseActivity. onError and onNetworkError both close the dialog before showing a failure or
 * network message. Every dialog call goes through getBaseActivity, which yields null when there is
 * no suitable host, and the call then does nothing.
 */
package com.config;

import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.hjq.toast.ToastUtils;
import com.telbelix.view.ResultCallback;
import com.galrerex.miido.lib.R;
import com.util.LogUtils;

public abstract class BaseFragment2 extends BaseFragment implements ResultCallback {
    /**
     * Returns null when the fragment has no activity, and also when the host is some other
     * FragmentActivity type; only the second case is logged.
     */
    public BaseActivity getBaseActivity() {
        BaseActivity activity = null;
        FragmentActivity activity2 = getActivity();
        if (activity2 == null) {
            return null;
        }
        if (activity2 instanceof BaseActivity) {
            return (BaseActivity) activity2;
        }
        LogUtils.getLogger("Miido").debug("This activity is not BaseActivity");
        return activity;
    }

    @Override
    public void onError(int action, VolleyError error) {
        // Nothing happens while detached; the toast is also skipped when no activity is attached.
        if (!isDetached()) {
            dismissLoadingDialog();
            if (getActivity() != null) {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onNetworkError(int action) {
        if (!isDetached()) {
            dismissLoadingDialog();
            if (getActivity() != null) {
                ToastUtils.show(R.string.net_error);
            }
        }
    }

    public void showLoadingDialog() {
        // Logs whether the host lookup gave null before trying to show the dialog.
        LogUtils.getLogger().debug("dialog" + (getBaseActivity() == null));
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public void dismissLoadingDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissLoading();
        }
    }
}
