/*
 * Fills a list with a class's seeds, one row per seed, showing its name, how many students joined
 * and an activity marker. The base adapter supplies the holder and calls bindView for each
 * position, and this class sets text and visibility on the views found in that holder.
 */
package com.dalvivan.seed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.seed.model.ClassSeedModel;

import java.util.List;

public class ClassSeedListAdapter extends BaseListAdapter<ClassSeedModel.DatainfoBean.RowsBean> {
	/**
	 * These fields point at the views of whatever row was bound last; each bindView call looks
	 * them up again first.
	 */
	private TextView nameView, joinCountView;
	private ImageView seedImageView,activityImageView;
	public ClassSeedListAdapter(Context context, List<ClassSeedModel.DatainfoBean.RowsBean> items) {
		super(context, items, R.layout.teacher_seed_list_item);

	}

	@Override
	public void bindView(ViewHolder holder, ClassSeedModel.DatainfoBean.RowsBean item, int position) {
		// Rows are bound only while the base adapter's list is non-empty.
		if(items.size() > 0) {
			bindViews(holder);
			nameView.setText(item.getName());
			joinCountView.setText(item.getJoinNum()+"个同学参与")
			;

			// Only a special value of exactly 1 shows the activity marker. Any other value hides
			// it, which also resets a recycled row.
			if (item.getSpecial() == 1) {
				activityImageView.setVisibility(View.VISIBLE);
			} else {
				activityImageView.setVisibility(View.GONE);
			}
		}
	}

	private void bindViews(ViewHolder holder) {

		nameView = (TextView) holder.findViewById(R.id.seedName);
		joinCountView = (TextView) holder.findViewById(R.id.seedStuCount);
		seedImageView = (ImageView) holder.findViewById(R.id.seedImage);
		activityImageView = (ImageView)holder.findViewById(R.id.ivActivitySeed);
	}

}
