/*
 * Bottom-anchored dialog that offers camera, photo and video options and reports the choice
 * through OnMediaTypeListener. The camera option sends 0, the photo option sends 1 and the video
 * option sends 2. The cancel option sends nothing, and every click closes the dialog. The
 * selectVideo argument from newInstance decides whether the video row is shown.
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
 * 拍照、相册、视频选择
 */
public class MediaTypeDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cameraText;
    private TextView photoText;
    private TextView videoText;

    private OnMediaTypeListener listener;

    /**
     * The flag is stored in the arguments, so it is still there when the fragment is recreated and
     * onViewCreated reads it again.
     */
    public static MediaTypeDialog newInstance(boolean selectVideo) {
        MediaTypeDialog fragment = new MediaTypeDialog();
        Bundle args = new Bundle();
        args.putBoolean("selectVideo", selectVideo);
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
        View view = inflater.inflate(R.layout.dialog_camera_and_video, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        listener = null;
        // Drops the listener and the three option views when the dialog releases its references.
        releaseViews(cameraText, photoText, videoText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraText = (TextView) view.findViewById(R.id.tv_camera);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        videoText = (TextView) view.findViewById(R.id.tv_video);
        LinearLayout layoutSelectVideo = (LinearLayout) view.findViewById(R.id.layout_select_video);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as true, so the video row is hidden only when false was passed
            // explicitly.
            if (!bundle.getBoolean("selectVideo", true)) {
                layoutSelectVideo.setVisibility(View.GONE);
            }
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        cameraText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        videoText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_camera) {
            // Each option reports only when a listener is set; the dialog closes either way.
            if (listener != null) listener.onMediaTypeSelected(0);
        } else if (vId == R.id.tv_photo) {
            if (listener != null) listener.onMediaTypeSelected(1);
        } else if (vId == R.id.tv_video) {
            if (listener != null) listener.onMediaTypeSelected(2);
        }
        // Runs for every click, so the cancel view, which matches none of the ids, only closes the
        // dialog.
        dismiss();
    }

    public void setListener(OnMediaTypeListener listener) {
        this.listener = listener;
    }

    public interface OnMediaTypeListener {
        void onMediaTypeSelected(int type);
    }
}
