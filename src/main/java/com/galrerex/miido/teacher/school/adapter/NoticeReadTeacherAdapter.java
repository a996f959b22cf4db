/*
 * Shows the teacher recipients of a notice, each with a name, a read-state label and an avatar.
 * The state code picks the label and its colour: 0 is unread, 1 is confirmed, and 2 and 3 both
 * show as read. An empty image address falls back to a bundled default avatar. Otherwise the image
 * is loaded through Universal Image Loader with the shared avatar options. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.NoticeReadTeacherModel;
import com.util.ImageOptions;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadTeacherAdapter extends BaseAdapter {
    private List<NoticeReadTeacherModel.DatainfoBean> notices = new ArrayList<NoticeReadTeacherModel.DatainfoBean>();

    private Context context;

    /**
     * Unlike the medal adapters, this constructor takes the context first and the list second.
     */
    public NoticeReadTeacherAdapter(Context context,List<NoticeReadTeacherModel.DatainfoBean> notices){
        this.notices = notices;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeReadViewHolder holder = null;
        if (convertView == null) {
            holder = new NoticeReadViewHolder();
            // Each new row is inflated from item_notice_read_teacher without a parent, so its root
            // layout attributes from the XML are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_read_teacher, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tvState);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        }
        else {
            holder = (NoticeReadViewHolder) convertView.getTag();
        }

        NoticeReadTeacherModel.DatainfoBean bean = notices.get(position);

        holder.nameView.setText(bean.getName());

        // Any state outside 0 to 3 leaves the label untouched, so a recycled row keeps the text
        // and colour last set on it.
        switch (bean.getState()) {
		case 0:
			// State 0 shows the unread label in the sub-content colour.
			holder.stateView.setText("未读");
			holder.stateView.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
			break;
		case 1:
			holder.stateView.setText("已确认");
			holder.stateView.setTextColor(context.getResources().getColor(R.color.text_28));
			break;
		// States 2 and 3 fall through to the same read label and colour.
		case 2:
		case 3:
			holder.stateView.setText("已读");
			holder.stateView.setTextColor(context.getResources().getColor(R.color.text_17));
			break;

		default:
			break;
		}

        // TextUtils.isEmpty is true for both null and an empty string, and both cases take the
        // default drawable.
        if(TextUtils.isEmpty(bean.getImg())){
            holder.avatarView.setImageResource(R.drawable.img_teacher_avatar);
        }
        else {
            // Universal Image Loader loads and displays the image asynchronously, so the call
            // returns before the picture appears.
            ImageLoader.getInstance().displayImage(bean.getImg(),holder.avatarView, ImageOptions.getAvatarOptions());
        }
        return convertView;
    }

    /**
     * Two fields are private but still reachable from getView, because Java lets an outer class
     * read the private members of its nested class.
     */
    public static class NoticeReadViewHolder{
        public TextView nameView;
        private TextView stateView;
        private CircleImageView avatarView;
    }
}
