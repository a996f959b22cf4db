/*
 * Binds past service payments to list rows: the payment name with its month count, the total
 * amount formatted by AppUtils.formatMoney, and the pay time string as received. The constructor
 * takes the context first and keeps the caller's row list without copying; a null list gives an
 * empty list. Views are reused through a ViewHolder kept in each row's tag.
 */
package com.galrerex.miido.teacher.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.ServiceHistoryModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryAdapter extends BaseAdapter {

    private List<ServiceHistoryModel.DatainfoBean.RowsBean> rows = new ArrayList<>();
    private Context context;

    public ServiceHistoryAdapter(Context context, List<ServiceHistoryModel.DatainfoBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflation and lookups run only for new row views; recycled ones bring back their holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.service_history_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvOrderName);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tvOrderCharge);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvOrderTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceHistoryModel.DatainfoBean.RowsBean row = rows.get(position);
        // Name and months are joined with a space, e.g. "Plan" and "6" show "Plan 6".
        holder.nameView.setText(row.getCommunicationpayname() + " " + row.getMons());
        // This uses formatMoney on the total, not formatCents as the other pay adapters do.
        holder.chargeView.setText(AppUtils.formatMoney(row.getTotalamount()));
        holder.timeView.setText(row.getPaytime());
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private TextView chargeView;
        private TextView timeView;
    }
}
