/*
 * Shows a plain list of StudentClassModel.DatainfoBean entries, one row per item showing only its
 * name. It uses item_class_student_list and a view holder stored in each row's tag.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.StudentClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级下的宝贝
 */
public class StudentClassAdapter extends BaseAdapter {

	private Context context;

	private List<StudentClassModel.DatainfoBean> students = new ArrayList<StudentClassModel.DatainfoBean>();

	public StudentClassAdapter(Context context, List<StudentClassModel.DatainfoBean> teachers) {
		// The list passed in is kept as given, not copied; a null list makes getCount report zero.
		this.students = teachers;
		this.context = context;
	}

	@Override
	public int getCount() {
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StudentViewHolder viewHolder = null;
		// A new row and holder are created only when nothing can be recycled. A reused row gets
		// its holder back from the tag, and its name is overwritten below.
		if (convertView == null) {
			viewHolder = new StudentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_class_student_list, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StudentViewHolder) convertView.getTag();
		}

		StudentClassModel.DatainfoBean item = students.get(position);

		viewHolder.nameView.setText(item.getName());

		return convertView;
	}

	public static class StudentViewHolder {
		public TextView nameView;
	}

}
