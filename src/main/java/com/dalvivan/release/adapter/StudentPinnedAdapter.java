/*
 * Feeds a PinnedSectionListView with one flat list that mixes class headers, student rows and
 * spacers, told apart by each StudentEntity's getType(). Type 0 is a class header, which the list
 * pins at the top while scrolling; 1 is a student row, and 2 is a blank spacer. Tapping a header
 * or student check box flips that entity's select flag and reports it, with its class index, to
 * OnStudentSelectListener. Updating the other rows of the class is left to that listener.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.StudentEntity;

import java.util.List;

public class StudentPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<StudentEntity> students;
    private OnStudentSelectListener listener;

    public StudentPinnedAdapter(Context context, List<StudentEntity> students, OnStudentSelectListener listener) {
        this.context = context;
        this.students = students;
        this.listener = listener;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only class-header rows stay pinned.
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        // There are three view types, so getType() must return 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return students.get(position).getType();
    }

    @Override
    public int getCount() {
        return students.size();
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
        int type = students.get(position).getType();

        // The layout is chosen from the type on first inflation. ListView hands back only a
        // convertView of the same view type, so a recycled row already has the matching layout and
        // holder.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_class, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.class_name);
                holder.selectedView = (TextView) convertView.findViewById(R.id.class_selected);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.class_check);
                // Reads the position from the check box's tag, which every bind resets, so the tap
                // acts on the entity currently shown.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        StudentEntity model = students.get(pos);
                        // The model is flipped before the listener is told, so the listener sees
                        // the new state.
                        model.setSelect(!model.isSelect());
                        if (listener != null) {
                            listener.onSelect(model, model.getClassIndex());
                        }
                    }
                });
            } else if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selectstudent, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.student_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.student_check);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        StudentEntity model = students.get(pos);
                        model.setSelect(!model.isSelect());
                        if (listener != null) {
                            listener.onSelect(model, model.getClassIndex());
                        }
                    }
                });
            } else if (type == 2) {
                // Spacer rows still get an empty holder so the tag cast below succeeds; nothing is
                // bound to them.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_space, null);
            }
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final StudentEntity student = students.get(position);
        if (type == 0) {
            holder.nameView.setText(student.getName());
            // Fills the header's format string with getSelected() and getTotal(), for example 3
            // and 30 for a class where 3 of 30 students are chosen.
            holder.selectedView.setText(String.format(context.getResources().getString(R.string.teacher_stu_have_select), student.getSelected(), student.getTotal()));
            holder.checkBox.setChecked(student.isSelect());
            // The tag gives the click handler the position of the row as bound now.
            holder.checkBox.setTag(position);
        } else if (type == 1) {
            holder.nameView.setText(student.getName());
            holder.checkBox.setChecked(student.isSelect());
            holder.checkBox.setTag(position);
        }

        return convertView;
    }

    public static final class ViewHolder {
        TextView nameView;
        TextView selectedView;
        CheckBox checkBox;
    }

    /**
     * Called after a header or student check box flips its model; classIndex comes from the
     * model's getClassIndex().
     */
    public interface OnStudentSelectListener {
        void onSelect(StudentEntity model, int classIndex);
    }
}
