/*
 * Builds the short comment list shown under a watering record. Each message row is one styled
 * string: a base comment reads "sender：content" and a reply reads "sender 回复 receiver：content".
 * Names, teacher tags and the reply word are colored through CommonUtils helpers and a color span.
 * When the known total is larger than the number of loaded messages, getCount adds a final row,
 * and getView renders it as a colored "共N条评论>" line instead of a message.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.CommonUtils;
import com.util.LogUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 浇水记录评论内部列表适配器
 */

public class SeedWaterRecordCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Set for each reply row from the sender name; an empty name gives a length of 0 for the
     * span below.
     */
    private int nameLength;
    private List<SeedWaterRecordModel.MessagesBean> messages = new ArrayList<>();
    /**
     * Total number of comments, which can be larger than the loaded messages; it is only compared
     * with messages.size() to decide whether the summary row exists.
     */
    private int totalCount = 0;
    private String source;//列表跳转来源


    public SeedWaterRecordCommentAdapter(Context context, List<SeedWaterRecordModel.MessagesBean> messages, int commentCount, String from) {
        this.context = context;
        this.messages = messages;
        this.totalCount = commentCount;
        this.source = from;

    }

    @Override
    public int getCount() {
        // 评论总数多于已加载条数时，末尾多一行"共N条评论>"
        if (messages != null) {
            // For example, 3 loaded messages and totalCount 10 give 4 rows, while 10 and 10 give
            // 10 rows and no summary. An empty message list gives 0 rows even when totalCount is
            // positive.
            if (messages.size() > 0 && totalCount > messages.size()) {
                return messages.size() + 1;
            } else {
                return messages.size();
            }
        } else {
            return 0;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_inner_comment, parent, false);
            holder = new ViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.tvComment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置列表内容
        LogUtils.getLogger().log("message" + position + "bb" + String.valueOf(getCount() - 1) + "cc" + String.valueOf(totalCount) + "aa" + String.valueOf(messages.size()));
        // Uses the same test as getCount, so the last row is the summary exactly when getCount
        // added it. Every other position indexes messages directly, and stays in range because the
        // summary is the only extra row.
        if (position == (getCount() - 1) && totalCount > messages.size()) {
            SpannableString spanString = null;

            spanString = new SpannableString("共" + totalCount + "条评论>");
            //根据长度的设置字符串的前景色，也就是字体得颜色
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_31)), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(spanString);

        } else {


            SeedWaterRecordModel.MessagesBean messageItem = messages.get(position);

            int primaryColor = context.getResources().getColor(R.color.text_content_color_4);

            SpannableStringBuilder spanStr = new SpannableStringBuilder();

            // isToBase selects the plain form with no receiver; otherwise the reply form below is
            // used.
            if (messageItem.isToBase()) {

                String rosterName = messageItem.getFrom().getName();
                // A sender of type 13 gets the teacher tag appended before the colon is added, so
                // the tag highlighting below finds the tag inside name.
                if (messageItem.getFrom().getType() == 13) {
                    rosterName = CommonUtils.appendTeacherTag(rosterName);
                }
                String name = rosterName + "：";

                // 老师标签高亮
                SpannableString spannableString = CommonUtils.highlightTeacherTagDefault(context, name);
                spannableString = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanBlueText_31, spannableString, name, messageItem.getFrom().getName());
                SpannableString ss2 = new SpannableString(messageItem.getContent());

                spanStr.append(spannableString);
                spanStr.append(ss2);
                holder.contentText.setText(spanStr);

            } else {
                String rosterName = messageItem.getFrom().getName();
                if (messageItem.getFrom().getType() == 13) {
                    rosterName = CommonUtils.appendTeacherTag(rosterName);
                }
                // Measured after the teacher tag is appended, so nameLength is the index where "
                // 回复 " starts in replyName. The four characters of that separator then get
                // primaryColor.
                nameLength = TextUtils.isEmpty(rosterName) ? 0 : rosterName.length();
                String replyName = rosterName + " 回复 " + messageItem.getTo().getName();
                // The receiver's tag is appended to the end of the whole reply string, which is
                // where the receiver's name sits.
                if (messageItem.getTo().getType() == 13) {
                    replyName = CommonUtils.appendTeacherTag(replyName);
                }
                // 老师标签高亮
                SpannableString spannableString = CommonUtils.highlightTeacherTagDefault(context, replyName);
                spannableString = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanBlueText_31, spannableString, replyName, messageItem.getFrom().getName());
                spannableString = CommonUtils.applySpan(context, CommonUtils.SpanType.SpanBlueText_31, spannableString, replyName, messageItem.getTo().getName());
                // Span range: with nameLength 3 it covers characters 3 to 7.
                spannableString.setSpan(new ForegroundColorSpan(primaryColor), nameLength, nameLength + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The full-width colon and the content are kept in a separate string, so the name
                // and separator spans above never reach the message text.
                SpannableString spanString2 = new SpannableString("：" + messageItem.getContent());

                spanStr.append(spannableString);
                spanStr.append(spanString2);

                holder.contentText.setText(spanStr);
            }

        }


        holder.contentText.setTag(position);//设置位置属性
        return convertView;
    }

    public static class ViewHolder {
        private TextView contentText;
    }
}
