/*
 * Binds order line items to list rows with the item name, its charge formatted from cents by
 * AppUtils.formatCents (shown without a currency sign), and its description. The constructor keeps
 * the caller's list reference, and a null list yields zero rows. Views are reused through a
 * ViewHolder stored in each row's tag.
 */
package com.galrerex.miido.teacher.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.OrderModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private List<OrderModel.DatainfoBean.ItemListBean> itemList = new ArrayList<>();
    private Context context;

    public OrderAdapter(List<OrderModel.DatainfoBean.ItemListBean> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Not null-checked; a null list gives getCount 0, so the list should never ask for a
        // position.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no view can be recycled; otherwise its saved holder is
        // reused, so the three lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_order_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvOrderName);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tvOrderCharge);
            holder.descView = (TextView) convertView.findViewById(R.id.tvOrderDes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's text.
        OrderModel.DatainfoBean.ItemListBean item = itemList.get(position);
        holder.nameView.setText(item.getName());
        holder.chargeView.setText(AppUtils.formatCents(item.getCharge()));
        holder.descView.setText(item.getDescript());

        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private TextView chargeView;
        private TextView descView;
    }

}
