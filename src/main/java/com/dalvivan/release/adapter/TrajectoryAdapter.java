/*
 * Binds one history record per row through BaseListAdapter, which is given the item_traj_teacher
 * layout and calls bindView for each row. A record's type splits rows into two styles. Types 1 and
 * 3 get the reward colour, background and icon, with a "+" before the score. Every other type gets
 * the criticism style, with the score shown as it is. The tag text is shown only when it is
 * non-empty.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.ReleaseModel;
import com.util.AppUtils;

import java.util.List;

public class TrajectoryAdapter extends BaseListAdapter<ReleaseModel.DatainfoEntity.RowsEntity> {
    /**
     * These fields hold only the views of the row being bound. bindViews overwrites them on each
     * bindView call, so they are meaningful only during that call.
     */
    private TextView scoreView;
    private TextView operatorView;
    private TextView timeView;
    private TextView contentView;
    private TextView tagView;

    public TrajectoryAdapter(Context context, List<ReleaseModel.DatainfoEntity.RowsEntity> list) {
        super(context, list, R.layout.item_traj_teacher);
    }

    @Override
    public void bindView(ViewHolder holder, ReleaseModel.DatainfoEntity.RowsEntity item, int position) {
        if (position >= 0) {
            bindViews(holder);
            // Reformats the add time into the yyyy-MM-dd HH:mm pattern through
            // AppUtils.convertDateFormat.
            timeView.setText(AppUtils.convertDateFormat(item.getAddtime(), "yyyy-MM-dd HH:mm"));
            contentView.setText(item.getContent());
            operatorView.setText(item.getShowName());
            if (item.getType() == 1 || item.getType() == 3) {
                scoreView.setTextColor(Color.parseColor("#feae03"));
                scoreView.setBackground(context.getResources().getDrawable(R.drawable.shap_tag_yellow_color));
            } else {
                scoreView.setTextColor(Color.parseColor("#ff7f61"));
                scoreView.setBackground(context.getResources().getDrawable(R.drawable.shap_tag_red_color));
            }
            Drawable drawable = null;
            if (item.getType() == 1 || item.getType() == 3) {
                drawable = context.getResources().getDrawable(R.drawable.icon_list_reward);
                // setCompoundDrawables draws a drawable at the bounds already set on it, so the
                // bounds are set to the drawable's intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icon_list_criticism);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            scoreView.setCompoundDrawables(drawable, null, null, null);
            // Type 3 with a score of 5 shows "+5", while type 2 with a score of 5 shows "5". Any
            // minus sign must come from the score value itself.
            String score = (item.getType() == 1 || item.getType() == 3) ? "+" : "";
            scoreView.setText(score + item.getScore());
            // An empty or null tag is both cleared and hidden, so a recycled row shows no leftover
            // tag text.
            if (TextUtils.isEmpty(item.getTag())) {
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setText(item.getTag());
                tagView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Looks up the five text views through the holder on every bind and stores them in the fields
     * above.
     */
    private void bindViews(ViewHolder holder) {
        scoreView = (TextView) holder.findViewById(R.id.trajbeans);
        operatorView = (TextView) holder.findViewById(R.id.trajoperator);
        timeView = (TextView) holder.findViewById(R.id.trajtime);
        contentView = (TextView) holder.findViewById(R.id.trajcontent);
        tagView = (TextView) holder.findViewById(R.id.tvTag);
    }

}
