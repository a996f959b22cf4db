/*
 * Binds a list of answers. Each row shows the author's avatar and name, the answer text, the time,
 * like and comment counts, an inner grid of images and an inner list of comments. Each bind builds
 * a new AnswerImageAdapter for the grid and a new CommentAdapter for the comment list from that
 * row's own data. The adapter reports one more row than it has answers, and that last row keeps
 * the same layout with its content container hidden. A tap on a row's report icon goes to the
 * OnReportListener given through setListener, together with the row position.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.galrerex.miido.answer.model.AnswerListModel;
import com.galrerex.miido.answer.model.CommentListModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference from the constructor; null is counted as no answers
     * plus the trailing row.
     */
    private List<AnswerListModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    private OnReportListener listener;

    public AnswerListAdapter(Context context, List<AnswerListModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The extra 1 is the trailing row. For 3 answers getCount returns 4, and position 3 is
        // bound with its container hidden, so items.get is never reached for it.
        return items == null ? 1 : items.size() + 1;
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
        // Every position, the trailing row included, is reported as enabled.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Answer rows and the trailing row share one view type, so every recycled view carries an
        // AnswerViewHolder tag.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_answer_list, null);
            viewHolder = new AnswerViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.llAll);
            viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.tvAnswer);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.tvLikeCount);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            viewHolder.imageGrid = (MiidoGridView) convertView.findViewById(R.id.gridViewImage);
            viewHolder.commentsView = convertView.findViewById(R.id.viewComments);
            viewHolder.commentList = (MiidoListView) convertView.findViewById(R.id.listViewComment);
            viewHolder.replyMore = (TextView) convertView.findViewById(R.id.tv_reply_more);
            viewHolder.reportIcon = (ImageView)convertView.findViewById(R.id.iv_report);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }

        // The last position has no item behind it and only hides the container. Answer rows set it
        // back to visible because a recycled view may arrive hidden.
        if (position == getCount() - 1) {
            viewHolder.container.setVisibility(View.GONE);
        } else {
            viewHolder.container.setVisibility(View.VISIBLE);
            AnswerListModel.DatainfoBean.RowsBean rowsBean = items.get(position);
            // The report icon is hidden on the current user's own answers, matched by equality of
            // the user id strings.
            if (MiidoApplication2.getCurrentUserId().equals(rowsBean.getUserid())) {
                viewHolder.reportIcon.setVisibility(View.GONE);
            } else {
                viewHolder.reportIcon.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(rowsBean.getHeadimg(), viewHolder.icon, ImageOptions2.avatarOptions());
            // A role of 1 passes the nickname through CommonUtils.appendTeacherTag and then
            // highlightTeacherTag; any other role shows the plain nickname.
            if (rowsBean.getRole() == 1) {
                viewHolder.name.setText(CommonUtils.highlightTeacherTag(context, CommonUtils.appendTeacherTag(rowsBean.getNickname())));
            } else {
                viewHolder.name.setText(rowsBean.getNickname());
            }
            //处理回答内容
            if (TextUtils.isEmpty(rowsBean.getAnswer())) {
                viewHolder.answer.setText("");
            } else {
                // Text longer than 200 characters is cut to its first 200 plus "...", so a
                // 250-character answer shows as 203 characters. Text of exactly 200 characters is
                // shown whole.
                viewHolder.answer.setText(rowsBean.getAnswer().length() > 200 ? (rowsBean.getAnswer().substring(0, 200) + "...") : rowsBean.getAnswer());
            }
            viewHolder.time.setText(rowsBean.getUpdatetime());
            viewHolder.likeCount.setText(rowsBean.getLikecount() + "");
            viewHolder.commentCount.setText(rowsBean.getCommentcount() + "");
            if (rowsBean.getImages() != null && rowsBean.getImages().size() > 0) {
                viewHolder.imageGrid.setVisibility(View.VISIBLE);
                // One image uses a single column so it fits the larger 150 dp cell that
                // AnswerImageAdapter gives a lone image; two or more images use 3 columns.
                if (rowsBean.getImages().size() == 1) {
                    viewHolder.imageGrid.setNumColumns(1);
                } else {
                    viewHolder.imageGrid.setNumColumns(3);
                }
                AnswerImageAdapter imageAdapter = new AnswerImageAdapter(context, rowsBean.getImages());
                viewHolder.imageGrid.setAdapter(imageAdapter);
            } else {
                viewHolder.imageGrid.setVisibility(View.GONE);
            }
            // The comment section is shown only when the row carries at least one comment;
            // otherwise the whole section is hidden.
            if (rowsBean.getComments() != null && rowsBean.getComments().getRows().size() > 0) {
                viewHolder.commentsView.setVisibility(View.VISIBLE);
                CommentAdapter commentAdapter = new CommentAdapter(context, rowsBean.getComments().getRows());
                viewHolder.commentList.setAdapter(commentAdapter);
                // The "more" line appears only when the total comment count exceeds the comments
                // delivered with the row. For example, a count of 5 with 3 rows delivered reads
                // "共5条评论 >".
                if (rowsBean.getCommentcount() > rowsBean.getComments().getRows().size()) {
                    viewHolder.replyMore.setVisibility(View.VISIBLE);
                    viewHolder.replyMore.setText("共" + rowsBean.getCommentcount() + "条评论 >");
                } else {
                    viewHolder.replyMore.setVisibility(View.GONE);
                }
            } else {
                viewHolder.commentsView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so the reported position matches the row now
            // shown in a recycled view. The listener field is read at click time, so setListener
            // may be called after binding.
            viewHolder.reportIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReport(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setListener(OnReportListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the report icon; the position passed is the row index, which equals the index
     * in the answer list.
     */
    public interface OnReportListener {
        void onReport(int position);
    }

    /**
     * Caches a row's child views in the row's tag so that rebinding skips findViewById.
     */
    public static class AnswerViewHolder {
        private LinearLayout container;
        private CircleImageView icon;
        private TextView name;
        private TextView answer;
        private TextView time;
        private TextView likeCount;
        private TextView commentCount;
        private MiidoGridView imageGrid;
        private MiidoListView commentList;
        private TextView replyMore;
        private View commentsView;
        private ImageView reportIcon;
    }

    /**
     * Binds the comments carried by one answer, each as a single styled text line built from the
     * nickname, an optional reply target and the comment body.
     */
    public static class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CommentListModel.DatainfoBean.RowsBean> items = new ArrayList<>();

        public CommentAdapter(Context context, List<CommentListModel.DatainfoBean.RowsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_quesdion_detail_inner_comment, parent, false);
                viewHolder = new CommentViewHolder();
                viewHolder.comment = (TextView) convertView.findViewById(R.id.tvComment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder) convertView.getTag();
            }


            CommentListModel.DatainfoBean.RowsBean item = items.get(position);
            // For example, nickname "A", reply target "B" and comment "hi", with neither role
            // equal to 1, builds "A 回复 B ：hi". A role of 1 on either side appends the teacher tag
            // to the text built so far.
            String text = item.getNickname();
            if (item.getRole() == 1) {
                text = CommonUtils.appendTeacherTag(text);
            }

            if (!TextUtils.isEmpty(item.getAtusername())) {
                text += " 回复 " + item.getAtusername();
                if (item.getAtrole() == 1) {
                    // The tag lands after the reply target's name, since at this point the text
                    // ends with it.
                    text = CommonUtils.appendTeacherTag(text);
                }
            }

            text = text + " ：" + item.getComment();
            // Spans are layered in order: teacher tags are highlighted first, then the nickname
            // and then the reply target are colored with SpanBlueText_31. Each applySpan call
            // takes the previous span result together with the plain text.
            SpannableString commentSpanText = CommonUtils.highlightTeacherTag(context, text);
            SpannableString nameSpanText = CommonUtils.applySpan(context,
                    CommonUtils.SpanType.SpanBlueText_31, commentSpanText,
                    text, item.getNickname());
            SpannableString atNameText = CommonUtils.applySpan(context,
                    CommonUtils.SpanType.SpanBlueText_31, nameSpanText,
                    text, item.getAtusername());
            viewHolder.comment.setText(atNameText);
            viewHolder.comment.setTag(position);

            return convertView;
        }

        public static class CommentViewHolder {
            private TextView comment;
        }
    }
}
