package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * The teacher's classes with today's attendance: each row shows the class name and size, the
 * absent / late / leave counts and the pending leave requests. Taps on the attendance and leave
 * parts and on the rest of the row go to the ClassActionListener.
 */
public class ClassListAdapter extends BaseAdapter {

    public interface ClassActionListener {
        void onAttendanceClick(AppraiseModel.DatainfoEntity.ClassesEntity bean);

        void onLeaveClick(AppraiseModel.DatainfoEntity.ClassesEntity bean);

        void onOtherClick(AppraiseModel.DatainfoEntity.ClassesEntity bean);
    }

    private Context context;
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> classes;
    private ClassActionListener actionListener;

    public ClassListAdapter(Context context, List<AppraiseModel.DatainfoEntity.ClassesEntity> classes) {
        this.context = context;
        this.classes = classes;
    }

    public void setActionListener(ClassActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_class, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_CLASS_NAME);
            holder.totalView = (TextView) convertView.findViewById(R.id.ID_TV_CLASS_TOTAL);
            holder.attendanceView = (TextView) convertView.findViewById(R.id.ID_TV_CLASS_ATTENDANCE);
            holder.leaveView = (TextView) convertView.findViewById(R.id.ID_TV_CLASS_LEAVE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppraiseModel.DatainfoEntity.ClassesEntity bean = classes.get(position);
        holder.nameView.setText(bean.getName());
        holder.totalView.setText(String.format(context.getString(R.string.teacher_stu_number), bean.getTotal()));
        AppraiseModel.DatainfoEntity.AttInfo attInfo = bean.getAttInfo();
        int absence = attInfo == null ? 0 : attInfo.getWd();
        int late = attInfo == null ? 0 : attInfo.getCd();
        int vacation = attInfo == null ? 0 : attInfo.getQj();
        int apply = attInfo == null ? 0 : attInfo.getQjsq();
        holder.attendanceView.setText(String.format(context.getString(R.string.teacher_class_attend_summary), absence, late, vacation));
        holder.leaveView.setText(String.format(context.getString(R.string.teacher_class_leave_apply_num), apply));
        holder.attendanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAttendanceClick(bean);
                }
            }
        });
        holder.leaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLeaveClick(bean);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onOtherClick(bean);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView totalView;
        TextView attendanceView;
        TextView leaveView;
    }
}
