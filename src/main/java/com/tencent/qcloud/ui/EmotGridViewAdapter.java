/*
 * Supplies one page of emoticon bitmaps to a grid, shown as square thumbnails, and reports taps
 * with both the page-local position and a global emoticon index. The constructor copies only its
 * page's slice of the shared list, and getView builds or reuses cells. Each bind attaches a click
 * handler that forwards to whatever listener setOnItemListener has stored.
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

public class EmotGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int mEnd;
    private int mPage;
    private List<Bitmap> mBitmapList = new ArrayList();
    private SetOnItemListener setOnItemListener;

    public interface SetOnItemListener {
        void onItemClick(List<Bitmap> list, int i, int i2);
    }

    /**
     * Copies indexes page*N up to page*N+N-1, where N is ChatInput.EMOT_ITEM_GRID_NUM, stopping
     * early at the list end; with N 8, page 2 copies items 16 to 23.
     */
    EmotGridViewAdapter(Context context, List<Bitmap> bitmaps, int page) {
        this.mContext = context;
        this.mPage = page;
        this.mEnd = (ChatInput.EMOT_ITEM_GRID_NUM * page) + ChatInput.EMOT_ITEM_GRID_NUM;
        for (int i = ChatInput.EMOT_ITEM_GRID_NUM * page; i < bitmaps.size() && i < this.mEnd; i++) {
            this.mBitmapList.add(bitmaps.get(i));
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The last page may hold fewer than N cells, and a page past the end of the list is empty.
        return this.mBitmapList.size();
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
        // A recycled cell keeps its holder in the view tag, so the image view is looked up only
        // once per inflated cell.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview, parent, false);
            holder.ivLookImg = (ImageView) view.findViewById(R.id.iv_look_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cell side is recomputed on each bind and capped at 80 dp converted to pixels.
        int wid = Util.getImageItemWid(this.mContext, 80, 6, 4);
        int maxDp = Util.dp2px(this.mContext, 80.0f);
        holder.ivLookImg.getLayoutParams().height = wid > maxDp ? maxDp : wid;
        holder.ivLookImg.getLayoutParams().width = wid > maxDp ? maxDp : wid;
        Bitmap bitmap = this.mBitmapList.get(position);
        if (bitmap != null) {
            holder.ivLookImg.setImageBitmap(bitmap);
        }
        // A new handler is attached on every bind so the captured position matches the cell's
        // current slot.
        holder.ivLookImg.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (EmotGridViewAdapter.this.setOnItemListener != null) {
                    // The global index adds 100, the same value as Constants.EmotNum; with N 8,
                    // page 1 and position 3, it is 8 + 100 + 3 = 111.
                    EmotGridViewAdapter.this.setOnItemListener.onItemClick(EmotGridViewAdapter.this.mBitmapList, position, (EmotGridViewAdapter.this.mPage * ChatInput.EMOT_ITEM_GRID_NUM) + 100 + position);
                }
            }
        });
        return view;
    }

    /**
     * Until a listener is set, taps are ignored.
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
