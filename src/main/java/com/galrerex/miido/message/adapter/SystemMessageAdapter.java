package com.galrerex.miido.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.model.SystemMessageDBModel;
import com.util.AppUtils;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for system messages. Each row shows time, title, abstract, cover image and a read dot.
 */
public class SystemMessageAdapter extends BaseAdapter {

    private List<SystemMessageDBModel> data = new ArrayList<>();
    private Context context;

    public SystemMessageAdapter(Context context, List<SystemMessageDBModel> datas) {
        this.context = context;
        this.data = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return (null != data) ? data.size() : 0;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SystemMessageViewHolder viewHolder;
        if (null == convertView) {
            // The row is inflated against the parent without attaching it, so the layout root's
            // own params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_user_msg, viewGroup, false);
            viewHolder = new SystemMessageViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.readPoint = (TextView) convertView.findViewById(R.id.tvReadPoint);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SystemMessageViewHolder) convertView.getTag();
        }
        SystemMessageDBModel model = data.get(i);
        // Shows month, day and 24-hour time with no year.
        viewHolder.time.setText(AppUtils.convertDateFormat(model.getPublishtime(), "MM月dd日  HH:mm"));
        viewHolder.title.setText(model.getTitle());
        viewHolder.content.setText(model.getAbstracts());
        // The image is loaded for every row, which replaces whatever image the recycled view held.
        ImageLoader.getInstance().displayImage(model.getTitleimg(), viewHolder.image, ImageOptions2.messageImageOptions());
        // Only isRead == 1 counts as read. INVISIBLE keeps the dot's space, so the row layout does
        // not shift.
        if (model.getIsRead() == 1) {
            viewHolder.readPoint.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.readPoint.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views, stored in the row's tag so recycled rows skip findViewById.
     */
    public static class SystemMessageViewHolder {
        private TextView time;
        private TextView readPoint;
        private TextView title;
        private TextView content;
        private ImageView image;
    }
}
