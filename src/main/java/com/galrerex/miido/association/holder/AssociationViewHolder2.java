/*
 * Binds one AssociationInfoVo to a list row and routes taps on the row's views back to the
 * VisitableAdapter or into AssociationDetailActivity. bind chooses between two layouts. The
 * date-grouped one (vo.isShowDate) shows a date header and, in the adapter's select mode, a delete
 * button. The feed one shows the post time and the community name, with the school name appended
 * unless the adapter is in edit mode. The like icon and count, the content text and the click
 * listeners are set on every bind, and each listener reads the holder's layout position when
 * clicked and the vo captured at bind time.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

public class AssociationViewHolder2 extends BaseViewHolder<AssociationInfoVo> {
    /**
     * Passed to the expandable text view together with the row position on each bind; it belongs
     * to this holder, not to the adapter.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Loaded once per holder from the application's resources rather than from the bind context.
     */
    private final Drawable unlikedIcon = MiidoApplication2.getInstance().getResources().getDrawable(R.drawable.seed_detail_list_like_no);
    private final Drawable likedIcon = MiidoApplication2.getInstance().getResources().getDrawable(R.drawable.seed_detail_list_like_yes);

    public AssociationViewHolder2(View itemView) {
        super(itemView);
        // setCompoundDrawables draws nothing unless bounds are set, and both icons take the
        // unliked icon's minimum size, so switching between them keeps the same box.
        this.unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        this.likedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
    }

    @Override
    public void onRecycled(BaseViewHolder holder) {

    }

    @Override
    public void bind(Context context, AssociationInfoVo vo, final int position, VisitableAdapter callback) {
        TextView item_association_name = (TextView) findView(R.id.item_association_name);
        ImageView item_association_avatar = (ImageView) findView(R.id.item_association_avatar);
        TextView item_association_school_Name = (TextView) findView(R.id.item_association_school_name);
        ImageView tv_association_share = (ImageView) findView(R.id.tv_association_share);
        ExpandableTextView expandableTextView = (ExpandableTextView) findView(R.id.expand_text_view);
        TextView tv_association_time = (TextView) findView(R.id.tv_association_time);
        TextView tv_association_admire = (TextView) findView(R.id.tv_association_admire);
        TextView tv_news_date = (TextView) findView(R.id.tv_news_date);
        ImageView tv_association_delete = (ImageView) findView(R.id.tv_association_delete);

        ImageLoader2.getInstance().loadWithWhitePlaceholder(context, item_association_avatar, vo.getImage());

        if (vo.isShowDate()) {
            if (callback.selectMode) {
                tv_association_delete.setVisibility(View.VISIBLE);
                tv_association_delete.setOnClickListener(new ItemClickListener(context, callback, vo));
            } else {
                tv_association_delete.setVisibility(View.GONE);
            }
            // When isSameDate is true the header is made INVISIBLE rather than GONE, so it still
            // takes up its space in the row.
            if (!vo.isSameDate()) {
                tv_news_date.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(vo.getAddtime());
                // The first two characters of addtime are drawn at 20dp, so addtime needs at least
                // two characters or setSpan throws.
                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_news_date.setText(spannableString);
            } else {
                tv_news_date.setVisibility(View.INVISIBLE);
            }
            tv_association_time.setVisibility(View.GONE);
            findView(R.id.layout_commity_name).setVisibility(View.GONE);
        } else {
            tv_news_date.setVisibility(View.GONE);
            tv_association_time.setVisibility(View.VISIBLE);
            tv_association_delete.setVisibility(View.GONE);
            findView(R.id.layout_commity_name).setVisibility(View.VISIBLE);
            //判断有无校名
            if (!callback.editMode && !TextUtils.isEmpty(vo.getSchoolname())) {
                SpannableString spanString = new SpannableString(vo.getName() + "\n" + vo.getSchoolname());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#797979"));
                // The span starts just after the newline and ends at the string's end. For name
                // "Chess" and school "North", the text "Chess\nNorth" has length 11, and
                // characters 6 to 11 turn gray at 14dp.
                spanString.setSpan(span, vo.getName().length() + 1, vo.getName().length() + vo.getSchoolname().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(14, true), vo.getName().length() + 1, vo.getName().length() + vo.getSchoolname().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                item_association_name.setText(spanString);
            } else {
                item_association_name.setText(vo.getName());
            }
        }
        if (!TextUtils.isEmpty(vo.getContent())) {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setText(vo.getContent(), expandedStates, position);
        } else//没有内容就隐藏类容View
        {
            expandableTextView.setVisibility(View.GONE);
        }
        tv_association_time.setText(vo.getAddtime());

        // Only a haslike of 1 shows the liked icon; any other value shows the unliked one.
        if (vo.getHaslike() == 1) {
            tv_association_admire.setCompoundDrawables(likedIcon, null, null, null);//添加左侧图
        } else {
            tv_association_admire.setCompoundDrawables(unlikedIcon, null, null, null);//添加左侧图
        }

        tv_association_admire.setText(String.valueOf(vo.getLikecount()));


        // New listeners are made on each bind so that they hold the vo of the current bind.
        tv_association_admire.setOnClickListener(new ItemClickListener(context, callback, vo));
        item_association_name.setOnClickListener(new ItemClickListener(context, callback, vo));
        tv_association_share.setOnClickListener(new ItemClickListener(context, callback, vo));
        item_association_avatar.setOnClickListener(new ItemClickListener(context, callback, vo));
    }

    private class ItemClickListener implements View.OnClickListener {
        Context context;
        VisitableAdapter callback;
        AssociationInfoVo vo;

        public ItemClickListener(Context context, VisitableAdapter callback, AssociationInfoVo vo) {
            this.context = context;
            this.callback = callback;
            this.vo = vo;
        }

        @Override
        public void onClick(View v) {
            // Passes the layout position at click time, the vo id as a string and the vo's current
            // haslike value.
            if (v.getId() == R.id.tv_association_admire) {
                callback.dispatchEvent(getLayoutPosition(), String.valueOf(vo.getId()), vo.getHaslike());
            } else if (v.getId() == R.id.item_association_name || v.getId() == R.id.item_association_avatar) {
                // Opens the community page, passing the communityid under "commityInfo" and the
                // name under "commityName".
                Intent intent = new Intent(context, AssociationDetailActivity.class);
                intent.putExtra("commityInfo", vo.getCommunityid());
                intent.putExtra("commityName", vo.getName());
                context.startActivity(intent);
            } else if (v.getId() == R.id.tv_association_delete) {
                // Reachable only while the delete button is visible, which bind allows only for
                // date rows in select mode.
                callback.dispatchDeleteEvent(getLayoutPosition(), String.valueOf(vo.getId()));
            } else if (v.getId() == R.id.tv_association_share) {
                callback.dispatchInfo(vo);
            }

        }
    }
}
