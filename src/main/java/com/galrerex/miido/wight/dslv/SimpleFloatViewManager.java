/*
 * Supplies the floating image that DragSortListView drags. createFloatView snapshots the visible
 * row into a bitmap and shows it in a reused ImageView with the configured background, and
 * onDestroyFloatView clears that image and recycles the bitmap. Destroy needs a successful create
 * before it, because it recycles the bitmap field without a null check.
 */
package com.galrerex.miido.wight.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {
    private Bitmap bitmap;
    private ImageView floatView;
    private ListView listView;

    /**
     * Black by default; it is applied on each createFloatView, so a change takes effect on the
     * next drag.
     */
    private int backgroundColor = Color.BLACK;

    public SimpleFloatViewManager(ListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View createFloatView(int position) {
        // Maps an adapter position to a child index; for example, position 5 with one header and
        // first visible position 3 gives child 3. The result is null when the row is off screen.
        View itemView = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (itemView == null) {
            return null;
        } else {
            // Clears the pressed state so the snapshot does not capture the touch highlight.
            itemView.setPressed(false);
        }

        itemView.setDrawingCacheEnabled(true);
        // Copies the cache bitmap because disabling the drawing cache on the next line releases
        // it.
        bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        itemView.setDrawingCacheEnabled(false);

        if (floatView == null)
            floatView = new ImageView(listView.getContext());
        floatView.setBackgroundColor(backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        floatView.setImageBitmap(bitmap);
        // Sizes the float view to exactly match the row it replaces.
        floatView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        return floatView;
    }

    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        // 清空图片
        ImageView imageView = (ImageView) floatView;
        imageView.setImageDrawable(null);
        bitmap.recycle();
        bitmap = null;

    }
}
