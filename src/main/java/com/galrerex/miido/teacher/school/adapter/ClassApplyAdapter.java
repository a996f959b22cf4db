/*
 * Lists class join or transfer-out applications. Each row shows the student, the requested class
 * with a remark, the day of the request, and reject, contact and agree buttons. The applyType
 * given at construction sets the button styling for the whole list and decides whether reject taps
 * are forwarded. Button taps go to ApplyItemListener with the row position read from each button's
 * tag.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.ClassApplyModel;
import com.galrerex.miido.teacher.school.view.ClassApplyListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入、转出申请列表适配器
 */

public class ClassApplyAdapter extends BaseAdapter {
    private List<ClassApplyModel.ApplyEntity> applies = new ArrayList<>();
    private Context context;
    private ApplyItemListener listener;
    /**
     * Compared with ClassApplyListFragment.TYPE_JOIN. Any other value gets the second styling, and
     * reject taps are then ignored.
     */
    private int applyType = 0;

    public ClassApplyAdapter(Context context, List<ClassApplyModel.ApplyEntity> applies, int applyType, ApplyItemListener listener) {
        this.context = context;
        this.applies = applies;
        this.listener = listener;
        this.applyType = applyType;
    }

    @Override
    public int getCount() {
        return applies == null ? 0 : applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClassApplyModel.ApplyEntity model = applies.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_apply_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.applyInfoText = (TextView) convertView.findViewById(R.id.tv_apply_info);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_apply_date);
            holder.rejectButton = (Button) convertView.findViewById(R.id.bt_reject);
            holder.contactButton = (Button) convertView.findViewById(R.id.bt_contact);
            holder.agreeButton = (Button) convertView.findViewById(R.id.bt_agree);
            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reject is reported only when the list is of the join type. For any other
                    // type the tap does nothing.
                    if (listener != null && applyType == ClassApplyListFragment.TYPE_JOIN) {
                        listener.onRefuse((int) v.getTag());
                    }
                }
            });
            holder.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCallPhone((int) v.getTag());
                    }
                }
            });
            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAgree((int) v.getTag());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each of the five text colours and backgrounds set in one branch is also set in the
        // other, so a recycled row never keeps colours from a different mode.
        if (applyType == ClassApplyListFragment.TYPE_JOIN) {
            holder.rejectButton.setTextColor(Color.parseColor("#797979"));
            holder.agreeButton.setTextColor(Color.WHITE);
            holder.rejectButton.setBackgroundResource(R.drawable.button_selector_gray);
            holder.contactButton.setBackgroundResource(R.drawable.button_selector_gray);
            // In the join list the agree background also depends on each entry: type 1 gets blue,
            // and any other type gets green.
            if (model.getType() == 1) {
                holder.agreeButton.setBackgroundResource(R.drawable.button_selector_blue);
            } else {
                holder.agreeButton.setBackgroundResource(R.drawable.button_selector_green);
            }
        } else {
            holder.rejectButton.setTextColor(Color.parseColor("#00c2ec"));
            holder.agreeButton.setTextColor(Color.parseColor("#797979"));
            holder.rejectButton.setBackgroundResource(R.drawable.shap_round_sloid_weak_blue_color);
            holder.contactButton.setBackgroundResource(R.drawable.button_selector_gray);
            holder.agreeButton.setBackgroundResource(R.drawable.button_selector_gray);
        }
        String checkText;
        String applyStr;
        // Entry type 1 is labelled as a join request and any other value as a transfer-out
        // request, whatever the applyType is.
        if (model.getType() == 1) {
            checkText = "同意加入";
            applyStr = "申请加入:";
        } else {
            checkText = "同意转出";
            applyStr = "申请转出:";
        }
        holder.agreeButton.setText(checkText);
        // Builds a line of the form 学生姓名:name(sex) from the student name and sex fields.
        holder.nameText.setText("学生姓名:" + model.getStudentname() + "(" + model.getSex() + ")");
        // An empty or null nickname is shown as 无 in the remark, because TextUtils.isEmpty covers
        // both cases.
        holder.applyInfoText.setText(applyStr + model.getClassname() + "  备注:" + (TextUtils.isEmpty(model.getNickname()) ? "无" : model.getNickname()));
        // Keeps only the text before the first space of addtime, so a value holding a date and a
        // time shows just the date part. addtime must not be null.
        holder.dateText.setText(model.getAddtime().split(" ")[0]);
        // Tags are reset on every bind, so the click listeners, created once per row, report the
        // row now shown.
        holder.rejectButton.setTag(position);
        holder.contactButton.setTag(position);
        holder.agreeButton.setTag(position);
        return convertView;
    }


    public static class ViewHolder {
        private TextView nameText;
        private TextView applyInfoText;
        private TextView dateText;
        private Button rejectButton;
        private Button contactButton;
        private Button agreeButton;
    }

    /**
     * 点击button的回调接口
     */
    public interface ApplyItemListener {
        //拒绝
        void onRefuse(int position);

        //联系
        void onCallPhone(int position);

        //同意
        void onAgree(int position);
    }
}
