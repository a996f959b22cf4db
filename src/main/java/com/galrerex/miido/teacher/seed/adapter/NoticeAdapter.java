/*
 * Supplies notice rows to a list widget, each row showing a picture, a target time, a title and a
 * status badge. getView inflates a row only when no recycled view is passed in. It stores a
 * NoticeViewHolder in the view's tag and reads it back on reuse, so the four child lookups run
 * once per row view. The notice list is held by reference from the constructor, so the host's
 * changes to it appear after the host calls notifyDataSetChanged.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedDetailNoticeModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子详情通知列表适配器
 * @Description: 种子详情通知列表适配器
 */
public class NoticeAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this with its argument. A null list gives a count of zero, but
     * getItem and getView index into the list directly.
     */
    private List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();
    private Context context;

    public NoticeAdapter(Context context,List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices != null ? notices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so an id belongs to a position rather than to a
        // particular notice.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NoticeViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_seed_detail_notice_list, parent, false);
            viewHolder = new NoticeViewHolder();
            viewHolder.coverImage = (ImageView) view.findViewById(R.id.ivNoticeImage);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tvNoticeTime);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tvNoticeName);
            viewHolder.stateIcon = (ImageView) view.findViewById(R.id.ivState);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) view.getTag();
        }

        SeedDetailNoticeModel.DatainfoBean.ItemsBean bean = notices.get(position);
        viewHolder.timeText.setText(bean.getTargetTime());
        viewHolder.nameText.setText(bean.getTitle());

        ImageLoader.getInstance().displayImage(bean.getPicture(), viewHolder.coverImage, ImageOptions.getContentImageOptions());

        // Status 1 and status 2 each show their own badge drawable. Any other status hides the
        // badge with GONE, so a recycled row never keeps the badge of the notice it showed before.
        if (bean.getStatus() == 1) {
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setImageResource(R.drawable.seed_notice_state_wait);
        } else if (bean.getStatus() == 2) {
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.stateIcon.setImageResource(R.drawable.seed_notice_state_invalid);
        } else {
            viewHolder.stateIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public static class NoticeViewHolder{
        private ImageView coverImage;
        private TextView timeText;
        private TextView nameText;
        private ImageView stateIcon;
    }
}
