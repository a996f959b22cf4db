/*
 * Drives an expandable list of school groups and their teacher members. In normal mode the user
 * can call or message a teacher; in select mode the user can pick whole groups or single teachers.
 * Picks live in the shared SelectionCache singleton under two kinds of key: a group's node id, or
 * node id, colon and teacher id for a teacher. The bind methods read the same keys to choose each
 * marker image. Every click goes through the adapter's single onClick, which reads the bound model
 * from the clicked view's tag and hands call and message requests to the TeacherActionListener.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.galrerex.miido.teacher.school.model.SchoolTeacher;
import com.galrerex.miido.teacher.school.model.SchoolTeachersGroupModel;
import com.util.ImageOptions;
import com.syvaza.headprotrait.CircleImageView;

import java.util.List;

public class SchoolTeachersExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The caller's list is kept as is, so the counts are read from it live on every call.
     */
    private List<SchoolTeachersGroupModel.SchoolGroup> groups;
    /**
     * Switches each row between the choose marker and the call, message or count views.
     */
    private boolean selectMode = false;
    private TeacherActionListener listener;

    public SchoolTeachersExpandAdapter(Context context, List<SchoolTeachersGroupModel.SchoolGroup> groups, TeacherActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    public void setSelectMode(boolean chooseMode) {
        this.selectMode = chooseMode;
        // Makes visible rows rebind at once, so their controls swap without waiting for a scroll.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return groups.get(groupPos).getMember().size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return groups.get(groupPos);
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        SchoolTeachersGroupModel.SchoolGroup group = groups.get(groupPos);
        // As a side effect, the teacher's group id is set to the node id, for example node 12
        // gives "12". getChildView fetches teachers through here, so every bound teacher has its
        // group id set before its marker can be clicked.
        group.getMember().get(childPos).setGroupid(group.getNodeId() + "");
        return groups.get(groupPos).getMember().get(childPos);
    }

    @Override
    public long getGroupId(int groupPos) {
        // Every id is 0 and hasStableIds returns false, so the list does not rely on ids to track
        // rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_teachers_group, null);
            groupHolder = new GroupHolder();
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            groupHolder.contentNum = (TextView) convertView.findViewById(R.id.contentNum);
            groupHolder.groupTag = (ImageView) convertView.findViewById(R.id.groupTag);
            groupHolder.chooseTagGroup = (ImageView) convertView.findViewById(R.id.chooseTagGroup);
            // The listener is attached once at inflation; the tag reset on each bind tells onClick
            // which group was clicked.
            groupHolder.chooseTagGroup.setOnClickListener(this);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        if (isExpanded) {
            groupHolder.groupTag.setImageResource(R.drawable.expend_list_open);
        } else {
            groupHolder.groupTag.setImageResource(R.drawable.expend_list_close);
        }
        SchoolTeachersGroupModel.SchoolGroup model = groups.get(groupPos);
        groupHolder.groupName.setText(groups.get(groupPos).getText());
        // The member count comes first, then a string resource, for example 5 members gives "5"
        // followed by that text.
        groupHolder.contentNum.setText(model.getMember().size() + context.getString(R.string.tencent_im_demo_ui_people));

        if (selectMode) {
            groupHolder.chooseTagGroup.setVisibility(View.VISIBLE);
            groupHolder.contentNum.setVisibility(View.GONE);
        } else {
            groupHolder.chooseTagGroup.setVisibility(View.GONE);
            groupHolder.contentNum.setVisibility(View.VISIBLE);
        }
        //检测该班级是否已经被选择（选择班级，即选择班级下所有班级老师）
        String groupPersonKey = model.getNodeId() + "";
        if (SelectionCache.getInstance().containsPerson(groupPersonKey)) {
            groupHolder.chooseTagGroup.setImageResource(R.drawable.item_choose_selected);
        } else {
            groupHolder.chooseTagGroup.setImageResource(R.drawable.item_choose_selected_normal);
        }
        // The tag is reset on every bind because a recycled header may have shown another group.
        groupHolder.chooseTagGroup.setTag(model);
        return convertView;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_teachers_child, null);
            childHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            childHolder.name = (TextView) convertView.findViewById(R.id.name);
            childHolder.phoneNum = (TextView) convertView.findViewById(R.id.phonenum);
            childHolder.callPhone = (ImageView) convertView.findViewById(R.id.callphone);
            childHolder.toIm = (ImageView) convertView.findViewById(R.id.toim);
            childHolder.chooseTag = (ImageView) convertView.findViewById(R.id.chooseTag);
            childHolder.callPhone.setOnClickListener(this);
            childHolder.toIm.setOnClickListener(this);
            childHolder.chooseTag.setOnClickListener(this);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Fetching through getChild stamps the group id that onClick later needs.
        final SchoolTeacher teacher = (SchoolTeacher) getChild(groupPos, childPos);
        childHolder.name.setText(teacher.getName());
        childHolder.phoneNum.setText(teacher.getPhonenum());
        if (selectMode) {
            childHolder.chooseTag.setVisibility(View.VISIBLE);
            childHolder.callPhone.setVisibility(View.GONE);
            childHolder.toIm.setVisibility(View.GONE);
        } else {
            childHolder.chooseTag.setVisibility(View.GONE);
            childHolder.callPhone.setVisibility(View.VISIBLE);
            childHolder.toIm.setVisibility(View.VISIBLE);
        }
        //检测所在班级是否被选择，或者本身被选择
        String groupKey = groups.get(groupPos).getNodeId() + "";
        // Node id, a colon, then teacher id, e.g. node 12 and teacher "7" give "12:7". It must
        // match the key built in onClick.
        String teacherKey = groups.get(groupPos).getNodeId() + ":" + teacher.getTeacherid();

        // With the group selected, the two images tell a teacher picked on their own apart from
        // one covered only by the group pick.
        if (SelectionCache.getInstance().containsPerson(groupKey)) {
            //当班级被选中，则该班级下的老师都被选中，因此只存在被选中，没有未选中的颜色
            if (SelectionCache.getInstance().containsPerson(teacherKey)) {
                childHolder.chooseTag.setImageResource(R.drawable.item_choose_selected);
            } else {
                childHolder.chooseTag.setImageResource(R.drawable.item_choose_selected_group);
            }
        } else {
            //班级未被选中的情况下，需要检测班级教师是否被选中
            if (SelectionCache.getInstance().containsPerson(teacherKey)) {
                childHolder.chooseTag.setImageResource(R.drawable.item_choose_selected);
            } else {
                childHolder.chooseTag.setImageResource(R.drawable.item_choose_selected_normal);
            }
        }
        // An empty or null image address shows the built-in avatar; otherwise ImageLoader loads
        // the image with the avatar options.
        if (TextUtils.isEmpty(teacher.getImg())) {
            childHolder.avatar.setImageResource(R.drawable.img_teacher_avatar);
        } else {
            ImageLoader.getInstance().displayImage(teacher.getImg(), childHolder.avatar, ImageOptions.avatarOptions());
        }
        // All three tags are reset on every bind so a recycled row points at the teacher it now
        // shows.
        childHolder.callPhone.setTag(teacher);
        childHolder.toIm.setTag(teacher);
        childHolder.chooseTag.setTag(teacher);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        // Returning true lets the list deliver clicks on teacher rows.
        return true;
    }

    class GroupHolder {
        public TextView groupName;
        public TextView contentNum;
        public ImageView groupTag;
        public ImageView chooseTagGroup;
    }

    class ChildHolder {
        public TextView name;
        public TextView phoneNum;
        public CircleImageView avatar;
        public ImageView callPhone;
        public ImageView toIm;
        public ImageView chooseTag;
    }

    @Override
    public void onClick(View view) {
        SelectionCache selectionCache = SelectionCache.getInstance();
        switch (view.getId()) {
            case R.id.callphone:
                SchoolTeacher scadenti = (SchoolTeacher) view.getTag();
                listener.callTeacher(scadenti);
                break;
            case R.id.toim:
                SchoolTeacher scadenti2 = (SchoolTeacher) view.getTag();
                listener.messageTeacher(scadenti2);
                break;
            case R.id.chooseTag: {
                SchoolTeacher scadenti3 = (SchoolTeacher) view.getTag();
                // If no group has the stamped node id, the click changes nothing.
                SchoolTeachersGroupModel.SchoolGroup group = findGroupById(scadenti3.getGroupid());
                if (group != null) {
                    // Built from the stamped node id, this matches teacherKey in getChildView, for
                    // example "12:7".
                    String key = scadenti3.getGroupid() + ":" + scadenti3.getTeacherid();
                    if (selectionCache.containsPerson(key)) {
                        selectionCache.removePerson(key);
                    } else {
                        // A teacher entry has type 1 and carries the group's id and name, the
                        // teacher's id and name, and an empty string.
                        ChoosePersonModel chatJsonEntry = new ChoosePersonModel(1, group.getNodeId() + "", group.getText(), scadenti3.getTeacherid(), scadenti3.getName(), "");
                        selectionCache.addPerson(key, chatJsonEntry);
                    }
                    // A refresh redraws every marker, including rows whose image depends on the
                    // group pick.
                    notifyDataSetChanged();
                }
            }
            break;
            case R.id.chooseTagGroup: {
                SchoolTeachersGroupModel.SchoolGroup schoolGroup = (SchoolTeachersGroupModel.SchoolGroup) view.getTag();
                String key = schoolGroup.getNodeId() + "";
                // Toggling a group neither adds nor removes teacher keys. Teachers picked on their
                // own stay in the cache and keep the full selected image.
                if (selectionCache.containsPerson(key)) {
                    selectionCache.removePerson(key);
                } else {
                    // A group entry has type 0 and holds only the group's id and name.
                    ChoosePersonModel chatJsonEntry = new ChoosePersonModel(0, schoolGroup.getNodeId() + "", schoolGroup.getText());
                    selectionCache.addPerson(key, chatJsonEntry);
                }
                notifyDataSetChanged();

            }
            break;
        }
    }

    /**
     * Compares the string form of each node id with groupId and returns the first match, or null
     * when none matches, including when groupId is null.
     */
    private SchoolTeachersGroupModel.SchoolGroup findGroupById(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (String.valueOf(groups.get(i).getNodeId()).equals(groupId)) {
                return groups.get(i);
            }
        }
        return null;
    }

    /**
     * Receives the teacher bound to the pressed call or message button.
     */
    public interface TeacherActionListener {
        void callTeacher(SchoolTeacher teacher);

        void messageTeacher(SchoolTeacher teacher);
    }
}
