/*
 * Binds a video post row: avatar, name with an optional school line, expandable text, like icon
 * and count, and a cover image. The row shows either a date header with an optional delete button,
 * or a time label. bind fills every view from the AssociationInfoVo and attaches one
 * VideoClickListener per clickable view. Each listener holds the post and the adapter and picks
 * its action by the clicked view's id. Cover taps start the video player with the post's video
 * address, while like, delete and share taps go to the adapter's dispatch methods.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.MiidoApplication2;
import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.ui.AssociationDetailActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.syvaza.ExpandableTextView;
import com.syvaza.image.ImageLoader2;

public class AssociationVideoViewHolder extends BaseViewHolder<AssociationInfoVo> {

    /**
     * Passed with each bound position to the expandable text. It belongs to this holder instance,
     * so it is shared by every post this holder is rebound to, but not with other holders.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();

    /**
     * Each holder loads its own pair of like drawables from the application resources.
     */
    private final Drawable likeIcon = MiidoApplication2.getInstance().getResources()
            .getDrawable(R.drawable.seed_detail_list_like_no);
    private final Drawable likedIcon = MiidoApplication2.getInstance().getResources()
            .getDrawable(R.drawable.seed_detail_list_like_yes);

    public AssociationVideoViewHolder(View itemView) {
        super(itemView);

        // setCompoundDrawables draws using the drawable's current bounds, so the bounds are set
        // once here. Without them the icons would keep empty bounds and be drawn at zero size.
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        likedIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
    }

    @Override
    public void bind(final Context context, final AssociationInfoVo unit, int position, VisitableAdapter listener) {

//        昵称
        TextView nameView = (TextView) findView(R.id.item_association_name);
//            学校
        TextView schoolTextView = (TextView) findView(R.id.item_association_school_name);
//        头像
        ImageView avatarView = (ImageView) findView(R.id.item_association_avatar);
//            分享
        ImageView shareView = (ImageView) findView(R.id.tv_association_share);
//        图片
        ImageView pictureView = (ImageView) findView(R.id.iv_association_pic);
//        正文
        ExpandableTextView contentView = (ExpandableTextView) findView(R.id.expand_text_view);
//        时间
        TextView timeView = (TextView) findView(R.id.tv_association_time);
//        赞
        TextView admireView = (TextView) findView(R.id.tv_association_admire);
//                日期
        TextView dateView = (TextView) findView(R.id.tv_news_date);
//        删除
        ImageView deleteView = (ImageView) findView(R.id.tv_association_delete);

//        配置头像信息
        ImageLoader2.getInstance().loadWithWhitePlaceholder(context, avatarView, unit.getImage());

        // isShowDate switches between two layouts. The dated layout has a date header, an optional
        // delete button, and no time or community name block. The feed layout shows the time and
        // the community name block, with no delete button.
        if (unit.isShowDate()) {

            // Delete is offered only in the dated layout, and only while the adapter's selectMode
            // is on. Its listener carries no video address.
            if (listener.selectMode) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new VideoClickListener(context, null, listener, unit));
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // For a post on the same date as the one before it, the date view is INVISIBLE rather
            // than GONE, so it keeps its space in the layout.
            if (!unit.isSameDate()) {
                dateView.setVisibility(View.VISIBLE);
                SpannableString s = new SpannableString(unit.getAddtime());
                // The first two characters of addtime are drawn at 20dp. addtime needs at least
                // two characters, since setSpan throws IndexOutOfBoundsException when the end
                // index passes the text length.
                s.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateView.setText(s);
            } else {
                dateView.setVisibility(View.INVISIBLE);
            }
            timeView.setVisibility(View.GONE);
            findView(R.id.layout_commity_name).setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);

            findView(R.id.layout_commity_name).setVisibility(View.VISIBLE);
            // In editMode, or when the post has no school name, only the name is shown.
            if (listener.editMode || TextUtils.isEmpty(unit.getSchoolname())) {
//            配置昵称信息
                nameView.setText(unit.getName());
            } else {
//            配置昵称信息
                String name = unit.getName() + "\n" + unit.getSchoolname();
                SpannableString spannableString = new SpannableString(name);
                // The school part starts just after the newline. Example: name "Ann" and school
                // "Hill" give "Ann\nHill" (length 8), so both spans cover indexes 4 to 8, the
                // whole school name, in grey at 14dp. EXCLUSIVE_INCLUSIVE lets text appended at
                // the end take the same style.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")), unit.getName().length() + 1,
                        unit.getName().length() + unit.getSchoolname().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), unit.getName().length() + 1,
                        unit.getName().length() + unit.getSchoolname().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                nameView.setText(spannableString);
            }
        }

//        配置点赞信息
        if (unit.getHaslike() == 1) {
            admireView.setCompoundDrawables(likedIcon, null, null, null);
        } else {
            admireView.setCompoundDrawables(likeIcon, null, null, null);
        }

        // Null or empty content hides the text view. Otherwise the text goes to setContent with
        // this holder's expandStates and the bound position.
        if (!TextUtils.isEmpty(unit.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setContent(unit.getContent(), expandStates, position);
        } else {
            contentView.setVisibility(View.GONE);
        }
//            配置其它信息

        timeView.setText(unit.getAddtime());
        admireView.setText(String.valueOf(unit.getLikecount()));
        ImageLoader2.getInstance().loadLargeImage(context, pictureView, unit.getCoverimg());
        // Only the cover listener carries the video address. The others pass null because their
        // branches never read it.
        pictureView.setOnClickListener(new VideoClickListener(context, unit.getVideo(), listener, unit));
        admireView.setOnClickListener(new VideoClickListener(context, null, listener, unit));
        nameView.setOnClickListener(new VideoClickListener(context, null, listener, unit));
        shareView.setOnClickListener(new VideoClickListener(context, null, listener, unit));
        avatarView.setOnClickListener(new VideoClickListener(context, null, listener, unit));
    }

    /**
     * One click handler type for the whole row: onClick picks its branch by the clicked view's id,
     * so the same class serves the cover, like, name, avatar, delete and share views.
     */
    private class VideoClickListener implements View.OnClickListener {

        VisitableAdapter listener;
        AssociationInfoVo infoVo;
        Context context;
        String videoUrl;

        public VideoClickListener(Context context, String videoUrl, VisitableAdapter listener, AssociationInfoVo infoVo) {
            this.context = context;
            this.videoUrl = videoUrl;
            this.listener = listener;
            this.infoVo = infoVo;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_association_pic) {
                AliyunNetworkVideoActivity.startByToken(context, 1, videoUrl, true);
            } else if (v.getId() == R.id.tv_association_admire) {
                // getLayoutPosition is read at tap time, so the reported position is the row's
                // place when tapped, not the position given to bind. It is sent with the post id
                // as a string and the post's current haslike value.
                listener.dispatchEvent(getLayoutPosition(), String.valueOf(infoVo.getId()), infoVo.getHaslike());
            } else if (v.getId() == R.id.item_association_name || v.getId() == R.id.item_association_avatar) {
                // Name and avatar open the community detail screen. The community id and name go
                // as extras, under the same keys SchoolFollowViewHolder uses.
                Intent intent = new Intent(context, AssociationDetailActivity.class);
                intent.putExtra("commityInfo", infoVo.getCommunityid());
                intent.putExtra("commityName", infoVo.getName());
                context.startActivity(intent);
            } else if (v.getId() == R.id.tv_association_delete) {
                // Delete reports the tap-time layout position and the post id as a string to the
                // adapter.
                listener.dispatchDeleteEvent(getLayoutPosition(), String.valueOf(infoVo.getId()));
            } else if (v.getId() == R.id.tv_association_share) {
                listener.dispatchInfo(infoVo);
            }
        }
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }
}
