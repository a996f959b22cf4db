/*
 * Binds a list of category items to rows that show each item's text and mark the selected ones.
 * getView reuses rows through a ViewHolder kept in the row's tag, then styles each row from the
 * item's isSelect flag and sets its text, so selection is read from the items on every redraw
 * rather than stored in the adapter.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedFrankingCateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名: SeedCategoryAdapter<p/>
 * 描述: 分类列表适配器
 */
public class SeedCategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list,
     * which the adapter then reads directly, so changes the caller makes to that list appear once
     * the list is redrawn.
     */
    private List<SeedFrankingCateItem> items = new ArrayList<>();

    public SeedCategoryAdapter(Context context, List<SeedFrankingCateItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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

        ViewHolder holder = null;
        // A new row is inflated and its two views are looked up once; a recycled row gets the same
        // holder back from its tag, so no lookup is repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_category_seed_franking, null);
            holder = new ViewHolder();
            holder.cateText = (TextView) convertView.findViewById(R.id.ID_TV_CATE);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.id_iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text color and the icon visibility, so a recycled row that was
        // selected before does not keep its highlight or check icon.
        if (items.get(position).isSelect()) {
            holder.cateText.setTextColor(context.getResources().getColor(R.color.text_positive_color));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cateText.setTextColor(context.getResources().getColor(R.color.text_content_color));
            holder.selectIcon.setVisibility(View.GONE);
        }

        holder.cateText.setText(items.get(position).getText());
        return convertView;
    }

    /**
     * holder类，其含多个控件对象
     */
    public static class ViewHolder {
        private TextView cateText;
        private ImageView selectIcon;
    }
}
