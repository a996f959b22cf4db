/*
 * Shows courses as rows with a cover, title, content text and a checkbox whose state comes from
 * each item's getItemSelect flag. Tapping the checkbox changes no data here. It passes the
 * checkbox, position and item to OnItemCheckListener, which must update the flag. The goods list
 * is kept by reference, so the owner's changes show up after notifyDataSetChanged.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedCourseModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedCourseChooseAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    private ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goods = new ArrayList<>();
    /**
     * Optional; while it is null, a tap only toggles the checkbox on screen until the row is
     * rebound.
     */
    private OnItemCheckListener itemClickListener;
    private List<SeedCourseModel.DatainfoBean.GoodsBean> selectedGoods = new ArrayList<>();

    public interface OnItemCheckListener {
        /**
         * Called after the CheckBox has already toggled itself, so checkBox.isChecked() gives the
         * new state.
         */
        public void onItemCheckChanged(CheckBox checkBox, int position, SeedCourseModel.DatainfoBean.GoodsBean goodsBean);
    }

    public SeedCourseChooseAdapter(Context context, ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goods, int mode, List<SeedCourseModel.DatainfoBean.GoodsBean> selectedGoods) {
        this.context = context;
        this.goods = goods;
        this.mode = mode;
        this.selectedGoods = selectedGoods;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder mCourseViewHolder;
        // Views are looked up once per inflation and reused through the holder in the tag.
        if (convertView == null) {
            mCourseViewHolder = new CourseViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_seed_all_course_choose, null);
            mCourseViewHolder.layout = convertView.findViewById(R.id.ll_seed_course_add_layout);
            mCourseViewHolder.checkBox = convertView.findViewById(R.id.cb_item);
            mCourseViewHolder.cover = convertView.findViewById(R.id.ivImage);
            mCourseViewHolder.titleView = convertView.findViewById(R.id.tvTitle);
            mCourseViewHolder.chargeView = convertView.findViewById(R.id.tvCourseCharge);
            convertView.setTag(mCourseViewHolder);
        } else {
            mCourseViewHolder = (CourseViewHolder) convertView.getTag();
        }

        SeedCourseModel.DatainfoBean.GoodsBean model = (SeedCourseModel.DatainfoBean.GoodsBean) getItem(position);

        mCourseViewHolder.titleView.setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.getPicture(), mCourseViewHolder.cover, ImageOptions.courseImageOptions());

        // Reapplied on every bind so a recycled row never shows the previous item's state.
        // setChecked does not trigger the click listener below.
        mCourseViewHolder.checkBox.setChecked(goods.get(position).getItemSelect());

        final CourseViewHolder finalMCourseViewHolder = mCourseViewHolder;
        // Replaces the previous listener on each bind, so the captured position and holder always
        // match the row just bound.
        mCourseViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemCheckChanged(finalMCourseViewHolder.checkBox, position, goods.get(position));
            }
        });
        mCourseViewHolder.chargeView.setText(model.getContent());
        return convertView;
    }

    public void setItemClickListener(OnItemCheckListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class CourseViewHolder {
        LinearLayout layout;
        CheckBox checkBox;
        ImageView cover;
        TextView titleView;
        TextView chargeView;
    }
}
