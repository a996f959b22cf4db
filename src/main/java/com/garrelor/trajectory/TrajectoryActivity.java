/*
 * Screen that inflates the trajectory layout and handles only the title's left button, which
 * closes it; view setup and response handling are empty.
 */
package com.garrelor.trajectory;

import android.os.Bundle;
import android.view.View;

import com.config.ActivityStack;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.galrerex.miido.teacher.R;

public class TrajectoryActivity extends ErrorHandlingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.trajectory_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
    }

    @Override
    public void onExecute(int actionId, String response) {

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Closes this screen, then drops it from ActivityStack so the stack no longer holds a
            // finished activity.
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                ActivityStack.getInstance().removeActivity(getDialogContext());
                break;

            default:
                break;
        }

    }

    /**
     * Returns this activity as the dialog host.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }
}
