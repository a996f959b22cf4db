/*
 * Fills a ListView with a school's medal ranking, one row per medal entry showing rank, name,
 * class name and medal count. Each new row inflates item_medal_ranking once and keeps its child
 * views in a holder stored as the row's tag, so recycled rows skip the lookups. Ranks one to three
 * show a rank drawable in the avatar view and hide the rank text. Higher ranks show the number as
 * text instead. The adapter reads straight from the list reference passed to the constructor.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.SchoolMedalRankingModel;

import java.util.ArrayList;
import java.util.List;

public class MedalRankingAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by whatever the constructor receives, which may be null; getCount
     * is the only member that allows for null.
     */
    private List<SchoolMedalRankingModel.Medal> medals = new ArrayList<SchoolMedalRankingModel.Medal>();

    private Context context;

    public MedalRankingAdapter(List<SchoolMedalRankingModel.Medal> medals,Context context){
        this.medals = medals;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView or getItem for a position.
        return medals == null ? 0 : medals.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check here. Positions are expected to be below getCount.
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalRankingViewHolder holder = null;
        // The holder is built only when there is no view to recycle. Otherwise it comes back from
        // the tag set below.
        if (convertView == null) {
            holder = new MedalRankingViewHolder();
            // Inflating with a null parent means the root's layout attributes from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_ranking, null);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
            holder.rankView = (TextView) convertView.findViewById(R.id.frank);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            holder.numView = (TextView) convertView.findViewById(R.id.num);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        }
        else {
            holder = (MedalRankingViewHolder) convertView.getTag();
        }

        SchoolMedalRankingModel.Medal medal = medals.get(position);

        // Both branches set both views because a recycled row may still carry the previous row's
        // visibility. INVISIBLE keeps the avatar's space in the layout for ranks above three,
        // while GONE removes the rank text entirely for the top three.
        if(medal.getRank() > 3){
            holder.rankView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.INVISIBLE);
        }
        else{
            holder.rankView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
        }

        // Examples: rank 2 loads medal_rank_2 into the avatar view, and rank 7 takes the default
        // branch and writes "7" into the now visible rank text.
        switch (medal.getRank()){
            case 1:
                holder.avatarView.setImageResource(R.drawable.medal_rank_1);
                break;
            case 2:
                holder.avatarView.setImageResource(R.drawable.medal_rank_2);
                break;
            case 3:
                holder.avatarView.setImageResource(R.drawable.medal_rank_3);
                break;
            default:
                // Concatenating an empty string converts the int rank to text.
                holder.rankView.setText(medal.getRank()+"");
                break;
        }

        holder.nameView.setText(medal.getName());
        holder.classNameView.setText(medal.getClassname());
        // The medal count is converted to text the same way as the rank.
        holder.numView.setText(medal.getNum()+"");

        return convertView;
    }

    /**
     * The holder is static, so it holds no reference to the adapter.
     */
    public static class MedalRankingViewHolder{
        public ImageView avatarView;
        public TextView rankView;
        public TextView nameView;
        public TextView classNameView;
        public TextView numView;
    }
}
