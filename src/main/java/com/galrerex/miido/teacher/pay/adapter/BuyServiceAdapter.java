/*
 * Binds purchasable service plans to list rows, each showing the plan name with months, a
 * struck-through original price and the current price, both prefixed with ￥ and formatted from
 * cent values. A plan with a negative itemid is shown as a "no service" row instead. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.galrerex.miido.teacher.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.BuyOrderModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyServiceAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's reference without copying it; if
     * that reference is null, getCount returns 0.
     */
    private List<BuyOrderModel.DatainfoBean.ServiceBean> serviceList = new ArrayList<>();
    private Context context;

    public BuyServiceAdapter(List<BuyOrderModel.DatainfoBean.ServiceBean> serviceList, Context context) {
        this.serviceList = serviceList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return serviceList == null ? 0 : serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.buy_service_charge_list_item, parent, false);
            holder = new ViewHolder();
            holder.oldChargeView = (TextView) convertView.findViewById(R.id.tvServiceOldCharge);
            holder.newChargeView = (TextView) convertView.findViewById(R.id.tvServiceNewCharge);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvServiceName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyOrderModel.DatainfoBean.ServiceBean service = serviceList.get(position);
        // A negative itemid marks the "no service" entry, which shows fixed title and alert
        // strings instead of plan data.
        if (service.getItemid() < 0) {
            holder.nameView.setText(R.string.pay_buy_service_no_title);
            // Recycled rows can arrive here with the old price hidden, so the else branch must
            // make it visible again.
            holder.oldChargeView.setVisibility(View.GONE);
            holder.newChargeView.setText(R.string.pay_buy_service_no_alert);
        } else {
            // The name and month count are joined with one space, e.g. name "Basic" and mons "12"
            // give "Basic 12".
            holder.nameView.setText(service.getName() + " " + service.getMons());
            holder.oldChargeView.setVisibility(View.VISIBLE);
            holder.oldChargeView.setText("￥" + AppUtils.formatCents(service.getOrigincharge()));
            // Set on every bind, because any recycled view may show the original price.
            holder.oldChargeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newChargeView.setText("￥" + AppUtils.formatCents(service.getServicecharge()));
        }

        return convertView;
    }

    public static class ViewHolder {
        private TextView oldChargeView; // 原价
        private TextView newChargeView; // 现价
        private TextView nameView; // 套餐名称
    }

}
