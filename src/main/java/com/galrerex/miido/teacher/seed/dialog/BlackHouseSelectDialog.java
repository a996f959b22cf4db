/*
 * Shows a dialog anchored to the bottom of the screen that lists four fixed durations as
 * single-choice options and reports the chosen one to a listener when the confirm button is
 * tapped. The options are built in onViewCreated with the first one preselected. An item click
 * clears every selection, selects the tapped row and refreshes the adapter. Confirming maps the
 * selected index to a duration code, calls the listener if one is set, and dismisses the dialog in
 * every case. The host must call setListener before confirmation for a result to be delivered.
 */
package com.galrerex.miido.teacher.seed.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.seed.adapter.SeedContentSelectAdapter;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;
import com.galrerex.miido.teacher.R;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackHouseSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    private ListView listView;
    /**
     * The order matters, because onClick maps positions to codes. Reordering or adding entries
     * changes the values reported to the listener.
     */
    private String[] durations = {"3天", "1周", "1个月", "永久"};
    private List<SeedContentSelectModel> options;
    private SeedContentSelectAdapter adapter;
    private OnDurationSelectedListener listener;

    /**
     * The arguments bundle is empty, so the fragment keeps its state only in fields.
     */
    public static BlackHouseSelectDialog newInstance() {
        Bundle args = new Bundle();
        BlackHouseSelectDialog fragment = new BlackHouseSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Zero decor padding, full width, wrap-content height and bottom gravity make the window
        // span the screen edge to edge along the bottom.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.dialog_black_house_select, container, false);
        return view;
    }

    @Override
    public void clearReferences() {
        // Drops the listener so the dialog no longer references its host after cleanup. No views
        // are passed for release.
        listener = null;
        releaseViews(new View[0]);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_content);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);

        // Options are rebuilt each time the view is created, so a recreated view starts again with
        // the first duration selected.
        options = new ArrayList<>();
        populateOptions();

        adapter = new SeedContentSelectAdapter(getActivity(), options, R.layout.item_seed_content);
        adapter.setClickMode(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing every model before selecting the tapped one leaves exactly one option
                // selected.
                for (SeedContentSelectModel model : options) {
                    model.setSelected(false);
                }
                options.get(i).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void populateOptions() {
        for (int i = 0; i < durations.length; i++) {
            SeedContentSelectModel model = new SeedContentSelectModel(durations[i], false, false);
            // With the first option preselected, confirming without touching the list reports 1.
            if (i == 0) {
                model.setSelected(true);
            }
            options.add(model);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Worked mapping: index 0 reports 1, 1 reports 2, 2 reports 3 and 3 reports 0. The
                // loop stops at the first selected option. With no listener set, nothing is
                // reported but the dialog still dismisses.
                for (int i = 0; i < options.size(); i++) {
                    LogUtils.getLogger().log("contentList:" + options.get(i).isSelected());
                    if (options.get(i).isSelected() && listener != null) {
                        // The first three options report 1..3, the permanent one reports 0
                        if (i < 3) {
                            listener.onDurationSelected(i + 1);
                        } else {
                            listener.onDurationSelected(0);
                        }
                        break;
                    }
                }
                dismiss();
                break;
        }
    }

    public void setListener(OnDurationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }
}
