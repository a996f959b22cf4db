/*
 * Binds an image post row. It handles the header, text, likes and dates the same way as the video
 * row, but shows a nine-cell image grid instead of a cover. bind builds a fresh grid adapter from
 * the post's image addresses on each call. It wires an ImageClickListener that hands the tapped
 * cell and the grid's image views to the adapter's imageWatcher. Other taps go to
 * ItemClickListener, which picks like, detail, delete or share by view id and reports to the
 * adapter with the row's layout position at tap time.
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
import com.syvaza.ExpandableTextView;
import com.syvaza.image.ImageLoader2;
import com.syvaza.ninegridview.ImageInfo;
import com.syvaza.ninegridview.NineGridAdapter;
import com.syvaza.ninegridview.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class AssociationViewHolder extends BaseViewHolder<AssociationInfoVo> {

    private int lastCollapsedHeight = -1;
    /**
     * Passed with each bound position to the expandable text. It is owned per holder instance, so
     * it follows the holder across rebinds, not the post.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();

    private final Drawable likeIcon = MiidoApplication2.getInstance().getResources()
            .getDrawable(R.drawable.seed_detail_list_like_no);
    private final Drawable likedIcon = MiidoApplication2.getInstance().getResources()
            .getDrawable(R.drawable.seed_detail_list_like_yes);

    public AssociationViewHolder(View itemView) {
        super(itemView);

        // setCompoundDrawables relies on existing bounds, so both icons get bounds here. Otherwise
        // they would be drawn at zero size.
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        likedIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
    }

    @Override
    public void bind(Context context, final AssociationInfoVo unit, final int position, VisitableAdapter listener) {

//        昵称
        final TextView nameView = (TextView) findView(R.id.item_association_name);
//        头像
        final ImageView avatarView = (ImageView) findView(R.id.item_association_avatar);
//            分享
        ImageView shareView = (ImageView) findView(R.id.tv_association_share);
//            学校
        TextView schoolTextView = (TextView) findView(R.id.item_association_school_name);
//        正文
        ExpandableTextView contentView = (ExpandableTextView) findView(R.id.expand_text_view);
//        时间
        TextView timeView = (TextView) findView(R.id.tv_association_time);
//        赞
        TextView admireView = (TextView) findView(R.id.tv_association_admire);
//            图片
        NineGridView gridView = (NineGridView) findView(R.id.nine_grid_view);
//                日期
        TextView dateView = (TextView) findView(R.id.tv_news_date);
//        删除
        ImageView deleteView = (ImageView) findView(R.id.tv_association_delete);
//        配置头像信息
        ImageLoader2.getInstance().loadWithWhitePlaceholder(context, avatarView, unit.getImage());
//        配置更多
        if (lastCollapsedHeight != -1) {
            contentView.setmCollapsedHeight(lastCollapsedHeight);
        }

        // A dated row hides the time and the community name block and may show delete. A feed row
        // shows the time and name block and always hides delete.
        if (unit.isShowDate()) {

            if (listener.selectMode) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new ItemClickListener(context, listener, unit));
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // A post on the same date as the previous one keeps the date view INVISIBLE, not GONE,
            // so its space stays in the layout.
            if (!unit.isSameDate()) {
                dateView.setVisibility(View.VISIBLE);
                SpannableString s = new SpannableString(unit.getAddtime());
                // The first two characters of addtime are drawn at 20dp. A shorter addtime makes
                // setSpan throw IndexOutOfBoundsException.
                s.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateView.setText(s);
            } else {
                dateView.setVisibility(View.INVISIBLE);
            }
            timeView.setVisibility(View.GONE);

            findView(R.id.layout_commity_name).setVisibility(View.GONE);
        } else {
            // editMode, or a null or empty school name, shows the plain name without the school
            // line.
            if (listener.editMode || TextUtils.isEmpty(unit.getSchoolname())) {
//            配置昵称信息
                nameView.setText(unit.getName());
            } else {
//            配置昵称信息
                String name = unit.getName() + "\n" + unit.getSchoolname();
                SpannableString spannableString = new SpannableString(name);
                // The span starts after the newline and ends at the text length. Example: "Bo" and
                // "Elm High" give "Bo\nElm High", so both spans run from 3 to 2+8+1 = 11 and style
                // the school name grey at 14dp.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")), unit.getName().length() + 1,
                        unit.getName().length() + unit.getSchoolname().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), unit.getName().length() + 1,
                        unit.getName().length() + unit.getSchoolname().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                nameView.setText(spannableString);
            }
            dateView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);

            findView(R.id.layout_commity_name).setVisibility(View.VISIBLE);
        }
//        配置图片信息
        List<ImageInfo> imageInfo = new ArrayList<>();
        // The grid adapter and click handler are reset on every bind; an empty post gets an empty
        // adapter, which hides the grid.
        if (unit.getImages() != null && unit.getImages().size() > 0) {
            // Each image address is stored as both the thumbnail URL and the original URL of its
            // ImageInfo.
            List<String> imageList = unit.getImages();

            if (imageList != null) {
                for (String picFile : imageList) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(picFile);
                    info.setOriginalUrl(picFile);
                    imageInfo.add(info);
                }
            }
        }
        gridView.setAdapter(new NineGridAdapter(context, imageInfo));
        // The listener is replaced on each bind so it holds the post currently shown, not one from
        // an earlier bind.
        gridView.setOnImageClickListener(new ImageClickListener(gridView, unit, listener));
//        配置点赞信息
        if (unit.getHaslike() == 1) {
            // Only haslike 1 selects the filled icon. Any other value shows the empty one.
            admireView.setCompoundDrawables(likedIcon, null, null, null);
        } else {
            admireView.setCompoundDrawables(likeIcon, null, null, null);
        }

//        配置正文
        if (!TextUtils.isEmpty(unit.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setContent(unit.getContent(), expandStates, position);
        } else {
            contentView.setVisibility(View.GONE);
        }
//            配置其它信息

        timeView.setText(unit.getAddtime());
        admireView.setText(String.valueOf(unit.getLikecount()));
//        配置监听
        admireView.setOnClickListener(new ItemClickListener(context, listener, unit));
        nameView.setOnClickListener(new ItemClickListener(context, listener, unit));
        shareView.setOnClickListener(new ItemClickListener(context, listener, unit));
        avatarView.setOnClickListener(new ItemClickListener(context, listener, unit));
    }

    /**
     * Row click handler: the clicked view's id picks like, detail, delete or share, using the post
     * captured at bind time.
     */
    private class ItemClickListener implements View.OnClickListener {

        Context context;
        VisitableAdapter listener;
        AssociationInfoVo infoVo;

        public ItemClickListener(Context context, VisitableAdapter listener, AssociationInfoVo infoVo) {
            this.context = context;
            this.listener = listener;
            this.infoVo = infoVo;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_association_admire) {
                // The position comes from getLayoutPosition at tap time, so it reflects the row's
                // place when tapped. The post id is sent as a string, with the current haslike
                // value.
                listener.dispatchEvent(getLayoutPosition(), String.valueOf(infoVo.getId()), infoVo.getHaslike());
            } else if (v.getId() == R.id.item_association_name || v.getId() == R.id.item_association_avatar) {
                // Name and avatar open the community detail screen with the community id and name
                // as extras.
                Intent intent = new Intent(context, AssociationDetailActivity.class);
                intent.putExtra("commityInfo", infoVo.getCommunityid());
                intent.putExtra("commityName", infoVo.getName());
                context.startActivity(intent);
            } else if (v.getId() == R.id.tv_association_delete) {
                listener.dispatchDeleteEvent(getLayoutPosition(), String.valueOf(infoVo.getId()));
            } else if (v.getId() == R.id.tv_association_share) {
                listener.dispatchInfo(infoVo);
            }
        }
    }

    /**
     * Forwards a grid cell tap to the adapter's imageWatcher. It passes the tapped ImageView,
     * every image view in the grid, and the post's image address list.
     */
    private class ImageClickListener implements NineGridView.OnImageClickListener {

        VisitableAdapter listener;
        NineGridView gridView;
        AssociationInfoVo infoVo;

        public ImageClickListener(NineGridView gridView, AssociationInfoVo infoVo, VisitableAdapter listener) {
            this.listener = listener;
            this.gridView = gridView;
            this.infoVo = infoVo;
        }

        @Override
        public void onImageClick(int position, View imageView) {
            listener.imageWatcher.show((ImageView) imageView, gridView.getImageViews(), infoVo.getImages());
        }
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }
}
