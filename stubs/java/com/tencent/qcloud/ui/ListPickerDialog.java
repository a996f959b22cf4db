// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** A dialog listing choices; the listener gets the index picked. */
public class ListPickerDialog extends DialogFragment {
    private String[] list;
    private DialogInterface.OnClickListener listener;

    public void show(String[] list, FragmentManager fragmentManager, DialogInterface.OnClickListener listener) {
        this.list = list;
        this.listener = listener;
        show(fragmentManager, "ListPickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (list == null) {
            // Re-created by the system without its choices: nothing to pick from.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return new Dialog(getActivity());
        }
        return new AlertDialog.Builder(getActivity()).setItems(list, listener).create();
    }
}
