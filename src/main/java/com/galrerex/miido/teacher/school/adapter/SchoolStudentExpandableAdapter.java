/*
 * Drives an expandable list with one group per class and one child per student, marking choices
 * kept in the shared SelectionCache singleton. Group rows show an expand arrow, the class name
 * and, when editable, a choose toggle. Tapping the toggle adds or removes the class id in the
 * cache, asks the hosting SchoolStudentListActivity to refresh its select-all state, and redraws
 * the list. Child rows check two cache keys, the class id and "classId:miidoid". A child shows as
 * selected if its own key is cached, with the group icon if only its class is, and normal
 * otherwise. Because onClick casts the context, the adapter must be created with a
 * SchoolStudentListActivity.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.galrerex.miido.teacher.school.model.SchoolClassModel;
import com.galrerex.miido.teacher.school.view.SchoolStudentListActivity;

import java.util.List;

public class SchoolStudentExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
    private Context context;

    /**
     * Only hides or shows the group toggle. Child rows show their choose icon either way.
     */
    private boolean editable = false;

    /**
     * Neither this list nor any class's student list is checked for null before size and get are
     * called.
     */
    private List<SchoolClassModel.DatainfoBean> classes;

    public SchoolStudentExpandableAdapter(Context context,List<SchoolClassModel.DatainfoBean> classes,boolean editable){
        this.context = context;
        this.classes = classes;
        this.editable = editable;
    }

    @Override
    public int getGroupCount() {
        return  classes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every class must have a non-null student list, or this call throws.
        return classes.get(groupPosition).getStudent().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        SchoolClassModel.DatainfoBean groupModel = classes.get(groupPosition);
        SchoolClassModel.DatainfoBean.StudentBean student = groupModel.getStudent().get(childPosition);
        // Each lookup stamps the class id onto the student bean, so any code receiving the child
        // also learns which class it came from.
        student.setClassId(groupModel.getClassid());
        return student;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All group and child ids are 0 and hasStableIds reports false, so the list cannot rely on
        // ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StudentGroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_student_group, null);
            holder = new StudentGroupViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.groupName);
            holder.tagView = (ImageView)convertView.findViewById(R.id.groupTag);
            holder.chooseView = (ImageView)convertView.findViewById(R.id.chooseTagGroup);
            // The listener is attached once per inflated row. The group it acts on comes from the
            // tag reset on every bind, so a recycled toggle always refers to the group now shown.
            holder.chooseView.setOnClickListener(this);
            convertView.setTag(holder);
        }
        else {
            holder = (StudentGroupViewHolder)convertView.getTag();
        }

        // The arrow icon follows the expanded state of the group being drawn.
        if (isExpanded) {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_open);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_close);
        }

        if(editable){
            holder.chooseView.setVisibility(View.VISIBLE);
        }
        else{
            holder.chooseView.setVisibility(View.GONE);
        }

        SchoolClassModel.DatainfoBean group = classes.get(groupPosition);

        String classItemId = group.getClassid();

        // A class is marked as chosen when its class id is a key in the cache.
        if(SelectionCache.getInstance().containsPerson(classItemId)){
            holder.chooseView.setImageResource(R.drawable.item_choose_selected);
        }
        else{
            holder.chooseView.setImageResource(R.drawable.item_choose_selected_normal);
        }

        holder.nameView.setText(group.getClassname());
        // Stores the group on the toggle so that onClick can read it back.
        holder.chooseView.setTag(group);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        StudentChildViewHolder holder = null;
        if (convertView == null) {
            holder = new StudentChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_student_child, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.chooseView = (ImageView)convertView.findViewById(R.id.chooseTag);
            convertView.setTag(holder);
        }
        else {
            holder = (StudentChildViewHolder)convertView.getTag();
        }

        SchoolClassModel.DatainfoBean group = classes.get(groupPosition);

        // Going through getChild ensures the student carries this class's id.
        SchoolClassModel.DatainfoBean.StudentBean child = (SchoolClassModel.DatainfoBean.StudentBean)getChild(groupPosition, childPosition);

        holder.nameView.setText(child.getShowName());

        String classId = group.getClassid();

        // A child's cache key is the class id, a colon, then the miido id. The same student in
        // two classes therefore gets two separate keys.
        String childId = group.getClassid() + ":" + child.getMiidoid();

        // Worked cases: if the class key is present but the child key is absent, the child shows
        // the group icon. If the child key is present, it shows selected whatever the class state.
        // If neither is present, it shows normal.
        if(SelectionCache.getInstance().containsPerson(classId)){
            if(SelectionCache.getInstance().containsPerson(childId)){
                holder.chooseView.setImageResource(R.drawable.item_choose_selected);
            }
            else{
                holder.chooseView.setImageResource(R.drawable.item_choose_selected_group);
            }
        }
        else{
            if(SelectionCache.getInstance().containsPerson(childId)){
                holder.chooseView.setImageResource(R.drawable.item_choose_selected);
            }
            else{
                holder.chooseView.setImageResource(R.drawable.item_choose_selected_normal);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * The holders are inner classes, so each one keeps a reference to the adapter.
     */
    class StudentGroupViewHolder {
        public TextView nameView;
        public ImageView tagView;
        public ImageView chooseView;
    }

    class StudentChildViewHolder {
        public TextView nameView;
        private ImageView chooseView;
    }

    @Override
    public void onClick(View view) {
        SelectionCache selectionCache = SelectionCache.getInstance();

        // Only the group toggle is handled. Other view ids do nothing.
        switch (view.getId()) {
            case R.id.chooseTagGroup:
                SchoolClassModel.DatainfoBean group = (SchoolClassModel.DatainfoBean) view.getTag();

                String classId = group.getClassid();

                // Toggling a class adds or removes only the class key. Child keys are left as they
                // are, and children reflect the class choice through the group icon in
                // getChildView.
                if(selectionCache.containsPerson(classId)){
                    selectionCache.removePerson(classId);
                }
                else{
                    ChoosePersonModel teacher = new ChoosePersonModel(0,group.getClassid(),group.getClassname());
                    selectionCache.addPerson(classId,teacher);
                }

                ((SchoolStudentListActivity)context).refreshSelectAllState();
                // Redraws every row, so the children of the toggled class pick up the new icon.
                this.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
