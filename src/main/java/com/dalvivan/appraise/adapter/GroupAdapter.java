package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.galrerex.miido.teacher.R;
import com.syvaza.gridview.MiidoGridView;

import java.util.List;

/**
 * Student groups of a class: each row shows the group name, its size, an evaluate button and the
 * group's students in a grid. Taps are handed to the GroupListener.
 */
public class GroupAdapter extends BaseAdapter {

    public interface GroupListener {
        /**
         * A student of a group was tapped.
         */
        void onStudentMenuRequest(AppraiseInfoModel.DatainfoEntity.StudentsEntity student);

        /**
         * The evaluate button of the group at this index was tapped.
         */
        void onGroupEvaluate(int index);
    }

    private Context context;
    private List<StudentGroupModel.DatainfoBean> groups;
    private GroupListener listener;

    public GroupAdapter(Context context, List<StudentGroupModel.DatainfoBean> groups, GroupListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_group, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_GROUP_NAME);
            holder.countView = (TextView) convertView.findViewById(R.id.ID_TV_GROUP_COUNT);
            holder.evaluateView = (TextView) convertView.findViewById(R.id.ID_BT_GROUP_EVALUATE);
            holder.studentGrid = (MiidoGridView) convertView.findViewById(R.id.ID_GRID_GROUP_STUDENT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentGroupModel.DatainfoBean group = groups.get(position);
        final List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> students = group.getGroupStudent();
        holder.nameView.setText(group.getGroupName());
        holder.countView.setText(String.valueOf(students == null ? 0 : students.size()));
        holder.evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupEvaluate(position);
            }
        });
        holder.studentGrid.setAdapter(new StudentGridAdapter(context, students));
        holder.studentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                listener.onStudentMenuRequest(students.get(index));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView countView;
        TextView evaluateView;
        MiidoGridView studentGrid;
    }
}
