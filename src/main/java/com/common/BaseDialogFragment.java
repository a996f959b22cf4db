package com.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Base of the app's dialog fragments. They lay out their whole content themselves, so the window
 * has no title bar. When the dialog's views are destroyed, clearReferences lets a subclass drop
 * its listeners and views; releaseViews does that for a set of views.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        clearReferences();
        super.onDestroyView();
    }

    /**
     * Called when the dialog's views go away; subclasses drop what they hold there. The base
     * holds nothing.
     */
    public void clearReferences() {
    }

    /** Detaches click listeners from the views and the pictures from image views. */
    protected void releaseViews(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(null);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        }
    }
}
