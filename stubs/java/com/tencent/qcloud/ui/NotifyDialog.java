// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** A dialog asking to confirm tag; OK calls the listener, Cancel just closes. */
public class NotifyDialog extends DialogFragment {
    private String tag;
    private DialogInterface.OnClickListener listener;

    public void show(String tag, FragmentManager fragmentManager, DialogInterface.OnClickListener listener) {
        this.tag = tag;
        this.listener = listener;
        show(fragmentManager, "NotifyDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(tag)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
