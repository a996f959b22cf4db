/*
 * Bottom-anchored dialog in which the user marks which content kinds of a seed are required, with
 * an optional switch for allowing empty content, and returns the result through
 * OnContentConfirmListener. Each row model keeps two flags: isClickSelected, toggled by taps, and
 * isSelected, the state that was last confirmed. Confirming copies the tapped state into the
 * confirmed state, builds a ContentIsSelectModel by row position and a readable summary, then
 * dismisses. Dismissing in any other way restores the tapped state from the confirmed state, so
 * unconfirmed taps are discarded. The rows come from the caller's list, or, when that list is
 * empty, from a default list built from contentNames.
 */
package com.galrerex.miido.seed.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.adapter.SeedContentSelectAdapter;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;

import java.util.ArrayList;
import java.util.List;

public class SeedContentDialog extends BaseDialogFragment implements View.OnClickListener {
    private ListView listView;
    private CheckBox emptyCheckBox;
    private TextView confirmText;
    private LinearLayout emptyLayout;
    private TextView tipsText;

    private OnContentConfirmListener listener;
    /**
     * The order matters: index 0 is text, 1 picture, 2 audio and 3 video, and buildSelectModel
     * maps flags by these same positions.
     */
    private String[] contentNames = new String[]{"文字", "图片", "语音", "视频"};
    private List<SeedContentSelectModel> contentList;

    /**
     * Holds the last default row created, not the user's choice; rows are read from contentList
     * instead.
     */
    private SeedContentSelectModel selectedModel;
    private boolean allowEmpty;
    private boolean allowVideoSeed;
    private boolean allowVideoView;
    private SeedContentSelectAdapter contentAdapter;

    /**
     * Fallback summary used when there are no rows to describe; a video part is added when video
     * is allowed.
     */
    private String defaultContentText = "文字、图片、语音";

    /**
     * The list must be an ArrayList or null, because it is cast before being stored as a
     * parcelable list. The single video flag is stored under two keys, one for the video setting
     * and one for the video row.
     */
    public static SeedContentDialog newInstance(int type, List<SeedContentSelectModel> list, boolean isAllowVideoSeed, boolean isAllowEmpty) {
        Bundle args = new Bundle();
        SeedContentDialog fragment = new SeedContentDialog();
        args.putInt("type", type);
        args.putBoolean("is_allow_video_seed", isAllowVideoSeed);
        args.putBoolean("is_allow_video_seed_view", isAllowVideoSeed);
        args.putBoolean("is_allow_empty", isAllowEmpty);
        args.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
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
        View view = inflater.inflate(R.layout.dialog_seed_content_type, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        listener = null;
        releaseViews(emptyLayout, confirmText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_content);
        emptyCheckBox = (CheckBox) view.findViewById(R.id.iv_is_allow_empty_content);
        confirmText = (TextView) view.findViewById(R.id.tv_sure);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_is_allow_empty_content);
        View viewSpace = view.findViewById(R.id.view_space);
        tipsText = (TextView) view.findViewById(R.id.tv_seed_content_tips);
        confirmText.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        contentList = new ArrayList<>();
        Bundle bundle = getArguments();
        // Type defaults to 0 without arguments; type 1 hides the allow-empty row and its spacer,
        // and any other value shows them.
        int type = 0;
        if (bundle != null) {
            type = bundle.getInt("type");
            List<SeedContentSelectModel> list = bundle.getParcelableArrayList("data");
            allowVideoSeed = bundle.getBoolean("is_allow_video_seed", false);
            boolean isAllowVideoSeed = bundle.getBoolean("is_allow_video_seed_view", false);
            allowEmpty = bundle.getBoolean("is_allow_empty", false);
            // The box is checked here before the change listener is attached below, so the tips
            // text is not changed at this point.
            if (allowEmpty) {
                emptyCheckBox.setChecked(true);
                emptyCheckBox.setVisibility(View.VISIBLE);
            }
            if (isAllowVideoSeed) allowVideoView = true;
            if (type == 1) {
                emptyLayout.setVisibility(View.GONE);
                viewSpace.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                viewSpace.setVisibility(View.VISIBLE);
            }
            // With no rows supplied, the last name (video) is added only when video is allowed;
            // without it the list holds text, picture and audio, all unselected.
            if (list == null || list.size() == 0) {
                for (int i = 0; i < contentNames.length; i++) {
                    boolean isLastItem = (i >= contentNames.length - 1);
                    if (isAllowVideoSeed || !isLastItem) {
                        selectedModel = new SeedContentSelectModel(contentNames[i], false, false);
                        contentList.add(selectedModel);
                    }
                }
            } else {
                // Rows supplied by the caller are used in their own order, so that order must
                // match the index mapping in buildSelectModel.
                contentList.addAll(list);
            }
        }
        // Keeps allowEmpty in step with the box and shows the matching tip for each state.
        emptyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allowEmpty = isChecked;
                if (isChecked)
                    tipsText.setText(getActivity().getString(R.string.seed_content_can_empty));
                else
                    tipsText.setText(getActivity().getString(R.string.seed_content_can_not_empty));
            }
        });

        contentAdapter = new SeedContentSelectAdapter(getActivity(), contentList, R.layout.item_seed_content);
        contentAdapter.setClickMode(false);
        listView.setAdapter(contentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips only the pending flag; the confirmed flag changes only when the user
                // confirms.
                boolean isClickSelected = contentList.get(position).isClickSelected();
                contentList.get(position).setClickSelected(!isClickSelected);
                contentAdapter.setClickMode(true);
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sure) {
            ContentIsSelectModel selectModel = buildSelectModel();
            if (listener != null) {
                listener.onConfirm(selectModel, buildContentText(), contentList, allowVideoView, allowEmpty);
            }
            dismiss();
        }
    }

    /**
     * After a confirm the two flags already agree, so only taps that were never confirmed are
     * rolled back here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for (SeedContentSelectModel model : contentList) {
            if (model.isClickSelected() != model.isSelected())
                model.setClickSelected(model.isSelected());
        }
    }

    /**
     * First copies every pending flag into the confirmed flag, then maps rows 0 to 3 onto text,
     * picture, audio and video. Rows past index 3 are ignored, and with three rows the video field
     * is never set.
     */
    private ContentIsSelectModel buildSelectModel() {
        ContentIsSelectModel model = new ContentIsSelectModel();
        for (SeedContentSelectModel content : contentList) {
            if (content.isClickSelected() != content.isSelected()) {
                content.setSelected(content.isClickSelected());
            }
        }
        for (int i = 0; i < contentList.size(); i++) {
            if (i == 0) {
                model.setText(contentList.get(i).isSelected());
            } else if (i == 1) {
                model.setPicture(contentList.get(i).isSelected());
            } else if (i == 2) {
                model.setAudio(contentList.get(i).isSelected());
            } else if (i == 3) {
                model.setVideo(contentList.get(i).isSelected());
            }
        }
        model.setEmpty(allowEmpty);
        return model;
    }

    /**
     * Joins each row's name, adding "(必填)" to confirmed rows, and trims the trailing separator.
     * For example, text confirmed with picture and audio not confirmed gives "文字(必填)、图片、语音". A
     * null or empty list falls back to defaultContentText.
     */
    private String buildContentText() {
        StringBuilder ch = new StringBuilder();
        String chs = "";
        if (contentList != null && contentList.size() != 0) {
            for (int i = 0; i < contentList.size(); i++) {
                ch.append(contentList.get(i).getContent());
                if (contentList.get(i).isSelected()) {
                    ch.append("(必填)" + "、");
                } else
                    ch.append("、");
            }
            chs = ch.toString();
            if (chs.length() == 0) {
                if (allowVideoView)
                    chs = defaultContentText + "、视频";
                else
                    chs = defaultContentText;
            } else
                chs = chs.substring(0, chs.length() - 1);
        } else {
            if (allowVideoView)
                chs = defaultContentText + "、视频";
            else
                chs = defaultContentText;
        }
        return chs;
    }

    /**
     * Must be called before the user confirms, since onClick reports only to a listener that is
     * already set.
     */
    public void setListener(OnContentConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnContentConfirmListener {
        void onConfirm(ContentIsSelectModel selectModel,String contentText, List<SeedContentSelectModel> contentList, boolean isAllowVideoSeed, boolean isAllowEmpty);
    }
}
