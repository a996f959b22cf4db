/*
 * Renders a list of EvalCateItem categories, one row each, showing the category name. Selected
 * entries get a highlight text colour and a visible check icon. The adapter keeps the caller's
 * list reference, so changes the caller makes to that list appear after the list view is
 * refreshed. isSelect() on each item is the only selection state read here.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.EvalCateItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list with its argument, so a null list passed in makes
     * getCount throw.
     */
    private List<EvalCateItem> categories = new ArrayList<>();

    public CategoryAdapter(Context context, List<EvalCateItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each inflated row stores its ViewHolder in its tag, so the findViewById lookups run once
        // per inflated row and not on every bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_category_2, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_CATE);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.id_iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EvalCateItem cate = categories.get(position);
        // Both branches set the colour and the icon visibility, because a recycled row may still
        // show the previous item's state.
        if (cate.isSelect()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_positive_color));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_content_color));
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(categories.get(position).getName());
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private ImageView checkIcon;
    }
}
