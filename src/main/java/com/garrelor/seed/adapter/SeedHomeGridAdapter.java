/*
 * Fills a grid with the user's seeds, followed by one extra "add" cell at the end. getCount is
 * items.size() + 1, or 1 when items is null. getView treats the last position as the add cell: it
 * hides the seed content and starts a repeating scale animation. Every other position shows one
 * seed, with class and special badges, a watered-today drop, a level icon and background, and the
 * watering count. Both cell kinds share one layout and ViewHolder, so each branch sets the
 * visibility of both parts.
 */
package com.garrelor.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrelor.seed.model.HomeSeedModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class SeedHomeGridAdapter extends BaseAdapter {

	private List<HomeSeedModel.DatainfoBean.DataListBean> items = new ArrayList<>();
	private Context context;

	public SeedHomeGridAdapter(Context context, List<HomeSeedModel.DatainfoBean.DataListBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		// For example, 3 seeds give 4 cells: positions 0 to 2 are seeds and position 3 is the add
		// cell. A null list gives only the add cell.
		return items == null ? 1 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.seed_home_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContentLayout);
			holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rlAddLayout);
			holder.addImage = (ImageView) convertView.findViewById(R.id.ivAddSeed);
			holder.leaveImage = (ImageView) convertView.findViewById(R.id.ivSeedLeave);
			holder.leaveBackImage = (ImageView) convertView.findViewById(R.id.ivSeedLeaveBack);
			holder.waterImage = (ImageView) convertView.findViewById(R.id.ivTodayWater);
			holder.classImage = (ImageView) convertView.findViewById(R.id.ivClassSeed);
			holder.activityImage = (ImageView) convertView.findViewById(R.id.ivActivitySeed);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvSeedName);
			holder.leaveText = (TextView) convertView.findViewById(R.id.tvSeedLeave);
			holder.waterCountText = (TextView) convertView.findViewById(R.id.tvWaterCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last cell is always the add cell, whatever the list size.
		if (position == getCount() - 1) {
			//添加
			holder.contentLayout.setVisibility(View.GONE);
			// Both layouts are set because a recycled cell may have shown the other kind before.
			holder.addLayout.setVisibility(View.VISIBLE);
			//加载动态效果
			holder.addImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.list_add_scale_repeat));
		} else {
			//显示种子内容
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Undoes the add-cell state in case this view was recycled from the last position.
			holder.addLayout.setVisibility(View.GONE);
			//取得对应种子
			HomeSeedModel.DatainfoBean.DataListBean item = items.get(position);
			//班级种子
			if (item.getIsClass() == 1) {
				// Only an isClass value of 1 shows the class badge.
				holder.classImage.setVisibility(View.VISIBLE);
			} else {
				holder.classImage.setVisibility(View.GONE);
			}
			//活动种子
			if (item.getSpecial() == 1) {
				// Only a special value of 1 shows the activity badge.
				holder.activityImage.setVisibility(View.VISIBLE);
			} else {
				holder.activityImage.setVisibility(View.GONE);
			}
			//今日浇水情况
			if (item.getIsWatered() == 1) {
				// A blue drop means the seed was watered today (isWatered == 1). Any other value
				// shows grey.
				holder.waterImage.setImageResource(R.drawable.ic_drop_blue);
			} else {
				holder.waterImage.setImageResource(R.drawable.ic_drop_grey);
			}
			//种子名称
			holder.nameText.setText(item.getName());
			//种子头像
			holder.leaveImage.setBackgroundResource(SeedIcons.getSeedLevelIcon(item.getLevel()));
			//等级背景
			if (item.getLevel() >= 0) {
				// Levels 0 and above get the good background and an "LV" label, for example level
				// 3 shows "LV3" and level 0 shows "LV0".
				holder.leaveBackImage.setBackgroundResource(R.drawable.ic_seed_lv_bg_good);
				holder.leaveText.setText("LV" + item.getLevel());
			} else {
				// Negative levels get the bad background and an empty label. Their icon still
				// comes from SeedIcons, for example level -2 maps to ic_seed_lv_2.
				holder.leaveBackImage.setBackgroundResource(R.drawable.ic_seed_lv_bg_bad);
				holder.leaveText.setText("");
			}
			//种子浇水次数
			holder.waterCountText.setText(context.getString(R.string.seed_home_water_days, "" + item.getWaterSerial()));
		}
		return convertView;
	}

	static public class ViewHolder {

		//种子内容
		private RelativeLayout contentLayout;
		//添加种子
		private RelativeLayout addLayout;
		//添加种子
		private ImageView addImage;
		//等级图标
		private ImageView leaveImage;
		//今日浇水图标
		private ImageView waterImage;
		//班级种子
		private ImageView classImage;
		//活动种子
		private ImageView activityImage;
		//等级背景
		private ImageView leaveBackImage;

		//标题
		private TextView nameText;
		//等级
		private TextView leaveText;
		//浇水次数
		private TextView waterCountText;
	}
}
