/*
 * Records its host, inflates the subclass layout, then calls initView on the new view and initData
 * before returning the view.
 */
package com.config;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context hostContext;
    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        // The support library's onAttach(Context) also calls onAttach(Activity) when the host is
        // an activity, so both fields get set.
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout parameters are not applied.
        View view = inflater.inflate(getLayoutId(), null);
        initView(view);
        initData(savedInstanceState);
        return view;
    }

    abstract protected int getLayoutId();

    abstract protected void initView(View view);

    abstract protected void initData(Bundle savedInstanceState);
}
