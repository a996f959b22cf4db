/*
 * Shows a fixed grid of four seed style images and marks at most one as chosen. The chosen index
 * is -1 until setSelectedIndex is called, which also redraws the grid. getView gives the chosen
 * background only to the cell whose position equals that index. Taps are not handled here; the
 * owner must turn a tap into a setSelectedIndex call.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerex.miido.teacher.R;

/**
 * 种子样式Adapter
 */
public class SeedStyleAdapter extends BaseAdapter {

    public static class StyleViewHolder {

        private LinearLayout outLayout;
        private ImageView image;
    }

    private Context context;

    /**
     * Array order fixes each style's position, and getItem returns the drawable id at that index.
     */
    private int styleResIds[] = new int[]{R.drawable.create_seed_style1, R.drawable.create_seed_style2, R.drawable.create_seed_style3, R.drawable.create_seed_style4};



    public SeedStyleAdapter(Context context) {
        this.context = context;
    }

    /**
     * -1 marks nothing, because no cell position equals it.
     */
    private int selectedIndex = -1; // 选中条目
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Any value is accepted; one outside 0 to 3 leaves every cell unmarked.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styleResIds != null ? styleResIds.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return styleResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StyleViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the grid's layout parameters apply
            // to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_create_seed_style_grid, parent, false);
            viewHolder = new StyleViewHolder();
            viewHolder.outLayout = convertView.findViewById(R.id.ll_out);
            viewHolder.image = convertView.findViewById(R.id.img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StyleViewHolder) convertView.getTag();
        }

        // Re-evaluated on every bind, so a recycled cell loses the chosen background when it no
        // longer holds the selected position.
        if(selectedIndex == position){
            viewHolder.outLayout.setBackgroundResource(R.drawable.style_seed_choose);
        }else {
            viewHolder.outLayout.setBackgroundResource(R.drawable.style_seed_normal);
        }

        viewHolder.image.setBackgroundResource(styleResIds[position]);


        return convertView;
    }
}
