/*
 * Fills each list row from one bound WeChat account entry: it loads the avatar, shows the name,
 * and uses the item's service flag to choose the follow-status text, its colour and whether the
 * follow button shows. Unbind and follow taps are passed to the registered listener with the row
 * position, and taps do nothing while no listener is set.
 */
package com.galrerex.miido.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonAdapter;
import com.common.ViewHolder;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.user.model.BindWeixinVo;
import com.syvaza.CustomTextView;
import com.syvaza.image.ImageLoader2;

import java.util.List;

public class BindWeixinAdapter extends CommonAdapter<BindWeixinVo> {

    /**
     * Stays null until setListener is called; the click handlers read it at tap time, so a
     * listener set after rows are bound still gets the clicks.
     */
    private OnBindWeixinActionListener listener;

    public BindWeixinAdapter(Context context, List<BindWeixinVo> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BindWeixinVo item, final int position) {
        ImageView ivAvatar = holder.findView(R.id.iv_avatar);
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvIsFollowed = holder.findView(R.id.tv_is_followed);
        CustomTextView tvFollowWeixin = holder.findView(R.id.tv_follow_weixin);
        TextView tvUnbindWeixin = holder.findView(R.id.tv_unbind_weixin);

        ImageLoader2.getInstance().loadWithWhitePlaceholder(context, ivAvatar, item.getUserHeaderUrl());
        tvName.setText(item.getWeiXinName());
        // Followed rows use the hint colour and unfollowed rows use color_ff4e4e, so the
        // unfollowed state stands out from the followed one.
        tvIsFollowed.setTextColor(item.isService() ? context.getResources().getColor(R.color.edit_content_hint_color) : context.getResources().getColor(R.color.color_ff4e4e));
        tvIsFollowed.setText(item.isService() ? "已关注“星禾”公众号" : "未关注“星禾”公众号");
        // The follow button only appears while the account has not yet followed.
        tvFollowWeixin.setVisibility(item.isService() ? View.GONE : View.VISIBLE);

        // New handlers are attached on every convert, so a recycled row always reports the
        // position it was last bound to.
        tvUnbindWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnbindClick(position);
                }
            }
        });
        tvFollowWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(position);
                }
            }
        });
    }

    public void setListener(OnBindWeixinActionListener listener) {
        this.listener = listener;
    }

    public interface OnBindWeixinActionListener {
        void onUnbindClick(int position);
        void onFollowClick(int position);
    }
}
