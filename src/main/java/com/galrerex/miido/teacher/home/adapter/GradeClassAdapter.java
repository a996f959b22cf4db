/*
 * Supplies a list view with one row per GradeClassModel.DatainfoBean, inflating
 * item_grade_class_manager and showing only the item's name. Rows are recycled through a view
 * holder kept in each row's tag.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.GradeClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级下的班级
 */
public class GradeClassAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The constructor replaces this with its argument, which may be null; getCount then reports
	 * zero rows.
	 */
	private List<GradeClassModel.DatainfoBean> gradeClasses = new ArrayList<GradeClassModel.DatainfoBean>();

	private GradeClassCallback callback;

	public GradeClassAdapter(Context context, List<GradeClassModel.DatainfoBean> names,GradeClassCallback callback) {
		this.gradeClasses = names;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return gradeClasses == null ? 0 : gradeClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return gradeClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GradeClassViewHolder viewHolder = null;
		// The layout is inflated and the text view looked up only when no recycled row is given.
		// Otherwise the holder comes back from the tag, so a row's tag must always hold a
		// GradeClassViewHolder.
		if (convertView == null) {
			viewHolder = new GradeClassViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grade_class_manager, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GradeClassViewHolder) convertView.getTag();
		}

		GradeClassModel.DatainfoBean item = gradeClasses.get(position);

		// The name is set on every call because a recycled row still shows the text of the
		// position it last held.
		viewHolder.nameView.setText(item.getName());

		return convertView;
	}

	public static class GradeClassViewHolder {
		public TextView nameView;
	}

	public interface GradeClassCallback{

	}
}
