/*
 * Shows a full-width, bottom-anchored dialog that lists course evaluations, passed in as
 * arguments, by title. Tapping a row hands its schoolterm and title to OnEvaluationSelectListener
 * and closes the dialog. The cancel text only closes it.
 */
package com.galrerex.miido.honor;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.comment.model.SchoolEvaluationVo;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;

/**
 * 荣誉展示（选择课程评测id）弹窗
 */

public class HonorEvaluationDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private TextView cancelView;
    private ArrayList<SchoolEvaluationVo> evaluations;

    /**
     * The list goes into the argument Bundle so it is restored if the fragment is recreated.
     */
    public static HonorEvaluationDialog newInstance(ArrayList<SchoolEvaluationVo> list) {
        Bundle args = new Bundle();
        HonorEvaluationDialog fragment = new HonorEvaluationDialog();
        args.putParcelableArrayList("list", list);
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
        // Padding is cleared and the window widened to full width so the content spans the screen
        // at the bottom.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        return inflater.inflate(R.layout.dialog_honor_evaluation_select, container, false);
    }

    @Override
    public void clearReferences() {
        // Drops the listener and the cancel view so the dialog holds no outside references after
        // teardown.
        listener = null;
        releaseViews(cancelView);
    }

    private ListView listView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_honor_evaluation);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        Bundle args = getArguments();
        // Without arguments no adapter is set and the list stays empty.
        if (args != null) {
            evaluations = args.getParcelableArrayList("list");
            SchoolEvaluationAdapter schoolEvaluationAdapter = new SchoolEvaluationAdapter(getActivity(), evaluations, R.layout.item_honor_evaluation);
            listView.setAdapter(schoolEvaluationAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    // The schoolterm value is what callers receive as evaluationId.
                    listener.onSelected(evaluations.get(position).getSchoolterm(), evaluations.get(position).getTitle());
                    dismiss();
                }
            }
        });

    }


    /**
     * 点击回调
     */
    private OnEvaluationSelectListener listener;

    @Override
    public void onClick(View v) {
        dismiss();
    }


    /**
     * 设置监听
     */
    public void setListener(final OnEvaluationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 评测选择回调
     */
    public interface OnEvaluationSelectListener {
        void onSelected(String evaluationId,String title);

    }

}
