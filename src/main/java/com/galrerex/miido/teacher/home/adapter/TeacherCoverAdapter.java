package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.TeacherCoverModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a list with TeacherCoverModel.DatainfoBean.RowsBean rows, each showing a title, a content
 * text and a cover image loaded by the shared ImageLoader with the cover image options. Row views
 * are inflated from item_teacher_cover_inner, using the parent for layout parameters without
 * attaching to it. Rows are recycled through a CoverViewHolder kept in the view tag.
 */
public class TeacherCoverAdapter extends BaseAdapter {

    private List<TeacherCoverModel.DatainfoBean.RowsBean> rows = new ArrayList<>();

    private Context context;

    public TeacherCoverAdapter(Context context, List<TeacherCoverModel.DatainfoBean.RowsBean> rows) {
        this.context = context;
        // The list is stored without copying; a null list yields zero rows.
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherCoverModel.DatainfoBean.RowsBean item = rows.get(position);
        CoverViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_teacher_cover_inner, parent, false);
            holder = new CoverViewHolder();

            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }

        // Title, content and image are all set on every bind, because a recycled row still shows
        // the values of the position it held before.
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());

        ImageLoader.getInstance().displayImage(item.getImg(), holder.coverView, ImageOptions.getCoverImageOptions());

        return convertView;
    }

    public static class CoverViewHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView coverView;
    }
}
