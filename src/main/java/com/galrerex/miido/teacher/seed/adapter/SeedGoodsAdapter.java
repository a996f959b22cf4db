/*
 * Lists goods rows, each with a cover, a title and a content text, and supports two view modes.
 * dragMode shows a move handle; selectMode shows a checkbox and an edit icon. removeAt,
 * removeSelected and insertAt change the caller's list in place, and each of them, like each mode
 * setter, then calls notifyDataSetChanged. A checkbox tap writes the selection back onto the bean
 * and reports it through GoodsActionListener, and an edit icon tap reports the row position.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedCourseModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 拖动适配器
 * @Description: 拖动适配器
 */
public class SeedGoodsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list reference, so the edit methods below
     * change the caller's list too.
     */
    private ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goods = new ArrayList<>();
    private Context context;
    private boolean dragMode = false;
    private boolean selectMode = false;
    private GoodsActionListener listener;

    public SeedGoodsAdapter(Context context, ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeAt(int position) {
        // The position must be between 0 and size minus 1; ArrayList throws
        // IndexOutOfBoundsException otherwise.
        goods.remove(position);
        notifyDataSetChanged();
    }

    public void removeSelected() {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would cause. For example, with selections true, false, true, only
        // the middle bean remains.
        Iterator it = goods.iterator();
        while(it.hasNext()){
            SeedCourseModel.DatainfoBean.GoodsBean value = (SeedCourseModel.DatainfoBean.GoodsBean)it.next();
            if (value.getItemSelect()) {
                it.remove();
            }
        }

        notifyDataSetChanged();
    }

    public void insertAt(SeedCourseModel.DatainfoBean.GoodsBean bean, int position) {
        // Valid positions are 0 to size. Inserting at size appends, for example at position 3 in a
        // list of three.
        goods.add(position,bean);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final GoodsViewHolder holder;
        if (view == null) {
            holder = new GoodsViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_seed_course_seetting, null);
            holder.checkBox = view.findViewById(R.id.cb_item);
            holder.titleText = view.findViewById(R.id.tvTitle);
            holder.priceText = view.findViewById(R.id.tvCourseCharge);
            holder.moveIcon = (ImageView) view.findViewById(R.id.ivMove);
            holder.editIcon = (ImageView) view.findViewById(R.id.iv_all_course_edit);
            holder.coverImage = (ImageView) view.findViewById(R.id.ivImage);

            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }

        // getItem returns Object, so the bean is cast back to its type.
        SeedCourseModel.DatainfoBean.GoodsBean bean = (SeedCourseModel.DatainfoBean.GoodsBean) getItem(position);
        holder.titleText.setText(bean.getTitle());
        holder.priceText.setText(bean.getContent());
        ImageLoader.getInstance().displayImage(bean.getPicture(), holder.coverImage, ImageOptions.getGoodsImageOptions());
        // Both branches set visibility on every bind, so a recycled row never keeps the previous
        // mode's handle or checkbox.
        if (dragMode) {
            holder.moveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moveIcon.setVisibility(View.GONE);
        }

        if (selectMode) {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is read from the bean, not the view, so a recycled checkbox shows the
        // current item's selection.
        holder.checkBox.setChecked(goods.get(position).getItemSelect());
        // Listeners are set again on every bind and capture this call's final position, so a
        // recycled row acts on the item it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so isChecked already returns the
                // new state.
                goods.get(position).setItemSelect(holder.checkBox.isChecked());
                if (listener != null) {
                    listener.onSelectChanged(goods.get(position));
                }
                notifyDataSetChanged();
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is reported; the listener decides whether to call
                    // removeAt.
                    listener.onRemoveClick(position);
                }
            }
        });
        return view;
    }

    /**
     * 商品监听
     */
    public interface GoodsActionListener {

        void onRemoveClick(int position);

        void onSelectChanged(SeedCourseModel.DatainfoBean.GoodsBean bean);
    }

    class GoodsViewHolder {
        CheckBox checkBox;
        TextView titleText;
        TextView priceText;
        ImageView coverImage;
        ImageView moveIcon;
        ImageView editIcon;
    }

    public void setListener(GoodsActionListener l) {
        listener = l;
    }
}
