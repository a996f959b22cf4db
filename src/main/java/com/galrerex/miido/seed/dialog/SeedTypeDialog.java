/*
 * Bottom-anchored dialog that offers two seed types and reports the choice through
 * OnSeedTypeListener. The punch layout sends 0 and the content layout sends 1. The cancel option
 * sends nothing, and every click closes the dialog. The listener must be set through setListener
 * before a click to receive the type.
 */
package com.galrerex.miido.seed.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.lib.R;

/**
 * 时刻类型
 */
public class SeedTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout punchTypeLayout;

    private LinearLayout contentTypeLayout;

    private TextView cancelText;

    private OnSeedTypeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.dialog_select_seed_type, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        listener = null;
        // Drops the listener and the three views when the dialog releases its references.
        releaseViews(punchTypeLayout, contentTypeLayout, cancelText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        punchTypeLayout = (LinearLayout) view.findViewById(R.id.layout_punch_type);
        contentTypeLayout = (LinearLayout) view.findViewById(R.id.layout_content_type);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        punchTypeLayout.setOnClickListener(this);
        contentTypeLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.layout_punch_type) {
            notifyType(0);
        } else if (vId == R.id.layout_content_type) {
            notifyType(1);
        }
        // Runs for every click, so the cancel view, which matches neither layout id, only closes
        // the dialog.
        dismiss();
    }

    /**
     * Forwards any type except 2, and only when a listener is set; onClick itself passes only 0 or
     * 1.
     */
    public void notifyType(int type) {
        if (listener != null && type != 2) listener.onSeedTypeSelected(type);
    }

    public void setListener(OnSeedTypeListener listener) {
        this.listener = listener;
    }

    public interface OnSeedTypeListener {
        void onSeedTypeSelected(int type);
    }
}
