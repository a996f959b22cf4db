/*
 * Binds a list of seed home entries to ListView rows. Each row is inflated once and its three
 * child views are cached in a holder kept as the view tag. A row shows the entry name and either a
 * remote cover loaded through ImageLoader or, when the cover is empty, a built-in style drawable
 * chosen from the picture value.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.util.AppUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedHomeListAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly. A null list gives a count of zero.
     */
    private List<SeedHomeListModel.DatainfoBean.BeansBean> items = new ArrayList();

    public SeedHomeListAdapter3(Context context, List<SeedHomeListModel.DatainfoBean.BeansBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        // Guards against a null list from the constructor. getItem and getView still index the
        // list directly and rely on the ListView asking only for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SeedHomeViewHolder holder;
        // Only a fresh row is inflated and searched for its child views. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_seed_home_list_inner, parent, false);
            holder = new SeedHomeViewHolder();
            holder.styleView = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.coverView = (ImageView) convertView.findViewById(R.id.ivSeedCover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvSeedName);
            convertView.setTag(holder);
        } else {
            holder = (SeedHomeViewHolder) convertView.getTag();
        }
        SeedHomeListModel.DatainfoBean.BeansBean bean = items.get(position);
        holder.nameView.setText(bean.getName());
        // Both image views have their visibility set on every bind, because a recycled row may
        // still be showing the other mode from its previous entry.
        if (TextUtils.isEmpty(bean.getCover())) {
            holder.coverView.setVisibility(View.GONE);
            holder.styleView.setVisibility(View.VISIBLE);
            // Without a cover, the picture index picks a built-in style drawable
            if(AppUtils.isNumeric(bean.getPicture())){
                // Worked cases: picture "2" selects style3 and "3" selects style4. Any other
                // number, such as "7", falls back to style1, as does a non-numeric value.
                switch (Integer.parseInt(bean.getPicture())){
                    case 0:
                        holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            }else {
                holder.styleView.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
            }
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.styleView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(bean.getCover(), holder.coverView, ImageOptions.coverOptions());
        }
        return convertView;
    }

    /**
     * Holds a row's child views so getView can rebind a recycled row without searching its view
     * tree.
     */
    public static class SeedHomeViewHolder {
        private ImageView styleView;
        private ImageView coverView;
        private TextView nameView;
    }

}
