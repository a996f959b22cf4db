/*
 * A RecyclerView adapter that binds honor records to the single item_honor_new layout. setRows
 * swaps the whole list and redraws everything. onBindViewHolder uses the record type to pick the
 * score icon, colour and sign, and also the reward icon and tag colours. The constructor's
 * viewType only decides which reward icon a type-1 record gets. Every item uses the same layout
 * and holder.
 */
package com.garrelor.honor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;
import com.dalvivan.honor.model.HonorModel;
import com.util.AppUtils;
import com.syvaza.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class HonorRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * 13 picks the school reward icon for type-1 records; any other value picks the family one.
     */
    private int viewType;
    /**
     * Starts empty so that getItemCount works before setRows is first called.
     */
    private List<HonorModel.DatainfoEntity.RowsEntity> rows = new ArrayList<>();

    /**
     * Keeps the caller's list by reference rather than copying it, so the caller's later edits
     * appear after the next notify call.
     */
    public void setRows(List<HonorModel.DatainfoEntity.RowsEntity> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public HonorRecyclerAdapter(Context context, int viewType){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_honor_new,parent,false);
        return new HonorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HonorModel.DatainfoEntity.RowsEntity item = rows.get(position);
        // This cast holds because onCreateViewHolder only ever creates HonorViewHolder instances.
        HonorViewHolder viewHolder = (HonorViewHolder) holder;
        // Types 1 and 3 are gains: reward icon, yellow text and a "+" prefix, e.g. score 4 shows
        // "+4". Other types show the score as-is in the content colour, e.g. type 2 with score 4
        // shows "4".
        if (item.getType() == 1 || item.getType() == 3) {
            viewHolder.scoreIcon.setImageResource(R.drawable.icon_evaluate_reward);
            viewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.color_FECC03));
            viewHolder.scoreView.setText("+" +item.getScore());
        } else {
            viewHolder.scoreIcon.setImageResource(R.drawable.icon_evaluate_default);
            viewHolder.scoreView.setTextColor(context.getResources().getColor(com.galrerex.miido.teacher.R.color.text_content_color_3));
            viewHolder.scoreView.setText(String.valueOf(item.getScore()));
        }

        // Types 3 and 4 share one reward scheme, type 1 depends on viewType and type 2 has its own
        // scheme. Any other type leaves the reward icon and tag colours as they already were on
        // the bound view.
        if(item.getType() == 3 || item.getType() == 4) {
            viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_reward);
            viewHolder.tagView.setSolidColor(context.getResources().getColor(R.color.color_E4F2F0));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.color_0F7D67));
        } else if(item.getType() == 1) {
            if(viewType == 13) {
                viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_school_reward);
            } else {
                viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_famliy_reward);
            }
            viewHolder.tagView.setSolidColor(context.getResources().getColor(R.color.color_FFF7E5));
            viewHolder.tagView.setTextColor(context.getResources().getColor(com.galrerex.miido.teacher.R.color.color_FEAE03));
        } else if(item.getType() == 2) {
            viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_unreward);
            viewHolder.tagView.setSolidColor(context.getResources().getColor(com.galrerex.miido.teacher.R.color.theme_background));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.text_color_44));
        }
        viewHolder.nameView.setText(item.getSendname());
        viewHolder.timeView.setText(AppUtils.convertDateFormat(item.getAddtime(), "yyyy-MM-dd HH:mm"));
        // INVISIBLE keeps the content line's space in the layout, whereas an empty tag below is
        // removed entirely with GONE.
        if (TextUtils.isEmpty(item.getContent())) {
            viewHolder.contentView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(item.getContent());
        }

        if (TextUtils.isEmpty(item.getTag())) {
            // The text is cleared too, so a rebound holder can't carry the previous item's tag.
            viewHolder.tagView.setText("");
            viewHolder.tagView.setVisibility(View.GONE);
        } else {
            viewHolder.tagView.setText(item.getTag());
            viewHolder.tagView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Looks up each child view once per inflated item so binding doesn't search the view tree
     * again.
     */
    private class HonorViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView contentView;
        private ImageView rewardIcon;
        private CustomTextView tagView;
        private TextView timeView;
        private TextView scoreView;
        private ImageView scoreIcon;

        public HonorViewHolder(View itemView) {
            super(itemView);
            tagView = (CustomTextView) itemView.findViewById(R.id.tv_trajtag);
            contentView = (TextView)itemView.findViewById(R.id.tv_trajcontent);
            rewardIcon = (ImageView) itemView.findViewById(R.id.icon_reward);
            scoreView = (TextView)itemView.findViewById(R.id.tv_score);
            scoreIcon = (ImageView)itemView.findViewById(R.id.iv_score);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView)itemView.findViewById(com.galrerex.miido.teacher.R.id.tv_name);
        }

    }
}
