/*
 * Binds the user's favorite answers, one row per entry. Each row shows the answerer's avatar and
 * name, the question title, the answer text, the time, and like and comment counts. Rows recycle
 * views through a FavoriteViewHolder kept in the view's tag, and all rows share one layout.
 * Avatars load through the shared ImageLoader with the avatar display options. Authors with role 1
 * get the teacher tag appended to their name and highlighted.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.MyFavoriteModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, kept by reference; null is counted as zero
     * rows.
     */
    private List<MyFavoriteModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public MyFavoriteAdapter(Context context, List<MyFavoriteModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder viewHolder = null;
        // A new row is inflated only when no view is offered for reuse; otherwise the holder saved
        // in its tag gives direct access to the child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_favorite_list, null);
            viewHolder = new FavoriteViewHolder();
            viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.question = (TextView) convertView.findViewById(R.id.tvQuestion);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.tvAnswer);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.tvLikeCount);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteViewHolder) convertView.getTag();
        }


        MyFavoriteModel.DatainfoBean.RowsBean rowsBean = items.get(position);
        ImageLoader.getInstance().displayImage(rowsBean.getHeadimg(), viewHolder.icon, ImageOptions2.avatarOptions());
        // Same name rule as in AnswerListAdapter: role 1 goes through appendTeacherTag and then
        // highlightTeacherTag.
        if(rowsBean.getRole()==1){
            viewHolder.name.setText(CommonUtils.highlightTeacherTag(context, CommonUtils.appendTeacherTag(rowsBean.getNickname())));
        }else {
            viewHolder.name.setText(rowsBean.getNickname());
        }
        viewHolder.question.setText(rowsBean.getTitle());
        // The answer text is shown whole here, without the 200-character cut used in
        // AnswerListAdapter.
        viewHolder.answer.setText(rowsBean.getAnswer());
        viewHolder.time.setText(rowsBean.getUpdatetime());
        // The counts are joined with "" so that setText gets a string. Passing the int itself
        // would select the overload that looks up a resource id.
        viewHolder.likeCount.setText(rowsBean.getLikecount()+"");
        viewHolder.commentCount.setText(rowsBean.getCommentcount()+"");

        return convertView;
    }

    /**
     * Caches the seven child views of a row so that rebinding skips findViewById.
     */
    public static class FavoriteViewHolder {
        private CircleImageView icon;
        private TextView name;
        private TextView question;
        private TextView answer;
        private TextView time;
        private TextView likeCount;
        private TextView commentCount;
    }
}
