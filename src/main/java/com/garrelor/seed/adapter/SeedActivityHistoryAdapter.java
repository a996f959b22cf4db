/*
 * Fills a list with seed collection history rows, each showing a name, a parent name, a school, a
 * class, a time and an image. getView reuses inflated rows through a ViewHolder kept in the row's
 * tag. It loads the thumbnail when one exists and the full image otherwise. Tapping the image
 * opens the full image in a large-image viewer. The row index for that click travels in the image
 * view's tag.
 */
package com.garrelor.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.seed.model.SeedActivityHistoryModel;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.util.ArrayList;

/**
 * 活动种子采集历史
 *
 */

public class SeedActivityHistoryAdapter extends BaseAdapter {

	/**
	 * The default empty list is replaced by whatever the constructor receives, which may be null.
	 */
	private ArrayList<SeedActivityHistoryModel.DatainfoBean.RowsBean> items = new ArrayList<>();
	private Context context;

	public SeedActivityHistoryAdapter(Context context, ArrayList<SeedActivityHistoryModel.DatainfoBean.RowsBean> items) {
		this.context = context;
		// The caller's list is stored directly. getCount treats null as 0 rows.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; the position must be below getCount().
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
			convertView = LayoutInflater.from(context).inflate(R.layout.seed_activity_history_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.studentNameText = (TextView) convertView.findViewById(R.id.tvStudentName);
			holder.parentNameText = (TextView) convertView.findViewById(R.id.tvParentName);
			holder.schoolNameText = (TextView) convertView.findViewById(R.id.tvSchoolName);
			holder.classNameText = (TextView) convertView.findViewById(R.id.tvClassName);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//数据
		SeedActivityHistoryModel.DatainfoBean.RowsBean model = items.get(position);

		//种子名称
		holder.studentNameText.setText(model.getName());

		//家长名称
		holder.parentNameText.setText(model.getParentName());

		//学校名称
		holder.schoolNameText.setText(model.getSchoolName());

		//班级名称
		holder.classNameText.setText(model.getClassName());

		//时间
		holder.timeText.setText(model.getAddTime());

		// The thumbnail is preferred for the small image. The click handler below always opens
		// getImg(), the full image.
		if (!TextUtils.isEmpty(model.getThumbnail())) {
			ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.image, ImageOptions.getDisplayOptions());
		} else {
			ImageLoader.getInstance().displayImage(model.getImg(), holder.image, ImageOptions.getDisplayOptions());
		}

		// A new listener is attached on every bind. It reads the row index from the view's tag,
		// not from the enclosing position.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the Integer boxed from position by setTag below, and the cast
				// unboxes it.
				int position = (int) v.getTag();
				//打开大图浏览
				MiidoBigImageActivity.start(context, items.get(position).getImg());
			}
		});
		// Set on every bind, so a recycled image view always carries the index of the row it
		// currently shows.
		holder.image.setTag(position);
		return convertView;
	}

	static public class ViewHolder {

		private ImageView image;
		private TextView studentNameText;
		private TextView parentNameText;
		private TextView schoolNameText;
		private TextView classNameText;
		private TextView timeText;
	}
}
