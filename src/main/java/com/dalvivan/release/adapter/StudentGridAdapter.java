/*
 * Shows each student as a grid cell with a display name, a bean count and a head image that turns
 * into a hook icon when the student is selected. It can also show a state icon chosen from today's
 * state and a separate select marker. Two different selection fields drive the cell: isSelect()
 * swaps the head image, while getSelected() == 1 shows the select marker.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.StudentEntity;

import java.util.ArrayList;
import java.util.List;

public class StudentGridAdapter extends BaseAdapter {

    private Context context;
    private List<StudentEntity> students = new ArrayList<>();

    public StudentGridAdapter(Context context, List<StudentEntity> students) {
        this.students = students;
        this.context = context;
    }

    @Override
    public int getCount() {
        return students != null ? students.size() : 0;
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
        // The holder is created with the row on first inflation and read back from the row's tag
        // afterwards.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the root of
            // item_grid_student are not applied to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_student, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.beanCountView = (TextView) convertView.findViewById(R.id.id_tv_bean_num);
            holder.beanHintView = (ImageView) convertView.findViewById(R.id.id_iv_bean_hint);
            holder.selectView = (ImageView) convertView.findViewById(R.id.id_iv_select);
            holder.headView = (ImageView) convertView.findViewById(R.id.id_iv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentEntity model = students.get(position);
        holder.nameView.setText(model.getShowName());
        // The count is followed by the 豆 suffix, so 12 becomes "12豆".
        holder.beanCountView.setText(model.getSchoolcount() + "豆");
        if (model.isSelect()) {
            holder.headView.setImageResource(R.drawable.icon_hook_default);
        } else {
            holder.headView.setImageResource(R.drawable.ic_stu_head);
        }

        // The value from getToadystate picks the hint icon through iconForState.
        int res = iconForState(model.getToadystate());
        // -1 is the no-icon result; it hides the hint view so a recycled cell does not keep the
        // previous student's icon.
        if (res == -1) {
            holder.beanHintView.setVisibility(View.GONE);
        } else {
            holder.beanHintView.setVisibility(View.VISIBLE);
            holder.beanHintView.setImageResource(res);
        }
        // Only the value 1 shows the marker; any other value hides it.
        if (model.getSelected() == 1) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Maps state 1, 2 and 3 to the reward, criticism and third icons. Any other value, including 0
     * and negative numbers, returns -1.
     */
    private int iconForState(int state) {
        switch (state) {
            case 1:
                return R.drawable.icon_reward;
            case 2:
                return R.drawable.icon_criticism;
            case 3:
                return R.drawable.icon_crid;
            default:
                return -1;
        }
    }

    /**
     * Unlike the other holders, these fields are public, so code outside the adapter can reach a
     * cell's views through its tag.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView beanCountView;
        public ImageView beanHintView;
        public ImageView selectView;
        public ImageView headView;
    }
}
