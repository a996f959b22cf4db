/*
 * Feeds a list view from one shared list that mixes reward rows with section-title rows, and picks
 * a layout from each entry's type. Type 0 entries become reward rows. Their text and icons depend
 * on the completion state and on how the reward's charge compares with the seed count passed to
 * setSeedCount. Type 1 entries become a title row. A tap on a reward row's finish area reports the
 * row position to the listener, but only when the charge does not exceed the current seed count.
 * setSeedCount redraws nothing; rows use the new count the next time getView binds them.
 */
package com.garrelor.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.seed.model.SeedRewardsModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class RewardsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly, and a null argument makes getCount throw.
     */
    private List<SeedRewardsModel.DatainfoBean.RewardsBean> rewards = new ArrayList<>();
    private Context context;
    private OnRewardClickListener listener;
    /**
     * Seeds available, compared with each reward's charge both to choose the row text and to allow
     * clicks; it stays 0 until setSeedCount is called.
     */
    private int seedCount;

    public void setSeedCount(int seedCount) {
        this.seedCount = seedCount;
    }

    public RewardsAdapter(Context context, List<SeedRewardsModel.DatainfoBean.RewardsBean> rewardsBeanList, OnRewardClickListener listener) {
        this.context = context;
        this.rewards = rewardsBeanList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry type doubles as the view type, so with a view type count of 2 every type must
        // be 0 or 1; the list then hands getView only convertViews built for the same type.
        return rewards.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only reward rows can be selected; title rows cannot, which is why areAllItemsEnabled
        // returns false.
        return rewards.get(position).getType() == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SeedRewardsModel.DatainfoBean.RewardsBean rewardsBean = rewards.get(position);
        if (rewardsBean.getType() == 0) {
            ViewHolder holder;
            // A fresh row looks up its child views once and keeps them in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.seed_rewards_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivRewardsImage);
                holder.cover = (ImageView) convertView.findViewById(R.id.ivRewardsImageCover);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvRewardsName);
                holder.dateView = (TextView) convertView.findViewById(R.id.tvRewardsDate);
                holder.countView = (TextView) convertView.findViewById(R.id.tvRewardsCount);
                holder.finishIcon = (ImageView) convertView.findViewById(R.id.ivRewardsFinish);
                holder.finishLayout = (LinearLayout) convertView.findViewById(R.id.llRewardsFinish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setBackgroundResource(SeedIcons.getRewardIcon(rewardsBean.getIco()));
            if (rewardsBean.getState() == 0) {
                //未完成
                holder.cover.setVisibility(View.GONE);
                holder.finishIcon.setBackgroundResource(R.drawable.ic_gift_orange);
                // If the charge is above the seed count, the text shows the shortfall: charge 30
                // with seedCount 12 gives Math.abs(12 - 30) = 18. Otherwise it shows the ready
                // text.
                if (rewardsBean.getCharge() > seedCount)
                    holder.dateView.setText(context.getString(R.string.seed_rewards_finish_short, "" + Math.abs(seedCount - rewardsBean.getCharge())));
                else
                    holder.dateView.setText(context.getString(R.string.seed_rewards_finish_go));
            } else {
                //已完成
                holder.cover.setVisibility(View.VISIBLE);
                holder.finishIcon.setBackgroundResource(R.drawable.ic_gift_grey);
                // Completed rows show the first ten characters of the change time, so
                // getChangetime must return at least ten characters or substring throws.
                holder.dateView.setText("" + context.getString(R.string.seed_rewards_finish_date, rewardsBean.getChangetime().substring(0, 10)));
            }
            holder.countView.setText("" + rewardsBean.getCharge());
            holder.nameView.setText(rewardsBean.getName());
            // A new listener is attached on every bind; it reads seedCount at tap time, so a later
            // count still applies, and it reports the position stored in the view's tag.
            holder.finishLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && rewardsBean.getCharge() <= seedCount)
                        listener.onRewardClick((Integer) v.getTag());
                }
            });
            // The tag is refreshed on every bind, so a recycled row reports its current position
            // rather than an older one.
            holder.finishLayout.setTag(position);
        } else if (rewardsBean.getType() == 1) {
            if (convertView == null) {
                // Title rows use their own layout and look up the TextView on every bind, without
                // a holder.
                convertView = LayoutInflater.from(context).inflate(R.layout.seed_rewards_item_title, null);
            }
            TextView tvListTitle = (TextView) convertView.findViewById(R.id.tvListTitle);
            tvListTitle.setText(rewardsBean.getTitleName());
        }
        return convertView;
    }

    /**
     * Holds the child views of one reward row; only reward rows carry it as their tag.
     */
    final static class ViewHolder {
        private ImageView icon;
        private ImageView cover;
        private TextView nameView;
        private TextView dateView;
        private TextView countView;
        private ImageView finishIcon;
        private LinearLayout finishLayout;
    }

    /**
     * Receives the list position of a tapped reward whose charge the current seed count covers.
     */
    public interface OnRewardClickListener {
        public void onRewardClick(int position);
    }
}
