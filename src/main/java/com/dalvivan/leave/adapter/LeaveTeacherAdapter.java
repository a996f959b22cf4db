/*
 * Fills a list of leave requests for a teacher. getCount, getItem and getView read straight from
 * the RowsBean list passed to the constructor, and getView reuses recycled rows through a
 * ViewHolder kept in the view tag. Each row shows the student name, leave date, applying parent
 * with submit time, and content, then picks label text, colors and backgrounds from the numeric
 * state and type strings. The list is held by reference, so changes to it show once the owner
 * calls notifyDataSetChanged.
 */
package com.dalvivan.leave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.leave.model.LeaveTeacherModel;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaveTeacherAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's argument, which may be null; getCount then reports 0, so
	 * getView is never asked for a row.
	 */
	private List<LeaveTeacherModel.DatainfoBean.RowsBean> rows = new ArrayList<LeaveTeacherModel.DatainfoBean.RowsBean>();
	private Context cf;

	public LeaveTeacherAdapter(List<LeaveTeacherModel.DatainfoBean.RowsBean> rows, Context cf) {
		this.rows = rows;
		this.cf = cf;
	}

	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	/**
	 * Uses the position as the id, so ids shift when rows are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final LeaveTeacherModel.DatainfoBean.RowsBean leaveTeacherList = rows.get(position);
		// Inflates and looks up child views only for a fresh row; a recycled convertView already
		// carries its ViewHolder in its tag from an earlier call.
		if (convertView == null) {
			convertView = LayoutInflater.from(cf).inflate(R.layout.item_leave_teacher, parent, false);
			holder = new ViewHolder();
			holder.topView = (TextView) convertView.findViewById(R.id.ID_TV_TOP_DRIVER);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivCircleIcon);
			holder.studentName = (TextView) convertView.findViewById(R.id.tvStudentName);
			holder.leaveTime = (TextView) convertView.findViewById(R.id.tvLeaveTime);
			holder.stateOption = (TextView) convertView.findViewById(R.id.tvStateOption);
			holder.leaveType = (TextView) convertView.findViewById(R.id.tvLeaveType);
			holder.leaveCause = (TextView) convertView.findViewById(R.id.tvLeaveCause);
			holder.leaveContent = (TextView) convertView.findViewById(R.id.tvLeaveContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Hides the top divider on the first row only, and must set VISIBLE on the others because
		// a recycled row may have come from position 0.
		if (position == 0) {
			holder.topView.setVisibility(View.GONE);
		} else {
			holder.topView.setVisibility(View.VISIBLE);
		}

		//学生名称
		holder.studentName.setText(leaveTeacherList.getShowName());
		//时间
		holder.leaveTime.setText("请假日期 " + leaveTeacherList.getFortime());
		//消息
		holder.leaveCause.setText("家长 " + leaveTeacherList.getApplyer() + " 申请提交时间 " + leaveTeacherList.getAddtime());

		//内容
		holder.leaveContent.setText(leaveTeacherList.getContent());

		//状态选项
		switch (Integer.parseInt(leaveTeacherList.getState())) {
			// State is parsed with Integer.parseInt, so a null or non-numeric state string throws
			// NumberFormatException; each handled branch resets the same text colors so a recycled
			// row keeps nothing from its previous item. State 1 is approved and grays the name and
			// labels.
			case 1://批准

				holder.stateOption.setText(cf.getResources().getString(R.string.leave_state_approve_teacher));

				holder.stateOption.setTextColor(cf.getResources().getColor(R.color.text_content_color_3));
				holder.studentName.setTextColor(cf.getResources().getColor(R.color.text_content_color_3));
				holder.leaveTime.setTextColor(cf.getResources().getColor(R.color.text_content_color_2));
				holder.leaveCause.setTextColor(cf.getResources().getColor(R.color.text_content_color_2));
				// Types 0, 1 and 2 choose the illness, personal-matter and other labels, and the
				// same mapping repeats in each state branch; here the label then gets the plain
				// none_type background.
				switch (Integer.parseInt(leaveTeacherList.getType())) {
					case 0://疾病
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_illness_2));
						break;
					case 1://事假
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_matter_2));
						break;
					case 2://其他
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_other));
						break;
				}
				holder.leaveType.setBackgroundResource(R.drawable.color_text_bg_none_type);
				holder.itemLayout.setBackgroundResource(R.drawable.leave_teacher_item_selector);
				break;
			// Pending requests use the stronger content colors and the positive color for the
			// action text, so they stand out from handled ones.
			case 0://未批准

				holder.stateOption.setText(cf.getResources().getString(R.string.teacher_class_leave_option));

				holder.stateOption.setTextColor(cf.getResources().getColor(R.color.text_positive_color));
				holder.studentName.setTextColor(cf.getResources().getColor(R.color.text_content_color));
				holder.leaveTime.setTextColor(cf.getResources().getColor(R.color.text_content_color));
				holder.leaveCause.setTextColor(cf.getResources().getColor(R.color.text_content_color));
				// Only in the pending state does each type get its own colored label background;
				// for example, type 1 gives color_text_bg_matter.
				switch (Integer.parseInt(leaveTeacherList.getType())) {
					case 0://疾病
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_illness_2));
						holder.leaveType.setBackgroundResource(R.drawable.color_text_bg_illness);
						break;
					case 1://事假
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_matter_2));
						holder.leaveType.setBackgroundResource(R.drawable.color_text_bg_matter);
						break;
					case 2://其他
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_other));
						holder.leaveType.setBackgroundResource(R.drawable.color_text_bg_other);
						break;
				}
				holder.itemLayout.setBackgroundResource(R.drawable.leave_teacher_item_selector);
				break;
			// States 2 and 3 share one withdrawn label and gray colors, and only they switch the
			// row to the normal item background instead of the selector.
			case 2:
			case 3:
				holder.stateOption.setText(cf.getResources().getString(R.string.leave_state_withdrawn));
				holder.stateOption.setTextColor(cf.getResources().getColor(R.color.text_content_color_3));
				holder.studentName.setTextColor(cf.getResources().getColor(R.color.text_content_color_3));
				holder.leaveTime.setTextColor(cf.getResources().getColor(R.color.text_content_color_2));
				holder.leaveCause.setTextColor(cf.getResources().getColor(R.color.text_content_color_2));
				switch (Integer.parseInt(leaveTeacherList.getType())) {
					case 0://疾病
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_illness_2));
						break;
					case 1://事假
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_matter_2));
						break;
					case 2://其他
						holder.leaveType.setText(cf.getResources().getString(R.string.leave_type_other));
						break;
				}
				holder.leaveType.setBackgroundResource(R.drawable.color_text_bg_none_type);
				holder.itemLayout.setBackgroundResource(R.drawable.leave_teacher_item_normal);
				break;
		} //switch (Integer.parseInt(leaveTeacherList.getState())) end

		//标识每个状态选项的位置
		holder.stateOption.setTag(position);

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so getView avoids repeating findViewById
	 * for recycled rows.
	 */
	public static class ViewHolder {

		private TextView topView;
		private LinearLayout itemLayout;
		private CircleImageView avatar;
		private TextView studentName;
		private TextView leaveTime;
		private TextView stateOption;
		private TextView leaveType;
		private TextView leaveCause;
		private TextView leaveContent;
	}
}
