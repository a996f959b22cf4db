/*
 * Builds a loading dialog from widget_loading_dialog that the user cannot dismiss by tapping
 * outside it.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

public class LoadingDialog extends AlertDialog {
    private String message = null;

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
    private ProgressBar progressBar;
    private TextView tipsMsgView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after setContentView, because findViewById searches the
        // layout the dialog has inflated.
        this.setContentView(R.layout.widget_loading_dialog);
        tipsMsgView = (TextView)this.findViewById(R.id.tips_loading_msg);
        // message is copied into the tip view once, when the dialog is created, so only its value
        // at that moment is shown.
        tipsMsgView.setText(message);
        progressBar = (ProgressBar)this.findViewById(R.id.loading_progress);
    }


}
