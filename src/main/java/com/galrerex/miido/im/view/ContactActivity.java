/*
 * Hosts ContactFragment in the ID_VIEW_CONTAIN container of its layout, attaching it once from
 * onAfterCreate with an empty argument bundle. It handles no clicks or responses itself.
 */
package com.galrerex.miido.im.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.galrerex.miido.lib.R;

public class ContactActivity extends ErrorHandlingActivity {


    @Override
    protected BaseActivity getDialogContext() {
        return ContactActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_im_demo_ui_activity_contact;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        //腾讯IM
        showContactFragment();
    }

    @Override
    public void onExecute(int type, String json) {

    }

    @Override
    public void onClick(View v) {

    }


    private void showContactFragment() {
        Fragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ID_VIEW_CONTAIN, fragment);
        // commit is asynchronous, so the fragment attaches after onAfterCreate returns; replace
        // also removes any fragment already in the container.
        transaction.commit();
    }


}
