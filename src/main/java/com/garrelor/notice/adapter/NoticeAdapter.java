/*
 * Fills one row of the notice list from a NoticeModel.Content, using the list_item_parents_notice
 * layout. bindView calls bindViews to store the row's views in fields, then writes the title,
 * publish time and unread hint. It next branches on whether the notice asks for a receipt. Receipt
 * notices show a reply button and the confirmed count, while other notices hide the button and
 * show the read count. Image and voice are then handled by the same rules as the homework list.
 */
package com.garrelor.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.garrelor.notice.model.NoticeModel;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.util.List;

/**
 * 通知列表适配器
 */
public class NoticeAdapter extends BaseListAdapter<NoticeModel.Content> {
    /**
     * Keeps the constructor's context so that bindView can read string resources.
     */
    private Context context2;
    private TextView publishTimeView;
    private TextView contentView;
    private TextView titleView;
    private TextView hintView;
    private TextView senderView;
    private Button replyButton;
    private ImageView voiceView;
    private ImageView picView;


    public NoticeAdapter(Context context, List<NoticeModel.Content> list) {
        super(context, list, R.layout.list_item_parents_notice);
        context2 = context;
    }

    @Override
    public void bindView(ViewHolder holder, NoticeModel.Content item, int position) {
        if (items.size() > 0) {
            bindViews(holder);
            titleView.setText(item.getTitle());
            publishTimeView.setText(context2.getString(R.string.publish_time) + " " + item.getPublishtime());
            hintView.setVisibility(item.getMark() == 0 ? View.VISIBLE : View.GONE);

            // getIscall reads an empty value as 0, so only an explicit 1 shows the reply button.
            // For example, iscall "1", state "1" and yqr 5 give a disabled button with the
            // already-replied text and a sender line ending in 已确认：5.
            if (item.getIscall() == 1) {
                replyButton.setVisibility(View.VISIBLE);
                // The sender line joins role and sender with a full-width colon, followed by two
                // full-width spaces before the count.
                senderView.setText(item.getTeachefor() + "：" + item.getSender() + "　　已确认：" + item.getYqr());
                // Each branch sets both the text and the enabled flag, so the button's final state
                // does not depend on what the view held before this bind.
                if (item.getState() == 1) {
                    replyButton.setText(R.string.home_school_already_reply_ok);
                    replyButton.setEnabled(false);
                } else {
                    replyButton.setText(R.string.home_school_already_reply_agree);
                    replyButton.setEnabled(true);
                }
            } else {
                replyButton.setVisibility(View.GONE);
                senderView.setText(item.getTeachefor() + "：" + item.getSender() + "　　已读：" + item.getYd());
            }
            if (TextUtils.isEmpty(item.getPic())) {
                picView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getPic(), picView, ImageOptions.getDefaultOptions());
            }

            // As in the homework list, a voice replaces the text with a fixed voice label. Without
            // voice, the content is shown only when it is non-empty.
            if (TextUtils.isEmpty(item.getVoice())) {
                voiceView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getContent())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.getContent());
                }
            } else {
                voiceView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.home_school_notice_voice_text);
            }
        }
    }

    private void bindViews(ViewHolder holder) {
        publishTimeView = (TextView) holder.findViewById(R.id.ID_TV_TIME);
        contentView = (TextView) holder.findViewById(R.id.ID_TV_CONTENT);
        titleView = (TextView) holder.findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        hintView = (TextView) holder.findViewById(R.id.ID_TV_HINT);
        senderView = (TextView) holder.findViewById(R.id.ID_TV_SENDER);
        replyButton = (Button) holder.findViewById(R.id.ID_BT_REPLY);
        picView = (ImageView) holder.findViewById(R.id.ivImage);
        voiceView = (ImageView) holder.findViewById(R.id.ivVoice);

    }

}
