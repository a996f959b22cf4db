/*
 * Binds leave records to list rows that can be scrolled sideways to reveal a withdraw control.
 * getView reuses rows through ViewHolder, resets any leftover scroll, and styles the row from the
 * record's type and state in bindStateStyle. It also wires a touch listener and a click listener.
 * The touch listener shares one field, swipedView, across all rows: touching a row first closes
 * the previously touched one, then snaps the touched row fully open or closed. Clicking the
 * withdraw control closes its row and reports the position to the OnLeaveActionListener given at
 * construction.
 */
package com.garrelor.leave.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manage.UserSession;
import com.garrelor.leave.model.LeaveInfoModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假
 */
public class LeaveAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, whose reference is kept rather than copied; a null list
     * makes getCount throw.
     */
    private List<LeaveInfoModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private Context context;
    /**
     * Root view of the last row touched. Its tag is that row's ViewHolder, and it is the row
     * closed on the next ACTION_DOWN.
     */
    private View swipedView;
    /**
     * Width forced onto each row's content layout when the row is first inflated.
     */
    private int itemWidth;
    /**
     * Compared with the first comma-separated part of a record's applyer to decide whether the
     * withdraw control shows.
     */
    private String currentUserId = "";
    OnLeaveActionListener listener;

    public LeaveAdapter(List<LeaveInfoModel.DatainfoBean.RowsBean> items,
                        Context context, int itemWidth, OnLeaveActionListener listener) {
        this.items = items;
        this.context = context;
        this.itemWidth = itemWidth;
        this.listener = listener;
        // Read once here, so a change of user after construction is not seen by this adapter.
        currentUserId = UserSession.getUserName();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeaveInfoModel.DatainfoBean.RowsBean model = items.get(position);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; recycled rows bring their
        // ViewHolder back through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leave, parent, false);
            holder = new ViewHolder();
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.leaveHsv);
            holder.typeText = (TextView) convertView.findViewById(R.id.leaveTypeText);
            holder.timeText = (TextView) convertView.findViewById(R.id.leaveTimeText);
            holder.addTimeText = (TextView) convertView.findViewById(R.id.leaveAddTime);
            holder.stateText = (TextView) convertView.findViewById(R.id.leaveStateText);
            holder.recoverText = (TextView) convertView.findViewById(R.id.leaveRecoverText);
            holder.content = (RelativeLayout) convertView.findViewById(R.id.leaveContent);
            // Set only for newly inflated rows; recycled rows keep the width from their first
            // binding.
            holder.content.getLayoutParams().width = itemWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's current position is stored on the withdraw view at each binding, since a
        // recycled view may have shown another position.
        holder.recoverText.setTag(position);

        // A fresh listener replaces the previous one at every binding. It reads the holder from
        // the touched view's tag rather than capturing it.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isAction = false;
                switch (event.getAction()) {
                    // ACTION_DOWN has no break, so after closing the previously touched row it
                    // also runs the ACTION_UP logic, marking this row as swiped and snapping it.
                    case MotionEvent.ACTION_DOWN:
                        if (swipedView != null) {
                            ViewHolder holder = (ViewHolder) (swipedView.getTag());
                            holder.scrollView.smoothScrollTo(0, 0);
                        }
                    case MotionEvent.ACTION_UP:
                        ViewHolder holder = (ViewHolder) (v.getTag());
                        swipedView = v;
                        int scrollX = holder.scrollView.getScrollX();
                        int recoverWidth = holder.recoverText.getWidth();
                        // The row opens only once it has been scrolled at least half the withdraw
                        // width. With a withdraw width of 200 px, scrollX 90 is under 100 and
                        // closes the row, while scrollX 120 scrolls to 200 and opens it.
                        if (scrollX < recoverWidth / 2) {
                            holder.scrollView.smoothScrollTo(0, 0);
                        } else {
                            holder.scrollView.smoothScrollTo(recoverWidth, 0);
                        }
                        isAction = true;
                        break;
                }
                // Down and up are consumed by returning true; move and other actions return false.
                return isAction;
            }
        });
        // A recycled view may still be scrolled open from its previous row, so it is reset before
        // binding.
        if (holder.scrollView.getScrollX() != 0) {
            holder.scrollView.scrollTo(0, 0);
        }

        bindStateStyle(model, holder);

        holder.timeText.setText(model.getFortime() + " " + model.getContent());
        // The submit time is passed as the format argument of the leave_msg_submit_time string
        // resource.
        holder.addTimeText.setText(context.getResources().getString(R.string.leave_msg_submit_time, model.getAddtime()));

        // The listener captures this binding's position and scroll view, so a click closes this
        // row at once and reports the position bound here.
        holder.recoverText.setOnClickListener(new RowClickListener(position, holder.scrollView) {
            @Override
            void onRowAction(int position, View view, View scrollView) {
                if (scrollView.getScrollX() != 0) {
                    scrollView.scrollTo(0, 0);
                }
                // No callback is made when the adapter was built with a null listener.
                if (listener != null) {
                    listener.onItemAction(view, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Type and state are parsed with Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException. Within each type, states 1 and 3 share the agree badge and the
     * text_content_color_3 time color, while states 0 and 2 share the disagree badge and
     * text_content_color. A type outside 0 to 2 sets nothing. A state outside 0 to 3 leaves the
     * badge, state text, withdraw visibility and time color as the layout or a previous binding
     * left them.
     */
    private void bindStateStyle(LeaveInfoModel.DatainfoBean.RowsBean model, ViewHolder holder) {
        int curType = Integer.parseInt(model.getType());
        switch (curType) {
            case 0://病假
                holder.typeText.setText(context.getResources().getString(R.string.leave_type_illness));
                holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                switch (Integer.parseInt(model.getState())) {
                    case 0://未审批
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_illness_disagree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_unapproved));
                        // Only state 0 can show the withdraw control, and only for the applying
                        // user; every other state hides it.
                        updateWithdrawVisibility(model, holder);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 1://审批通过
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_illness_agree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_approve));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                    case 2://审批不批准
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_illness_disagree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_refuse));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 3://已撤回
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_illness_agree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_withdrawn));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                }
                break;
            case 1://事假
                holder.typeText.setText(context.getResources().getString(R.string.leave_type_matter));
                holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Same state mapping as type 0, using the matter drawables and colors.
                switch (Integer.parseInt(model.getState())) {
                    case 0://未审批
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_matter_disagree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_unapproved));
                        updateWithdrawVisibility(model, holder);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 1://审批通过
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_matter_agree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_approve));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                    case 2://审批不批准
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_matter_disagree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_refuse));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 3://已撤回
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_matter_agree);
                        holder.typeText.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_withdrawn));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                }
                break;
            case 2://其他
                holder.typeText.setText(context.getResources().getString(R.string.leave_type_other));
                // Type 2 uses a 12sp label, against 16sp for types 0 and 1.
                holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Same state mapping again with the other drawables; the disagree color comes from
                // the app's R and the agree color from the lib's R.
                switch (Integer.parseInt(model.getState())) {
                    case 0://未审批
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_other_disagree);
                        holder.typeText.setTextColor(
                                context.getResources().getColor(R.color.color_other_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_unapproved));
                        updateWithdrawVisibility(model, holder);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 1://审批通过
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_other_agree);
                        holder.typeText.setTextColor(
                                context.getResources().getColor(
                                        com.galrerex.miido.lib.R.color.color_other_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_approve));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                    case 2://审批不批准
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_other_disagree);
                        holder.typeText.setTextColor(
                                context.getResources().getColor(R.color.color_other_disagree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_refuse));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                        break;
                    case 3://已撤回
                        holder.typeText.setBackgroundResource(R.drawable.color_circle_other_agree);
                        holder.typeText.setTextColor(
                                context.getResources().getColor(
                                        com.galrerex.miido.lib.R.color.color_other_agree));
                        holder.stateText.setText(context.getResources().getString(R.string.leave_state_withdrawn));
                        holder.recoverText.setVisibility(View.GONE);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                        break;
                }
                break;
        }

    }

    private void updateWithdrawVisibility(LeaveInfoModel.DatainfoBean.RowsBean model, ViewHolder holder) {
        // Only the part of applyer before the first comma is compared. For an applyer of
        // "u12,Class 3", the control shows only when currentUserId is "u12". An applyer without a
        // comma is compared whole, and a null applyer throws NullPointerException.
        if (model.getApplyer().split(",")[0].equals(currentUserId)) {
            holder.recoverText.setVisibility(View.VISIBLE);
        } else {
            holder.recoverText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row's views. It is stored as the row's tag, which is how both getView and the touch
     * listener find it.
     */
    public static class ViewHolder {
        private RelativeLayout content;
        private TextView typeText;
        private TextView timeText;
        private TextView addTimeText;
        private TextView stateText;
        private TextView recoverText;
        private HorizontalScrollView scrollView;
    }

    /**
     * Captures a position and a second view at bind time, so onClick can forward both, along with
     * the clicked view, to onRowAction.
     */
    abstract class RowClickListener implements View.OnClickListener {
        private int position;
        private View view;

        public RowClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            onRowAction(position, v, view);
        }

        /**
         * Receives the stored position, the clicked view and the view given at construction, in
         * that order.
         */
        abstract void onRowAction(int position, View view, View item);
    }

    /**
     * Implemented by the list's owner. onItemAction gets the clicked withdraw view and the row
     * position it was bound to.
     */
    public interface OnLeaveActionListener {
        void onItemAction(View view, int position);
    }
}
