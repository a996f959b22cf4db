/*
 * Lists class entries as tappable names and keeps a per-position selected flag that callers read
 * back through getSelectedStates. The constructor creates one false flag per item. bindView paints
 * each row from its flag and puts the star on teacher entries. A tap flips that flag and calls
 * notifyDataSetChanged, so rows are repainted from the flag list.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectAdapter extends BaseListAdapter<AppraiseModel.DatainfoEntity.ClassesEntity> {
	private TextView nameView;
	private View starView;
	/**
	 * Indexed like items. It is public and is also returned by getSelectedStates, so callers get
	 * this same list rather than a copy.
	 */
	public List<Boolean> selectedStates=new ArrayList<>();

	public ClassSelectAdapter(Context context, List<AppraiseModel.DatainfoEntity.ClassesEntity> items ) {
		super(context, items, R.layout.item_send);

		for(int i=0;i<items.size();i++){
			selectedStates.add(i,false);
		}
	}

	@Override
	public void bindView(ViewHolder holder, AppraiseModel.DatainfoEntity.ClassesEntity t, final int position) {
		if (items.size() >= 0) {
			bindViews(holder);
			nameView.setText(t.getName());
			nameView.setSelected(selectedStates.get(position));
			nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedStates.get(position)){
						nameView.setSelected(false);
						// Removing and then re-adding at the same index replaces the flag in
						// place. remove resolves to the index overload because position is an int.
						selectedStates.remove(position);
						selectedStates.add(position,false);
					}else {
						nameView.setSelected(true);
						selectedStates.remove(position);
						selectedStates.add(position,true);
					}
					notifyDataSetChanged();
				}
			});
			// The star is shown only when isteacher equals 1.
			starView.setVisibility(t.getIsteacher()==1?View.VISIBLE:View.GONE);
		}

	}
	private void bindViews(ViewHolder holder) {
		nameView = holder.findViewById(R.id.appraisename);
		starView=holder.findViewById(R.id.star);
	}

	public List<Boolean> getSelectedStates() {
		return selectedStates;
	}
}
