/*
 * Fills a message list with rows built from push message models. Each row shows the sender's
 * avatar, a content sentence, an optional comment, a formatted time and a seed thumbnail. The
 * content sentence depends on the message type: 0 reports that the sender planted a named bean,
 * and 1 reports a reply to the user's comment. The sender's name gets a teacher tag when the
 * sender's user type is 13, and spans from CommonUtils are layered onto the sentence. Each row
 * caches its view holder in its tag for reuse.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.PushSeedWaterModel;
import com.util.AppUtils;
import com.util.ImageOptions;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageSeedAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the constructor's list by reference. getCount reports 0 for a null list.
     */
    private List<PushSeedWaterModel.MessageModel> messages = new ArrayList<>();

    public MessageSeedAdapter(Context context, List<PushSeedWaterModel.MessageModel> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A row is inflated once, and its child views are kept in a holder set as the tag.
        // Recycled rows read the holder back instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_seed_message_list, parent, false);
            holder = new MessageViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivFromIcon);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvFromContent);
            holder.messageText = (TextView) convertView.findViewById(R.id.tvFromMessage);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.seedImage = (ImageView) convertView.findViewById(R.id.ivSeedImage);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        PushSeedWaterModel.MessageModel messageModel = this.messages.get(position);

        // The avatar is requested on every bind, so a recycled row gets the current sender's
        // photo. The load goes through the Universal Image Loader singleton with the shared
        // display options.
        ImageLoader.getInstance().displayImage(messageModel.getFromUser().getPhoto(), holder.avatar, ImageOptions.getDisplayOptions());

        // 创建标签名字
        if (messageModel.getType() == 0) {
            // Type 0 is a planting message. The sentence joins the possibly tagged sender name
            // with the bean's name.
            String fromUsername = messageModel.getFromUser().getName();
            if (messageModel.getFromUser().getFromUserType() == 13) { // 老师带教师标签
                fromUsername = CommonUtils.appendTeacherTag(fromUsername);
            }

            String contentText = fromUsername + " 种下了 " + messageModel.getBean().getName() + " 豆苗";
            // Three span steps are layered. The teacher tag is highlighted first, then the
            // sender's plain name is coloured, then the bean name is set black. Each applySpan
            // call receives the previous SpannableString, so every step builds on the ones before
            // it. The match texts are the untagged name and the bean name, not the tagged name.
            SpannableString contentTextSpan = CommonUtils.highlightTeacherTag(this.context, contentText);
            SpannableString contentTextSpan2 = CommonUtils.applySpan(this.context, CommonUtils.SpanType.SpanTextContentColor, contentTextSpan, contentText, messageModel.getFromUser().getName());
            SpannableString contentTextSpan3 = CommonUtils.applySpan(this.context, CommonUtils.SpanType.SpanBlackColor, contentTextSpan2, contentText, messageModel.getBean().getName());

            holder.contentText.setText(contentTextSpan3);
        } else if (messageModel.getType() == 1) {
            String fromUsername = messageModel.getFromUser().getName();
            if (messageModel.getFromUser().getFromUserType() == 13) { // 老师带教师标签
                fromUsername = CommonUtils.appendTeacherTag(fromUsername);
            }
            // Type 1 is a reply notice. It has no bean name, so only the tag highlight and the
            // sender-name colour are applied.
            String contentText = fromUsername + " 回复了你的评论";
            SpannableString contentTextSpan = CommonUtils.highlightTeacherTag(this.context, contentText);
            SpannableString contentTextSpan2 = CommonUtils.applySpan(this.context, CommonUtils.SpanType.SpanTextContentColor, contentTextSpan, contentText, messageModel.getFromUser().getName());
            holder.contentText.setText(contentTextSpan2);
        }

        // 创建评论内容
        if (TextUtils.isEmpty(messageModel.getFromContent())) {
            // When the comment is null or empty, its view is hidden and cleared so that a recycled
            // row shows no earlier comment. Otherwise the view is shown with the text.
            holder.messageText.setVisibility(View.GONE);
            holder.messageText.setText("");
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(messageModel.getFromContent());
        }

        holder.timeText.setText(AppUtils.formatDateTime(messageModel.getCreationTime()));

        // The thumbnail follows the same picture-index rule as the grid cells but uses the
        // "home_my" drawables. For example, "3" gives style4. A non-numeric value, or a number
        // outside 0 to 3, falls back to style1.
        if (AppUtils.isNumeric(messageModel.getBean().getPicture())) {
            switch (Integer.parseInt(messageModel.getBean().getPicture())) {
                case 0:
                    holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
                case 1:
                    holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style2_list10);
                    break;
                case 2:
                    holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style3_list10);
                    break;
                case 3:
                    holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style4_list10);
                    break;
                default:
                    holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                    break;
            }
        } else {
            holder.seedImage.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
        }


        return convertView;
    }

    /**
     * Caches a message row's child views, which getView fills on every bind.
     */
    public static class MessageViewHolder {
        private CircleImageView avatar;
        private TextView contentText;
        private TextView messageText;
        private TextView timeText;
        private ImageView seedImage;
    }
}
