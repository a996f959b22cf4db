/*
 * Fills one row of the homework list from a HomeWorkModel.Content, using the
 * list_item_parents_homewrok layout. Each bindView call first runs bindViews to look up the row's
 * views and store them in fields. It then sets the title, publish time, sender, unread hint and
 * image. Last, it chooses between showing the text content and a voice placeholder. The fields are
 * overwritten on every call, so between calls they hold the views of the row bound last.
 */
package com.garrelor.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.garrelor.notice.model.HomeWorkModel;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.util.List;

/**
 * 作业列表适配器
 */
public class HomeWorkAdapter extends BaseListAdapter<HomeWorkModel.Content> {
    /**
     * These fields hold the views of the row last passed to bindViews, so they are valid only
     * inside the same bindView call that filled them.
     */
    private TextView publishTimeView;
    private TextView contentView;
    private TextView titleView;
    private TextView hintView;
    private TextView senderView;
    private ImageView voiceView;
    private ImageView picView;

    public HomeWorkAdapter(Context context, List<HomeWorkModel.Content> list) {
        super(context, list, R.layout.list_item_parents_homewrok);
    }

    @Override
    public void bindView(ViewHolder holder, HomeWorkModel.Content item, int position) {
        // items is inherited from BaseListAdapter. With an empty list, nothing in the row is
        // touched.
        if (items.size() > 0) {
            bindViews(holder);
            titleView.setText(item.getTitle());
            publishTimeView.setText(context.getString(R.string.publish_time) + " " + item.getPublishtime());
            senderView.setText(item.getTeacherfor() + ": " + item.getSender());
            // A mark of 0 shows the hint, and any other mark hides it.
            hintView.setVisibility(item.getMark() == 0 ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(item.getPic())) {
                picView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getPic(), picView, ImageOptions.getDefaultOptions());
            }

            // When a voice is attached, the content view shows a fixed voice label instead of the
            // text. Without voice, the text is shown only when it is non-empty and is hidden
            // otherwise.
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
        // The title id comes from the library's R class, while the other ids come from the teacher
        // app's R.
        titleView = (TextView) holder.findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        hintView = (TextView) holder.findViewById(R.id.ID_TV_HINT);
        senderView = (TextView) holder.findViewById(R.id.ID_TV_SENDER);
        picView = (ImageView) holder.findViewById(R.id.ivImage);
        voiceView = (ImageView) holder.findViewById(R.id.ivVoice);
    }

}
