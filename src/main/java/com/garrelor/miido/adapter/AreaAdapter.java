/*
 * Binds a list of area entries into swipe rows: each row is a HorizontalScrollView whose content
 * panel is widened to itemWidth, so a delete label sits beyond it to the right. Touch handlers on
 * each row snap the scroll either shut or fully open, and they record the last touched row and its
 * position in adapter-wide fields, so touching another row closes the one left open. Clicks on the
 * content or on the delete label first reset the scroll, then report the row's position to
 * OnAreaActionListener.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.miido.model.AreaModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position of the row last snapped by the row touch handler, or -1 when none is recorded;
     * compared with the content tag on the next press.
     */
    private int openedPosition = -1;//全局记录当前操作的item
    /**
     * Row root view last touched; its tag holds the AreaViewHolder used to close that row.
     */
    private View lastTouchedView;

    private List<AreaModel.DatainfoEntity> areas;

    /**
     * Replaces the list reference without notifying, so the caller needs notifyDataSetChanged for
     * the ListView to redraw; a null list gives a count of zero.
     */
    public void setAreas(List<AreaModel.DatainfoEntity> areas) {
        this.areas = areas;
    }

    OnAreaActionListener listener;

    /**
     * Width applied to each row's content panel, which leaves the delete label beyond it inside
     * the scroll view.
     */
    private int itemWidth;

    public AreaAdapter(Context context, OnAreaActionListener listener, int itemWidth) {
        this.context = context;
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this reads areas without a null check, so a list must have been set.
        return areas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaViewHolder viewHolder;
        AreaModel.DatainfoEntity bean = areas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
            viewHolder = new AreaViewHolder();
            viewHolder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.areaHsv);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.addressName);
            viewHolder.fromText = (TextView) convertView.findViewById(R.id.addressFrom);
            viewHolder.entryText = (TextView) convertView.findViewById(R.id.areaEntry);
            viewHolder.departureText = (TextView) convertView.findViewById(R.id.areaDeparture);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.addressInfo);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.areaDeleteText);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.imageView8);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.areaContent);
            // Applied only when a row is inflated; recycled rows keep the width set here.
            viewHolder.contentLayout.getLayoutParams().width = itemWidth;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(bean.getName());
        // Type 1 shows a fixed label and the high-precision icon; any other type builds the text
        // from the shape's radius, so getShapeObj must be non-null for those entries.
        if (bean.getAreaType() == 1) {
            viewHolder.fromText.setText("高精度");
            viewHolder.iconImage.setImageResource(R.drawable.ic_location_highprecisionorientation);
        } else {
            viewHolder.fromText.setText(context.getResources().getString(R.string.addressfrom) + bean.getShapeObj().Radius + context.getResources().getString(R.string.areaunit));
            viewHolder.iconImage.setImageResource(R.drawable.ic_location);
        }
        viewHolder.addressText.setText(bean.getAddress());
        // Warning type 0 uses both -n strings, 1 switches entry to areaentryy, 2 switches
        // departure to areadeparturey, and any other value uses both -y strings.
        if (bean.getWarningType() == 0) {
            viewHolder.entryText.setText(R.string.areaentryn);
            viewHolder.departureText.setText(R.string.areadeparturen);
        } else if (bean.getWarningType() == 1) {
            viewHolder.entryText.setText(R.string.areaentryy);
            viewHolder.departureText.setText(R.string.areadeparturen);
        } else if (bean.getWarningType() == 2) {
            viewHolder.entryText.setText(R.string.areaentryn);
            viewHolder.departureText.setText(R.string.areadeparturey);
        } else {
            viewHolder.entryText.setText(R.string.areaentryy);
            viewHolder.departureText.setText(R.string.areadeparturey);
        }
        // The tags carry the current position because views are recycled; the content tag is read
        // by the click and touch handlers below.
        viewHolder.deleteText.setTag(position);
        viewHolder.contentLayout.setTag(position);
        // Listeners are created again on every bind, so the captured position and scroll view
        // match the item now shown in this recycled row.
        viewHolder.deleteText.setOnClickListener(new ScrollClickListener(position, viewHolder.scrollView) {
            @Override
            void onItemAction(int pos, View view, View scrollView) {
                if (scrollView.getScrollX() != 0) {
                    scrollView.scrollTo(0, 0);
                }
                if (listener != null) {
                    listener.onDeleteClick(pos);
                }
            }
        });
        viewHolder.contentLayout.setOnClickListener(new ScrollClickListener(position, viewHolder.scrollView) {
            @Override
            void onItemAction(int pos, View view, View scrollView) {
                if (scrollView.getScrollX() != 0) {
                    scrollView.scrollTo(0, 0);
                }
                if (listener != null) {
                    listener.onItemClick((int) view.getTag());
                }
            }
        });
        viewHolder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // When a different row is pressed, the row recorded last is closed and the
                        // record cleared; pressing the recorded row again leaves it alone.
                        if (lastTouchedView != null && openedPosition != -1) {
                            //如果已经打开了，或者正在打开，关闭当前内容项
                            if (openedPosition != (int) view.getTag()) {
                                AreaViewHolder holder = (AreaViewHolder) lastTouchedView.getTag();
                                holder.scrollView.smoothScrollTo(0, 0);
                                openedPosition = -1;
                            }
                        }
                        break;
                }
                // Returning false lets the press continue to the click listener and to the row
                // root's touch handler.
                return false;
            }
        });
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isVelocity = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (lastTouchedView != null) {//防止第一次点击动画再次触发
                            AreaViewHolder lastHolder = (AreaViewHolder) lastTouchedView.getTag();
                            //首先关闭上次已经打开的项
                            lastHolder.scrollView.smoothScrollTo(0, 0);
                        }
                    // ACTION_DOWN has no break and runs on into this branch, so both the press and
                    // the release run the snap logic for the touched row.
                    case MotionEvent.ACTION_UP:
                        //当前选中的ViewHolder
                        AreaViewHolder holder = (AreaViewHolder) v.getTag();
                        lastTouchedView = v;
                        int stx = holder.scrollView.getScrollX();
                        // Worked example: with a 120 px delete label, a scroll of 50 is under 60
                        // and snaps shut, while a scroll of 70 snaps open to 120.
                        int actionW = holder.deleteText.getWidth();
                        //判定当前是关闭还是打开
                        if (stx < (actionW / 2)) {
                            //关闭
                            holder.scrollView.smoothScrollTo(0, 0);
                        } else {
                            //打开
                            holder.scrollView.smoothScrollTo(actionW, 0);
                        }
                        //记录位置
                        openedPosition = (int) holder.contentLayout.getTag();
                        // Returning true consumes the down and up events at the row root.
                        isVelocity = true;
                        break;
                }
                return isVelocity;
            }
        });
        // A recycled row may still be scrolled open from its earlier item, so it is reset
        // instantly before reuse.
        if (viewHolder.scrollView.getScrollX() != 0) {
            viewHolder.scrollView.scrollTo(0, 0);
        }
        return convertView;
    }

    /**
     * Fixes the bound position and the row's scroll view at bind time, then hands both to
     * onItemAction together with the clicked view.
     */
    abstract class ScrollClickListener implements View.OnClickListener {
        private int position;
        private View view;

        public ScrollClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            onItemAction(position, v, view);
        }

        abstract void onItemAction(int position, View view, View scrollView);
    }

    public static class AreaViewHolder {
        private HorizontalScrollView scrollView;
        private LinearLayout contentLayout;
        private TextView deleteText;
        private TextView nameText;
        private TextView fromText;
        private TextView entryText;
        private TextView departureText;
        private TextView addressText;
        private ImageView iconImage;
    }

    /**
     * onItemClick receives the content panel's position tag, and onDeleteClick receives the
     * position captured at bind time.
     */
    public interface OnAreaActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

}
