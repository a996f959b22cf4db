/*
 * Binds a list of seed category models to reusable list rows, each showing a cover image, a name,
 * a creator line, a planted count and an optional remark. getView inflates a row once, caches its
 * child views in a ViewHolder kept as the view's tag, and on every call rewrites every field so
 * that a recycled row shows nothing left over from its previous item. The image comes from
 * ImageLoader when the item has a cover URL; otherwise one of four bundled drawables is picked
 * from the item's picture code.
 */
package com.galrerex.miido.seed.adapter.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.footprint.SeedCategoryItemModel;
import com.util.AppUtils;
import com.util.ImageOptions2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SeedCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<SeedCategoryItemModel> items = new ArrayList<SeedCategoryItemModel>();
    private int selectedPosition = 0;

    public SeedCategoryAdapter(Context context, List<SeedCategoryItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are only stable while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_shop_cate_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.createText = (TextView) convertView.findViewById(R.id.tvSeedCreate);
            holder.plantCountText = (TextView) convertView.findViewById(R.id.tvPlantCount);
            holder.remarkIcon = (ImageView) convertView.findViewById(R.id.ivRemark);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tvRemark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SeedCategoryItemModel item = items.get(position);
        if (TextUtils.isEmpty(item.getCover())) {
            // A recycled row may still have an image load pending from an earlier item; cancelling
            // it stops that load from later overwriting the local drawable set below.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            // A numeric picture code from 0 to 3 selects the matching style drawable; for example
            // "2" parses to 2 and shows style 3. Any other number or any non-numeric code falls
            // back to style 1.
            if (AppUtils.isNumeric(item.getPicture())) {
                switch (Integer.parseInt(item.getPicture())) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        holder.icon.setImageResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        holder.icon.setImageResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            } else {
                holder.icon.setImageResource(R.drawable.ic_seed_new_style1_list10);
            }
        } else {
            // A non-empty cover URL is loaded asynchronously into the same ImageView with the
            // shared display options.
            ImageLoader.getInstance().displayImage(item.getCover(), holder.icon, ImageOptions2.getDisplayOptions());
        }
        holder.nameText.setText(item.getName());
        // Only creators of type 13 get their text passed through the tag append and highlight
        // helpers; every other type gets the plain prefixed name.
        if (item.getCreator().getType() == 13) {
            holder.createText.setText(CommonUtils.highlightTeacherTag(context,CommonUtils.appendTeacherTag("创建者：" + item.getCreator().getName())));
        } else {
            holder.createText.setText("创建者：" + item.getCreator().getName());
        }
        // The count is concatenated directly, so a total of 5 is shown as "5人种下".
        holder.plantCountText.setText(item.getTotalPlant() + "人种下");
        // Both remark views are shown or hidden on every bind, because a recycled row may carry
        // the visibility left by a previous item.
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remarkText.setVisibility(View.GONE);
            holder.remarkIcon.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkIcon.setVisibility(View.VISIBLE);
            holder.remarkText.setText(item.getRemark());
        }
        return convertView;
    }

    /**
     * Caches one row's child views so getView can reach them through the row's tag.
     */
    public static class ViewHolder {
        private TextView nameText;
        private TextView createText;
        private TextView plantCountText;
        private ImageView icon;
        private ImageView remarkIcon;
        private TextView remarkText;
    }
}
