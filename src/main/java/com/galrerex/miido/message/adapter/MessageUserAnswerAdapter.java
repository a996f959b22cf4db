package com.galrerex.miido.message.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.util.AppUtils;
import com.util.ImageOptions2;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Q&A notifications. Positive types are user actions, built into one highlighted
 * title. Zero and below are system notices with a fixed title and the comment as the body.
 */
public class MessageUserAnswerAdapter extends BaseAdapter {

    private List<MessageUserAnswerModel.Data> data = new ArrayList<>();
    private Context context;

    public MessageUserAnswerAdapter(Context context, List<MessageUserAnswerModel.Data> datas) {
        this.context = context;
        // Keeps the caller's list, not a copy. Changes to it need notifyDataSetChanged to show.
        this.data = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        MessageUserAnswerViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_user_answer, null);
            viewHolder = new MessageUserAnswerViewHolder();
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.readPoint = (TextView) convertView.findViewById(R.id.tvReadPoint);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageUserAnswerViewHolder) convertView.getTag();
        }
        MessageUserAnswerModel.Data item = data.get(i);
        //已读未读
        if (0 == item.getIsRead()) {
            viewHolder.readPoint.setVisibility(View.VISIBLE);
        } else {
            viewHolder.readPoint.setVisibility(View.GONE);
        }
        //时间
        viewHolder.time.setText(AppUtils.formatNow(item.getPublishtime()));

        //普通消息
        if (item.getType() > 0) {

            // User messages hide the body line and put all text into the title.
            viewHolder.content.setVisibility(View.GONE);
            // The avatar is loaded only for user messages; system notices set a drawable below.
            ImageLoader.getInstance().displayImage(item.getUserimage(), viewHolder.avatar, ImageOptions2.userAvatarOptions());

            // Each piece defaults to a single space when empty. A longer piece is cut to 20
            // characters plus "...", so a 25-character title shows its first 20 characters and
            // then "...".
            String questionTitle = " ";
            if (!TextUtils.isEmpty(item.getQuestiontitle())) {
                if (item.getQuestiontitle().length() > 20) {
                    questionTitle = item.getQuestiontitle().substring(0, 20) + "...";
                } else {
                    questionTitle = item.getQuestiontitle();
                }
            }
            String answerTitle = " ";
            if (!TextUtils.isEmpty(item.getAnswer())) {
                if (item.getAnswer().length() > 20) {
                    answerTitle = item.getAnswer().substring(0, 20) + "...";
                } else {
                    answerTitle = item.getAnswer();
                }
            }
            String commentTitle = " ";
            if (!TextUtils.isEmpty(item.getComment())) {
                if (item.getComment().length() > 20) {
                    commentTitle = item.getComment().substring(0, 20) + "...";
                } else {
                    commentTitle = item.getComment();
                }
            }

            //文本内容
            String textContent;
            String username = item.getUsername();

            // Role 1 gets the teacher tag on the displayed name. The username span below still
            // matches the plain name from the item.
            if (item.getRole() == 1) {
                username = CommonUtils.appendTeacherTag(username);
            }

            //类型 1：回答提问，2：评论回答，3：赞同回答，4：赞同评论，5：回复评论
            // 小于等于0 为系统消息
            if (item.getType() == 1) {
                // Spans are layered in order: teacher tag highlight, then the plain username
                // colour, then the action phrase in the sub-content colour. Each applySpan call
                // finds its phrase in the same textContent.
                textContent = username + " 回答了提问 " + questionTitle;
                SpannableString spannableString = CommonUtils.highlightTeacherTag(context, textContent);
                SpannableString spannableString1 = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color_2)), spannableString, textContent, item.getUsername());
                SpannableString spannableString2 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString1, textContent, "回答了提问");
                viewHolder.title.setText(spannableString2);
            } else if (item.getType() == 2) {
                // Types 2 and 5 add the comment after the colon; types 3 and 4 name only the
                // question.
                textContent = username + " 评论了 " + questionTitle + " 下你的回答: " + commentTitle;
                SpannableString spannableString = CommonUtils.highlightTeacherTag(context, textContent);
                SpannableString spannableString1 = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color_2)), spannableString, textContent, item.getUsername());
                SpannableString spannableString2 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString1, textContent, "评论了");
                SpannableString spannableString3 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString2, textContent, "下你的回答:");
                viewHolder.title.setText(spannableString3);
            } else if (item.getType() == 3) {
                textContent = username + " 赞同了 " + questionTitle + " 下你的回答 ";
                SpannableString spannableString = CommonUtils.highlightTeacherTag(context, textContent);
                SpannableString spannableString1 = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color_2)), spannableString, textContent, item.getUsername());
                SpannableString spannableString2 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString1, textContent, "赞同了");
                SpannableString spannableString3 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString2, textContent, "下你的回答");
                viewHolder.title.setText(spannableString3);
            } else if (item.getType() == 4) {
                textContent = username + " 赞同了 " + questionTitle + " 下你的评论 ";
                SpannableString spannableString = CommonUtils.highlightTeacherTag(context, textContent);
                SpannableString spannableString1 = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color_2)), spannableString, textContent, item.getUsername());
                SpannableString spannableString2 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString1, textContent, "赞同了");
                SpannableString spannableString3 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString2, textContent, "下你的评论");
                viewHolder.title.setText(spannableString3);
            } else if (item.getType() == 5) {
                textContent = username + " 回复了 " + questionTitle + " 下你的评论: " + commentTitle;
                SpannableString spannableString = CommonUtils.highlightTeacherTag(context, textContent);
                SpannableString spannableString1 = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_content_color_2)), spannableString, textContent, item.getUsername());
                SpannableString spannableString2 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString1, textContent, "回复了");
                SpannableString spannableString3 = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanTextSubContentColor, spannableString2, textContent, "下你的评论:");
                viewHolder.title.setText(spannableString3);
            }
        } else {

            //系统消息
            viewHolder.content.setVisibility(View.VISIBLE);
            // System notices show the comment as their body text.
            viewHolder.content.setText(item.getComment());

            // Each case sets both the title and the avatar, since a recycled row may still hold a
            // user's avatar. Types -1 to -3 use the warning icon and -4 uses the contact icon.
            switch (item.getType()) {
                case -1:
                    viewHolder.title.setText("您的发言违反了用户协议");
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
                    break;
                case -2:
                    viewHolder.title.setText("您的帐号已被禁言");
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
                    break;
                case -3:
                    viewHolder.title.setText("您的发言因违反用户协议已被删除");
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_warning));
                    break;
                case -4:
                    viewHolder.title.setText("系统已解除对您在觅豆问答板块中的禁言");
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_message_contact));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Cached child views, stored in the row's tag so recycled rows skip findViewById.
     */
    public static class MessageUserAnswerViewHolder {
        private CircleImageView avatar;
        private TextView readPoint;
        private TextView title;
        private TextView content;
        private TextView time;
    }
}
