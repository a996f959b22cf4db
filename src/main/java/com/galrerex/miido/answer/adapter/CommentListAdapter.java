/*
 * List adapter for comments: each row shows the author's avatar, a name line, the comment, its
 * time and like/unlike counts, and one hidden row is appended after the comments. Like, unlike,
 * reply and report taps go to a listener with the row position, read from the tapped view's tag.
 * The report and reply controls are hidden on the current user's own comments, found by comparing
 * with MiidoApplication2's current user id. The name line is built as a plain string and then
 * styled through CommonUtils.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.MiidoApplication2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.CommentListModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Held by reference to the caller's list; no copy is made.
     */
    private List<CommentListModel.DatainfoBean.RowsBean> comments = new ArrayList<>();
    private Context context;
    private OnCommentActionListener listener;

    public CommentListAdapter(Context context , List<CommentListModel.DatainfoBean.RowsBean> comments ,OnCommentActionListener listener){
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    // the last row is an empty placeholder
    @Override
    public int getCount() {
        // With a null list the single row is that placeholder, so no comment is read.
        if(comments == null)
            return 1;
        return comments.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if(convertView == null){
            // Inflated with a null parent, so the inflater applies no layout params from the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_comment_list,null);
            holder = new CommentHolder();
            holder.layoutAll = (LinearLayout) convertView.findViewById(R.id.llAll);
            holder.reportIcon = (ImageView) convertView.findViewById(R.id.iv_report);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvComment);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.tvLikeCount);
            // The count text and the icon send the same callback, so a tap on either reports a
            // like for the same position.
            holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLikeClick((int)v.getTag());
                    }
                }
            });
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.ivLikeCount);
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLikeClick((int)v.getTag());
                    }
                }
            });
            holder.unlikeCountText = (TextView) convertView.findViewById(R.id.tvUnlikeCount);
            holder.unlikeCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onUnlikeClick((int)v.getTag());
                    }
                }
            });
            holder.unlikeIcon= (ImageView) convertView.findViewById(R.id.ivUnlikeCount);
            holder.unlikeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onUnlikeClick((int)v.getTag());
                    }
                }
            });
            holder.replyView = convertView.findViewById(R.id.view_reply);
            holder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onReplyClick((int)v.getTag());
                    }
                }
            });

            holder.reportIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onReportClick((int)v.getTag());
                    }
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (CommentHolder) convertView.getTag();
        }
        // The placeholder row hides the content layout and binds nothing else.
        if(position == getCount() -1){
            holder.layoutAll.setVisibility(View.GONE);
        }else{
            holder.layoutAll.setVisibility(View.VISIBLE);
            CommentListModel.DatainfoBean.RowsBean model = comments.get(position);
            // Own comments hide the report icon; the reply view is hidden by the same comparison
            // further down.
            if(MiidoApplication2.getCurrentUserId().equals(model.getUserid())){
                holder.reportIcon.setVisibility(View.GONE);
            }else{
                holder.reportIcon.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(model.getHeadimg(),holder.avatar, ImageOptions2.avatarOptions());
            String str =  model.getNickname();
            // Role 1 gets a tag appended through CommonUtils.appendTeacherTag.
            if(model.getRole() == 1){
                str = CommonUtils.appendTeacherTag(str);
            }
            if(!TextUtils.isEmpty(model.getAtusername())){
                str = str + " 回复了 " + model.getAtusername();
                // For nickname A replying to B with atrole 1, the string becomes "A 回复了 B" and the
                // tag is appended after B, because it is applied to the whole string built so far.
                if(model.getAtrole() == 1){
                    str = CommonUtils.appendTeacherTag(str);
                }
            }
            // Styling runs only after the whole string is built: first the teacher-tag highlight,
            // then applySpan is given a text_31 color span along with the "回复了" (replied to) text.
            SpannableString spannableString = CommonUtils.highlightTeacherTag(context,str);
            SpannableString showContent = CommonUtils.applySpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_31)),spannableString, str, "回复了");
            holder.nameText.setText(showContent);
            holder.contentText.setText(model.getComment());
            holder.timeText.setText(model.getCommtime());
            // Counts are joined with an empty string to make text; a bare int passed to setText
            // would be read as a resource id.
            holder.likeCountText.setText(model.getLikecount()+"");
            holder.unlikeCountText.setText(model.getHitcount()+"");
            // Any non-zero haslike or hashit value selects the filled icon.
            if(model.getHaslike() == 0 ){
                holder.likeIcon.setImageResource(R.drawable.ic_answer_like);
            }else{
                holder.likeIcon.setImageResource(R.drawable.ic_answer_likeed);
            }

            if(model.getHashit() ==0){
                holder.unlikeIcon.setImageResource(R.drawable.ic_answer_unlike);
            }else{
                holder.unlikeIcon.setImageResource(R.drawable.ic_answer_unlikeed);
            }

            // Tags are set on each bind so the handlers attached at inflation report the row
            // currently shown.
            holder.likeCountText.setTag(position);
            holder.likeIcon.setTag(position);
            holder.unlikeCountText.setTag(position);
            holder.unlikeIcon.setTag(position);
            holder.replyView.setTag(position);
            holder.reportIcon.setTag(position);

            if(model.getUserid().equals(MiidoApplication2.getCurrentUserId())){
                holder.replyView.setVisibility(View.GONE);
            }else{
                holder.replyView.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }
    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    public static class CommentHolder{
        private CircleImageView avatar;
        private LinearLayout layoutAll;
        private ImageView reportIcon;
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private TextView likeCountText;
        private TextView unlikeCountText;
        private ImageView likeIcon;
        private ImageView unlikeIcon;
        private View replyView;
    }

    /**
     * Positions passed here are adapter positions, which index the comment list directly because
     * the placeholder comes last.
     */
    public interface OnCommentActionListener{
        void onLikeClick(int position);
        void onUnlikeClick(int position);
        void onReplyClick(int position);
        void onReportClick(int position);
    }
}
