/*
 * Base fragment that hands loading-indicator and request-failure handling to its host activity.
 * The loading helpers go through getBaseActivity, which returns null unless the host is a
 * BaseActivity, so they do nothing in that case. Both ResultCallback failure hooks stop early once
 * the fragment has no activity or is detached; otherwise they hide the indicator and show a
 * failure toast.
 */
package com.galrerex.miido.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.telbelix.view.ResultCallback;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ResultCallback {
    protected Activity activity;
    protected Context context;
    /**
     * Returns null both before attachment and when the host is another kind of activity; only the
     * second case is logged.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return null;
        }

        if (fragmentActivity instanceof BaseActivity) {
            return (BaseActivity) fragmentActivity;
        } else {
            LogUtils.getLogger("Miido").log("This activity is not BaseActivity");
            return null;
        }
    }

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
    @Override
    public void onError(int requestId, VolleyError error) {
        // Stopping here avoids touching the host or showing a toast after the fragment has left
        // its activity.
        if ((getActivity() == null || isDetached())) {
            return;
        }
        hideLoading();
        if (getActivity() != null) {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        if ((getActivity() == null || isDetached())) {
            return;
        }
        hideLoading();
        if (getActivity() != null) {
            ToastUtils.show(R.string.net_error);
        }
    }

    public void showLoading(){
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public void hideLoading(){
        if (getBaseActivity() != null) {
            getBaseActivity().dismissLoading();
        }
    }
}
