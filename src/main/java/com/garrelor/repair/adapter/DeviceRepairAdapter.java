/*
 * Lists pending repair records, with each row showing the student name, creation time, formatted
 * total, a collapsible list of charge items and a pay button. Which rows are expanded is kept in
 * one set of record ids shared by all rows. Tapping a row's expand area toggles its id and redraws
 * the list, and getView then shows or hides the detail container from that set. Pay taps go to the
 * OnPayClickListener given at construction, with the record and its position.
 */
package com.garrelor.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.repair.model.DeviceRepairModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DeviceRepairAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, since the constructor replaces this empty
     * default; changes made to that list show up once notifyDataSetChanged is called.
     */
    private List<DeviceRepairModel.DatainfoBean> beans = new ArrayList<>();
    /**
     * Ids of expanded rows, stored as strings built with "" + id. Keying by id rather than by
     * position keeps a record's expanded state attached to that record even if the list is
     * reordered.
     */
    private HashSet<String> expandedIds = new HashSet<>();

    /**
     * May be null, in which case pay taps are ignored.
     */
    private OnPayClickListener payListener;

    public DeviceRepairAdapter(List<DeviceRepairModel.DatainfoBean> beans, Context context, OnPayClickListener payListener) {
        super();
        this.beans = beans;
        this.context = context;
        this.payListener = payListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return beans.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids change when the data changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceRepairModel.DatainfoBean bean = beans.get(position);
        DeviceRepairViewHolder holder;
        // Listeners are attached only when a row is first inflated, and recycled views keep them.
        // They therefore cannot capture this bean or position, and instead read the position from
        // the clicked view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_device_repair, parent, false);
            holder = new DeviceRepairViewHolder();

            holder.detailContainer = (ViewGroup) convertView.findViewById(R.id.llRepairDetail);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvRepairName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvRepairTime);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tvRepairCharge);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ivExpand);
            holder.expandView = (LinearLayout) convertView.findViewById(R.id.llDetailExpand);
            holder.expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership: for a collapsed row with id 7, the first tap adds "7"
                    // and a second tap removes it.
                    if (expandedIds.contains("" + beans.get((Integer) v.getTag()).getId())) {
                        expandedIds.remove("" + beans.get((Integer) v.getTag()).getId());
                    } else {
                        expandedIds.add("" + beans.get((Integer) v.getTag()).getId());
                    }
                    // Redraws all rows so that getView applies the new visibility and arrow icon.
                    notifyDataSetChanged();
                }
            });
            holder.payButton = (Button) convertView.findViewById(R.id.btnPay);
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.onPay(beans.get((Integer) v.getTag()), (Integer) v.getTag());
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (DeviceRepairViewHolder) convertView.getTag();
        }

        holder.nameView.setText(bean.getStudentname());
        holder.timeView.setText(bean.getCreatetime());
        holder.chargeView.setText(AppUtils.formatMoney(bean.getTotalamount()));
        // Rebuilt on every bind, even for collapsed rows, so the items are already in place when
        // the row is expanded.
        bindChargeItems(holder, bean.getEquipmentRepairItems());
        // Visibility and icon are set in both branches because a recycled view may still carry the
        // state of the row it showed before.
        if (expandedIds.contains("" + bean.getId())) {
            holder.detailContainer.setVisibility(View.VISIBLE);
            holder.arrowView.setBackgroundResource(R.drawable.pay_collect);
        } else {
            holder.detailContainer.setVisibility(View.GONE);
            holder.arrowView.setBackgroundResource(R.drawable.pay_open);
        }
        // Tags are refreshed on every bind after any recycling, so the shared listeners resolve to
        // this row's position.
        holder.payButton.setTag(position);
        holder.expandView.setTag(position);
        return convertView;
    }

    private void bindChargeItems(DeviceRepairViewHolder holder, List<DeviceRepairModel.DatainfoBean.EquipmentRepairItemsBean> list) {
        // Cleared first because a recycled container still holds the previous row's item views,
        // which would otherwise pile up.
        holder.detailContainer.removeAllViews();
        // A null or empty list leaves the container empty.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_device_repair_charge_detail, holder.detailContainer, false);
                TextView nameTV = (TextView) itemView.findViewById(R.id.tvDetailName);
                TextView chargeTV = (TextView) itemView.findViewById(R.id.tvDetailCharge);
                nameTV.setText(list.get(i).getName());
                chargeTV.setText(AppUtils.formatMoney(list.get(i).getMoney()));
                holder.detailContainer.addView(itemView);
            }
        }
    }

    /**
     * Caches the child views, found once per inflated row and stored in the row's tag.
     */
    public static class DeviceRepairViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView chargeView;
        private ImageView arrowView;
        private Button payButton;
        private LinearLayout expandView;
        private ViewGroup detailContainer;
    }

    public interface OnPayClickListener {
        /**
         * Receives the tapped record and its position in the list at the time of the tap.
         */
        public void onPay(DeviceRepairModel.DatainfoBean bean, int index);
    }
}
