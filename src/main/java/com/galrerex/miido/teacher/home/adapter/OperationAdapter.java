/*
 * Binds the home screen's common-function grid. Each OperationItemEntity supplies a text resource,
 * an icon resource and a type, and the type decides whether a red dot is shown. The dot's state
 * comes from a different source depending on the type: AppPreferences flags, ParentHintStore
 * flags, the item's own tag count, or a stored date combined with the time of day. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppPreferences;
import com.util.AppUtils;
import com.util.PrefsUtils;
import com.manage.ParentHintStore;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.OperationItemEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页常用功能Adapter
 */
public class OperationAdapter extends BaseAdapter {

    private List<OperationItemEntity> operations = new ArrayList<>();

    private Context context;

    public OperationAdapter(Context context, List<OperationItemEntity> operations) {
        this.context = context;
        this.operations = operations;
    }

    @Override
    public int getCount() {
        return operations != null ? operations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return operations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperationItemEntity item = operations.get(position);
        OperationViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_home_operation, parent, false);
            holder = new OperationViewHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.operation_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.operation_name);
            holder.redPointView = (TextView)convertView.findViewById(R.id.tv_operation_red_point);
            convertView.setTag(holder);

        } else {
            holder = (OperationViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getTextResId());
        holder.iconView.setBackgroundResource(item.getImageResId());

        // The dot is hidden first on every bind so a recycled view never keeps the dot from its
        // previous item. Most cases below then only switch it on.
        holder.redPointView.setVisibility(View.GONE);

        switch (item.getType()) {
            // LeaveManager and Notice read AppPreferences flags. SchoolNotice shares the notice
            // flag, and SchoolActive shares the seed flag with Seed, so those dots go on and off
            // together.
            case LeaveManager:
                if (AppPreferences.isTeacherLeaveApplyEnabled())
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case Notice:
                if (AppPreferences.isTeacherNoticeEnabled())
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case Seed:
                if(ParentHintStore.getSeedWaterRedPoint())
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case ClassApply:
                // The tag is treated as a count; any value above zero shows the dot.
                if (item.getTag() > 0)
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case SchoolNotice:
                if (AppPreferences.isTeacherNoticeEnabled())
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case SchoolActive:
                if (ParentHintStore.getSeedWaterRedPoint())
                    holder.redPointView.setVisibility(View.VISIBLE);
                break;
            case Listen:
                //今天已点击过，或当前时间早于18:30，不显示红点
                String temp = PrefsUtils.getString(this.context, "listen_clicked_date");
                if (temp.equals(AppUtils.getToday()))
                    holder.redPointView.setVisibility(View.GONE);
                else{
                    Calendar ca = Calendar.getInstance();
                    int hour = ca.get(Calendar.HOUR_OF_DAY);
                    int minute = ca.get(Calendar.MINUTE);

                    // Time is compared in minutes since midnight against 18 * 60 + 30 = 1110. At
                    // 18:29 the value is 1109, which is below the limit, so the dot stays hidden.
                    // At 18:30 the value is 1110, which is not below it, so the dot shows.
                    if (hour * 60 + minute < 18 * 60 + 30)
                        holder.redPointView.setVisibility(View.GONE);
                    else
                        holder.redPointView.setVisibility(View.VISIBLE);
                }

                break;
            case Association:
                // Unlike the other cases, this one sets both states explicitly from the
                // association flag.
                if (ParentHintStore.getAssociationRedPoint())
                    holder.redPointView.setVisibility(View.VISIBLE);
                else
                    holder.redPointView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return convertView;
    }

    public static class OperationViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView redPointView;
    }

}
