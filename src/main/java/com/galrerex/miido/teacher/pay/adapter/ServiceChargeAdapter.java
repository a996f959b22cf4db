/*
 * Binds service plans to list rows showing the month count, a struck-through original price and
 * the current price (both ￥-prefixed and formatted from cents), each with a pay button. The button
 * listener is created once per inflated row and reads the row position from the button's tag,
 * which getView updates on every bind. A click passes the matching plan to OnPayClickListener, or
 * does nothing if no listener was given.
 */
package com.galrerex.miido.teacher.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.ServiceChargeModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceChargeAdapter extends BaseAdapter {

    private List<ServiceChargeModel.DatainfoBean> chargeList = new ArrayList<>();
    private Context context;
    private OnPayClickListener payListener;

    public ServiceChargeAdapter(List<ServiceChargeModel.DatainfoBean> chargeList, Context context, OnPayClickListener payListener) {
        this.chargeList = chargeList;
        this.context = context;
        this.payListener = payListener;
    }

    @Override
    public int getCount() {
        return chargeList == null ? 0 : chargeList.size();
    }

    @Override
    public Object getItem(int position) {
        return chargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_charge_list_item, parent, false);
            holder = new ViewHolder();
            holder.oldChargeView = (TextView) convertView.findViewById(R.id.tvServiceOldCharge);
            holder.newChargeView = (TextView) convertView.findViewById(R.id.tvServiceNewCharge);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvServiceName);
            holder.payButton = (Button) convertView.findViewById(R.id.btnPay);
            // One listener per inflated row, not per bind; it finds its plan at click time through
            // the tag, so it stays correct when the row is recycled.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.onPayClick(chargeList.get((Integer) v.getTag()));
                    }

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceChargeModel.DatainfoBean chargeBean = chargeList.get(position);
        holder.nameView.setText(chargeBean.getMons());
        holder.oldChargeView.setText("￥" + AppUtils.formatCents(chargeBean .getOrigincharge()));
        holder.oldChargeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.newChargeView.setText("￥" + AppUtils.formatCents(chargeBean.getCharge()));
        // Must be refreshed on every bind: a row first inflated for position 0 and reused for
        // position 7 now gets tag 7, so a tap pays for the plan shown.
        holder.payButton.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        private TextView oldChargeView; // 原价
        private TextView newChargeView; // 现价
        private TextView nameView; // 套餐名称
        private Button payButton; // 购买按钮
    }

    /**
     * Callback for a pay tap, given the tapped plan's bean from the adapter's list.
     */
    public interface OnPayClickListener {
        void onPayClick(ServiceChargeModel.DatainfoBean chargeBean);
    }

}
