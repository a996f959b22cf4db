/*
 * Binds each blacklisted user into a list row with the user's name, avatar, description and a
 * remove control. The adapter never changes the list itself. A tap on the remove control only
 * reports the row position to the listener set through setRemoveListener, so the owner must update
 * the data and refresh.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedBlackManagerInfoVo;
import com.syvaza.CustomTextView;
import com.syvaza.image.ImageLoader2;

import java.util.List;

public class BlackListAdapter extends BaseListAdapter<SeedBlackManagerInfoVo>{

    /**
     * Optional; while it is null, taps on the remove control do nothing.
     */
    private OnRemoveClickListener removeListener;

    /**
     * BaseListAdapter构造函数
     *
     * @param context 上下文
     * @param list    集合
     * @param layout  布局
     */
    public BlackListAdapter(Context context, List<SeedBlackManagerInfoVo> list, int layout) {
        super(context, list, layout);
    }


    /**
     * Can be set or replaced at any time, because the click handler reads this field when the tap
     * happens, not when the row is bound.
     */
    public void setRemoveListener(OnRemoveClickListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void bindView(ViewHolder holder, SeedBlackManagerInfoVo data, int position) {
        CustomTextView tvRemove = (CustomTextView) holder.findViewById(R.id.tv_moveout_blackhouse);

        ImageView iv_avatar = (ImageView)holder.findViewById(R.id.iv_avatar);

        holder.setText3(R.id.tv_name, data.getUser().getName());

        ImageLoader2.getInstance().loadWithWhitePlaceholder(context, iv_avatar, data.getUser().getPhoto());

        holder.setText3(R.id.tv_desc, data.getDesc());

        // A new listener is attached on every bind, so a recycled row always reports the position
        // it was last bound to.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
    }

    public interface OnRemoveClickListener {
        void onRemove(int position);
    }
}
