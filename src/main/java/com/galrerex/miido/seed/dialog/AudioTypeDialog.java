/*
 * Bottom-anchored, full-width dialog that offers two audio choices and reports the chosen one
 * through OnAudioTypeListener. The create option sends 0 and the select option sends 1. The cancel
 * option sends nothing, and every click, cancel included, closes the dialog. The listener is
 * optional, must be set through setListener before a click to receive a value, and is dropped in
 * clearReferences.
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
 * 语音,更改类型
 */
public class AudioTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView createAudioText;

    private TextView selectAudioText;

    private TextView cancelText;

    private OnAudioTypeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is stretched to the screen width with no decor padding and pinned to the
        // bottom edge.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.dialog_select_seed_audio_type, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        // Dropping the listener and the views stops the dialog from holding the host or its views
        // after release.
        listener = null;
        releaseViews(createAudioText, selectAudioText, cancelText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createAudioText = (TextView) view.findViewById(R.id.tv_create_audio);
        selectAudioText = (TextView) view.findViewById(R.id.tv_select_audio);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        createAudioText.setOnClickListener(this);
        selectAudioText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_create_audio) {
            notifyAudioType(0);
        } else if (vId == R.id.tv_select_audio) {
            notifyAudioType(1);
        }
        // Dismissing outside the branches means the cancel view, which matches neither id, simply
        // closes the dialog.
        dismiss();
    }

    /**
     * Does nothing when no listener has been set, so a click before setListener is lost silently.
     */
    public void notifyAudioType(int type) {
        if (listener != null)
            listener.onAudioTypeSelected(type);
    }

    public void setListener(OnAudioTypeListener listener) {
        this.listener = listener;
    }

    public interface OnAudioTypeListener {
        void onAudioTypeSelected(int type);
    }
}
