/*
 * Binds education article rows to a list, each row showing a cover image, title, tag line, comment
 * count and view count. The caller's list is held by reference, so changes to it appear once the
 * list redraws. getView inflates a row once, stores its child views in a ViewHolder kept as the
 * view tag, and rebinds them for later positions. The list type given at construction decides
 * whether rows show the comment count.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

public class EducationListAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> rows = new ArrayList<>();

    /**
     * Fixed for the adapter's lifetime; the values 59 and 109 hide the comment count in every row.
     */
    private int listType;

    public EducationListAdapter(Context context, List<HomeNewEducationModel.DatainfoBean.RowsBean> rows, int listType) {
        this.context = context;
        this.rows = rows;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
        ViewHolder viewHolder=null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_education_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.ivImage);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tips = (TextView) convertView.findViewById(R.id.tvTips);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.tvComment);
            viewHolder.looks = (TextView) convertView.findViewById(R.id.tvLooks);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeNewEducationModel.DatainfoBean.RowsBean rowsBean = rows.get(position);

        viewHolder.title.setText(rowsBean.getTitle());

        ImageLoader.getInstance().displayImage(rowsBean.getListimg1(), viewHolder.cover, ImageOptions2.educationImageOptions());
        if (listType != 59 && listType != 109) {
            viewHolder.comment.setVisibility(View.VISIBLE);
            // The count is followed by a suffix, so a comment count of 12 shows as "12评论"; the
            // view count below uses the same pattern.
            viewHolder.comment.setText(rowsBean.getCommentcount() + "评论");
        } else {
            viewHolder.comment.setVisibility(View.GONE);
        }
        viewHolder.looks.setText(rowsBean.getReadcount() + "浏览");
        // An empty or null tag clears the text, so a reused row does not keep the previous item's
        // tags.
        if (TextUtils.isEmpty(rowsBean.getTag())) {
            viewHolder.tips.setText("");
        }else{
            viewHolder.tips.setText(rowsBean.getTag().replaceAll(",","　"));
        }

        return convertView;
    }
    public static class ViewHolder{//将需要用的控件定义为一个类

        private ImageView cover;
        private TextView title;
        private TextView tips;
        private TextView comment;
        private TextView looks;
    }
}
