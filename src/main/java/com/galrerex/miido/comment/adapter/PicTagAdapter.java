/*
 * Feeds a FlowTagLayout with picture cells for one review row, plus a trailing add-picture cell
 * while there are fewer than five items. setItems replaces the contents and refreshes the layout.
 * getView draws either a loaded image with a delete button or the add placeholder.
 */
package com.galrerex.miido.comment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.common.CommonUtils;
import com.galrerex.miido.lib.R;
import com.syvaza.flowtaglayout.FlowTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicTagAdapter<T> extends BaseAdapter implements FlowTagAdapter {

    private final Context context;
    private final List<T> items;
    private PicTagListener listener;

    public PicTagAdapter(final Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // With 3 items this gives 4 cells, the last being the add cell. With 5 or more items no
        // add cell is added.
        return items.size() < 5 ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Only valid for indexes below the item count, because the add cell has no backing item.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // convertView is not reused, so a new view is inflated on every call.
        View itemView = LayoutInflater.from(context).inflate(R.layout.commet_pic_tag_item, null);
        ImageView picView = (ImageView) itemView.findViewById(R.id.iv_comment_image);
        LinearLayout delLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);
        // Any index equal to the item count is the add cell, and so is index 0 when the list is
        // empty.
        if (items.size() > 0 && i != items.size()) {
            Object o = items.get(i);
            if (o instanceof String) {
                // An item that nullIfJsonNull turns into an empty string is drawn as the add
                // placeholder, with no delete button. Items that are not Strings keep the layout's
                // default look.
                if (CommonUtils.nullIfJsonNull((String) o).equals("")) {
                    delLayout.setVisibility(View.GONE);
                    picView.setBackground(context.getResources().getDrawable(R.drawable.add_pic));
                } else {
                    delLayout.setVisibility(View.VISIBLE);
                    Log.d("thumburl:", (String) o);
                    Glide.with(context).load((String) o).into(picView);
                }
            }
        } else {
            delLayout.setVisibility(View.GONE);
            picView.setBackground(context.getResources().getDrawable(R.drawable.add_pic));
        }
        return itemView;
    }

    @Override
    public boolean isSelectable(int position) {
        // Only even positions are reported as selectable.
        return position % 2 == 0;
    }

    /**
     * The elements are copied into this adapter's own list, so later changes to the caller's list
     * appear only after another setItems call.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public interface PicTagListener {

    }

    public void setListener(PicTagListener listener) {
        this.listener = listener;
    }
}
