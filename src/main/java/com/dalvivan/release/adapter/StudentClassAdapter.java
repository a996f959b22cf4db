/*
 * Lists classes as rows, each with a name, a whole-class check icon and a count of students
 * already selected in that class. The check state comes from isSelectAll() on each class, while
 * the count comes from the shared SelectionManager singleton. Both must therefore be up to date
 * before the list is refreshed. Tapping the check icon does not change the model; it reports the
 * position and the inverted select-all state to OnClassCheckListener, which applies the change.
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
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.model.StudentListModel;

import java.util.ArrayList;
import java.util.List;

public class StudentClassAdapter extends BaseAdapter {

    private Context context;
    private List<StudentListModel.DatainfoEntity> classes = new ArrayList<>();
    /**
     * Receives check-icon taps; if it is null, taps do nothing.
     */
    private OnClassCheckListener listener;

    public StudentClassAdapter(Context context, List<StudentListModel.DatainfoEntity> classes,OnClassCheckListener listener) {
        this.context = context;
        this.classes = classes;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return classes != null ? classes.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_class, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_class_name);
            holder.selectedCountView = (TextView) convertView.findViewById(R.id.id_tv_select_num);
            holder.checkView = (ImageView) convertView.findViewById(R.id.id_iv_select);
            // The click handler is created once per inflated row. It reads the position from the
            // icon's tag, which getView resets on every bind, so the position matches the class
            // the row currently shows.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer position set at the end of getView, unboxed here
                    // to an int.
                    int position = (int) v.getTag();
                    boolean isSelected = classes.get(position).isSelectAll();
                    if (listener != null) {
                        // Passes the opposite of the current flag; for example, a class whose
                        // isSelectAll() is false reports true.
                        listener.onCheckChanged(position, !isSelected);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentListModel.DatainfoEntity classEntity = classes.get(position);
        if (classEntity.isSelectAll()) {
            holder.checkView.setImageResource(R.drawable.item_choose_selected);
        } else {
            holder.checkView.setImageResource(R.drawable.item_choose_selected_normal);
        }
        holder.nameView.setText(classEntity.getClassname());
        // An edit value of 0 hides both the count and the check icon, so such classes cannot be
        // toggled from their row.
        if (classEntity.getEdit()==0) {//不显示
            holder.selectedCountView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.selectedCountView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.VISIBLE);
            // The count is asked of SelectionManager for this class entity on every bind; it is
            // not stored on the row.
            int count = SelectionManager.getInstance().countSelected(classEntity);
            if (count > 0) {
                // A count equal to the class size shows the whole-class label, for example 30 of
                // 30. A count of 12 out of 30 shows 已选12人, and a count of zero clears the text.
                if(count==(classEntity.getStudent().size())){
                    holder.selectedCountView.setText("已选全班");

                }else{
                    holder.selectedCountView.setText("已选" + count + "人");
                }
            } else {
                holder.selectedCountView.setText("");
            }
        }
        // The position is stored as the icon's tag for the click handler to read back.
        holder.checkView.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private TextView selectedCountView;
        private ImageView checkView;
    }

    /**
     * Callback for check-icon taps: position is the adapter position, and isCheck is the requested
     * new select-all state.
     */
    public interface OnClassCheckListener {
        void onCheckChanged(int position, boolean isCheck);
    }
}
