/*
 * Binds water record messages to list rows, each showing the sender's avatar, a name line, the
 * time and the message content, with rows recycled through a holder kept as the view tag. The name
 * line is built as a SpannableStringBuilder. It starts with the sender's name, tagged and
 * highlighted when the sender type is 13. When isToBase is false it continues with a colored " 回复
 * " prefix and the recipient's name, tagged in the same way when the recipient type is 13.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class WaterRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, and a null list yields a count of
     * zero.
     */
    private List<SeedWaterRecordModel.MessagesBean> messages =  new ArrayList();
    private String searchKey;

    public WaterRecordAdapter(Context context, List<SeedWaterRecordModel.MessagesBean> list) {
        this.context = context;
        this.messages=list;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override

    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterRecordViewHolder holder;
        // Only a fresh row is inflated and searched for its five child views. Recycled rows take
        // the holder from their tag.
        if(convertView== null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_detail_list, parent, false);
            holder = new WaterRecordViewHolder();
            holder.avatar= (CircleImageView) convertView.findViewById(R.id.ivFromIcon);
            holder.nameText=(TextView) convertView.findViewById(R.id.tvFromName);
            holder.timeText=(TextView) convertView.findViewById(R.id.tvFromTime);
            holder.moreIcon=(ImageView) convertView.findViewById(R.id.ivMore);
            holder.contentText=(TextView) convertView.findViewById(R.id.tvContentText);
            convertView.setTag(holder);
        }else {
            holder= (WaterRecordViewHolder) convertView.getTag();
        }

        SeedWaterRecordModel.MessagesBean bean= messages.get(position);
        // Even with an empty photo, ImageLoader is called with an empty URI and the default avatar
        // options. The avatar is therefore reloaded on every bind rather than left showing a
        // previous sender.
        if(!TextUtils.isEmpty(bean.getFrom().getPhoto())){
            ImageLoader.getInstance().displayImage(bean.getFrom().getPhoto(), holder.avatar, ImageOptions.avatarOptions());
        }else {
            ImageLoader.getInstance().displayImage("", holder.avatar, ImageOptions.defaultAvatarOptions());
        }
        if(bean.getFrom().getType() == 13) {
            holder.nameText.setText(CommonUtils.highlightTeacherTag(context, CommonUtils.appendTeacherTag(bean.getFrom().getName())));
        } else {
            holder.nameText.setText(bean.getFrom().getName());
        }
        holder.timeText.setText(bean.getTime());
        // Assembles the text that nameText finally displays: the sender part first, then the
        // optional reply part.
        SpannableStringBuilder sb=new SpannableStringBuilder();
        if(bean.getFrom().getType() == 13){
            sb.append(CommonUtils.highlightTeacherTag(context, CommonUtils.appendTeacherTag(bean.getFrom().getName())));
        }else {
            sb.append(bean.getFrom().getName());
        }
        holder.timeText.setText(bean.getTime());
        holder.contentText.setText(bean.getContent());
        if(!bean.isToBase()){
            int color=context.getResources().getColor(R.color.text_content_color_4);
            // The prefix comes before the recipient name, so it always starts at index 0 whatever
            // the name is.
            String text=" 回复 "+bean.getTo().getName() ;
            if (bean.getTo().getType() == 13)
                text = CommonUtils.appendTeacherTag(text);

            SpannableString sp = CommonUtils.highlightTeacherTag(context, text);
            // Colors characters 0 to 3, which are the leading space, the two-character reply word
            // and the following space. For a recipient named "X", the text " 回复 X" is colored on "
            // 回复 " and not on the name. The highlight applied by highlightTeacherTag stays on the
            // rest.
            sp.setSpan (new ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(sp);
        }
        holder.nameText.setText(sb);
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows are rebound without lookups.
     */
    public static class WaterRecordViewHolder{
        private CircleImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private ImageView moreIcon;
        private TextView contentText;
    }
}
