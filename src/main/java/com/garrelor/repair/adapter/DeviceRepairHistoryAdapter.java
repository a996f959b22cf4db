/*
 * Lists paid repair records, with each row showing the student name, the pay date and the
 * formatted total inserted into a string resource. Rows reuse recycled views through a holder
 * cached in the view's tag, and no click listeners are attached.
 */
package com.garrelor.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrelor.repair.model.DeviceRepairHistoryModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceRepairHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceRepairHistoryModel.DatainfoBean> records = new ArrayList<>();

    public DeviceRepairHistoryAdapter(List<DeviceRepairHistoryModel.DatainfoBean> records, Context context) {
        super();
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int arg0) {
        return records.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceRepairHistoryModel.DatainfoBean bean = records.get(position);
        HistoryViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_device_repair_history, parent, false);
            holder = new HistoryViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tvRepairName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvRepairTime);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tvRepairCharge);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.nameView.setText(bean.getStudentname());
        // An empty or null pay time clears the field, so a recycled view does not keep the
        // previous row's text.
        if (TextUtils.isEmpty(bean.getPaytime())) {
            holder.timeView.setText("");
        } else {
            // Only the first ten characters of the pay time are shown.
            holder.timeView.setText(bean.getPaytime().substring(0, 10));
        }
        // The formatted amount is passed as the format argument of the repair_history_pay_charge
        // string.
        holder.chargeView.setText(context.getString(R.string.repair_history_pay_charge, AppUtils.formatMoney(bean.getTotalamount())));
        return convertView;
    }

    public static class HistoryViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView chargeView;
    }

}
