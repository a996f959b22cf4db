/*
 * Adapter for selectable text rows built on CommonAdapter, which supplies the row holder and calls
 * convert for each row. convert sets the text and shows the check icon when the model's flag is
 * set. clickMode decides which of the model's two selection flags is read.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.CommonAdapter;
import com.common.ViewHolder;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;

import java.util.List;

/**
 * 类名: SeedContentSelectAdapter<p/>
 * 描述: 用户选择文本适配器<p/>
 */
public class SeedContentSelectAdapter extends CommonAdapter<SeedContentSelectModel> {

    private boolean clickMode;

    public SeedContentSelectAdapter(Context context, List<SeedContentSelectModel> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SeedContentSelectModel model, int position) {
        holder.setText2(R.id.tv_content, model.getContent());
        ImageView iv_content = (ImageView) holder.findView(R.id.iv_content);
        // In click mode the icon follows isClickSelected, otherwise it follows isSelected; every
        // branch sets the visibility, so a recycled row drops a stale icon.
        if (clickMode) {
            if (model.isClickSelected()) {
                iv_content.setVisibility(View.VISIBLE);
            } else {
                iv_content.setVisibility(View.GONE);
            }
        } else {
            if (model.isSelected()) {
                iv_content.setVisibility(View.VISIBLE);
            } else {
                iv_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows already drawn keep
     * their icon until the list is redrawn.
     */
    public void setClickMode(boolean clickMode) {
        this.clickMode = clickMode;
    }
}
