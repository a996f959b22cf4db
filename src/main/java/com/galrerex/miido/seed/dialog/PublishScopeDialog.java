/*
 * Bottom-anchored dialog that offers a publish scope and reports it through OnScopeListener as an
 * int code. The public option sends 0, the school option sends 1 and the class option sends 2. The
 * cancel option sends nothing, and every click closes the dialog. The listener must be set through
 * setListener before a click to receive the code.
 */
package com.galrerex.miido.seed.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.lib.R;

/**
 * 发布范围选择
 */
public class PublishScopeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView publicText;
    private TextView classText;
    private TextView schoolText;

    private OnScopeListener listener;

    /**
     * Arguments are attached empty, so the dialog looks the same for every caller.
     */
    public static PublishScopeDialog newInstance(int permission) {
        PublishScopeDialog fragment = new PublishScopeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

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
        View view = inflater.inflate(R.layout.dialog_seed_area, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        listener = null;
        // Drops the listener and the three option views when the dialog releases its references.
        releaseViews(classText, publicText, schoolText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        classText = (TextView) view.findViewById(R.id.tv_publish_class);
        publicText = (TextView) view.findViewById(R.id.tv_publish_public);
        schoolText = (TextView) view.findViewById(R.id.tv_publish_school);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        classText.setOnClickListener(this);
        publicText.setOnClickListener(this);
        publicText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // The codes do not follow the order of the views on screen: class reports 2 and school
        // reports 1, so callers must rely on the numbers and not on the row order.
        if (vId == R.id.tv_publish_public) {
            if (listener != null) listener.onScopeSelected(0);
        } else if (vId == R.id.tv_publish_class) {
            if (listener != null) listener.onScopeSelected(2);
        } else if (vId == R.id.tv_publish_school) {
            if (listener != null) listener.onScopeSelected(1);
        }
        // Runs for every click, so the cancel view only closes the dialog.
        dismiss();
    }

    public void setListener(OnScopeListener listener) {
        this.listener = listener;
    }

    public interface OnScopeListener {
        void onScopeSelected(int permission);
    }
}
