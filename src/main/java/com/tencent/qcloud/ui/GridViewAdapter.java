/*
 * Supplies one page of emoji bitmaps to a grid, plus a trailing delete cell, and reports taps with
 * the page-local position and a global index. The constructor copies only its page's slice of the
 * shared list. getView draws either a bitmap or the delete icon, and each bind attaches a click
 * handler that forwards to the listener set through setOnItemListener.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int mEnd;
    private int mPage;
    private List<Bitmap> mBitmapList = new ArrayList();
    private SetOnItemListener setOnItemListener;

    public interface SetOnItemListener {
        void onItemClick(List<Bitmap> list, int i, int i2);
    }

    GridViewAdapter(Context context, List<Bitmap> bitmaps, int page) {
        this.mContext = context;
        this.mPage = page;
        // Copies indexes page*N up to page*N+N-1, where N is ChatInput.ITEM_GRID_NUM, stopping at
        // the list end; with N 20, page 1 copies items 20 to 39.
        this.mEnd = (ChatInput.ITEM_GRID_NUM * page) + ChatInput.ITEM_GRID_NUM;
        for (int i = ChatInput.ITEM_GRID_NUM * page; i < bitmaps.size() && i < this.mEnd; i++) {
            this.mBitmapList.add(bitmaps.get(i));
        }
    }

    // One extra cell at the end holds the delete button
    @Override // android.widget.Adapter
    public int getCount() {
        return this.mBitmapList.size() + 1;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.mBitmapList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview, parent, false);
            holder.ivLookImg = (ImageView) view.findViewById(R.id.iv_look_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position equal to the slice size is the extra delete cell.
        if (this.mBitmapList.size() != position) {
            Bitmap bitmap = this.mBitmapList.get(position);
            if (bitmap != null) {
                holder.ivLookImg.setImageBitmap(bitmap);
            }
        } else {
            holder.ivLookImg.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_delete_look));
        }
        // A fresh handler per bind keeps the captured position in step with recycled cells.
        holder.ivLookImg.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (GridViewAdapter.this.setOnItemListener != null) {
                    // The global index has no offset, unlike the emoticon grid; a listener
                    // recognises the delete cell by a position equal to list.size(), and with N
                    // 20, page 1 and a full slice, that cell reports index 40.
                    GridViewAdapter.this.setOnItemListener.onItemClick(GridViewAdapter.this.mBitmapList, position, (GridViewAdapter.this.mPage * ChatInput.ITEM_GRID_NUM) + position);
                }
            }
        });
        return view;
    }

    /**
     * Taps before a listener is set do nothing.
     */
    public void setOnItemListener(SetOnItemListener setOnItemListener) {
        this.setOnItemListener = setOnItemListener;
    }

    private class ViewHolder {
        private ImageView ivLookImg;

        private ViewHolder() {
        }
    }
}
