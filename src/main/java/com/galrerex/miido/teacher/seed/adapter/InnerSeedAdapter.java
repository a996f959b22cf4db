/*
 * Builds the cells of one seed section's grid from a list of seed beans. Each cell gets a
 * background chosen from the bean's picture index and the seed name. The adapter's type and the
 * bean's stage sub-status decide which other fields are shown: status label, plant count, water
 * count or begin date, and creator. A section holding exactly one bean is padded to two cells, and
 * the second cell is drawn as an empty placeholder. View holders cached in each cell's tag let
 * recycled cells skip repeated view lookups.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InnerSeedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Picks the set of detail fields getView shows. Values 0, 1 and 2 each have a branch; any
     * other value leaves a cell with only its name and background.
     */
    private int type = -1;
    /**
     * Holds the list passed to the constructor by reference. getCount treats a null list as empty.
     */
    private List<SeedHomeListModel.DatainfoBean.BeansBean> beans = new ArrayList<>();

    public InnerSeedAdapter(Context context, int type, List<SeedHomeListModel.DatainfoBean.BeansBean> beans) {
        this.context = context;
        this.type = type;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // Null gives 0 cells and one bean gives 2, so a lone seed gets a placeholder neighbour.
        // Any other size maps to itself: 0 beans give 0 cells and 5 beans give 5.
        return this.beans == null ? 0 : beans.size() == 1 ? 2 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return this.beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerViewHolder holder;

        // A new cell is inflated once, and its child views are looked up and kept in a holder
        // stored as the view's tag. A recycled convertView reuses that holder without calling
        // findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_home_list_inner, parent, false);
            holder = new InnerViewHolder();
            holder.backImage = (ImageView) convertView.findViewById(R.id.ivBack);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.seedStatusImage = (ImageView) convertView.findViewById(R.id.ivSeedStatus);
            holder.creatorImage = (ImageView) convertView.findViewById(R.id.ivCreate);
            holder.creatorName = (TextView) convertView.findViewById(R.id.tvCreateName);
            holder.plantImage = (ImageView) convertView.findViewById(R.id.ivImage1);
            holder.plantText = (TextView) convertView.findViewById(R.id.tvName1);
            holder.centerText = (TextView) convertView.findViewById(R.id.tvCenter);
            holder.waterImage = (ImageView) convertView.findViewById(R.id.ivImage2);
            holder.waterText = (TextView) convertView.findViewById(R.id.tvName2);
            holder.seedName = (TextView) convertView.findViewById(R.id.tvSeedName);
            convertView.setTag(holder);
        } else {
            holder = (InnerViewHolder) convertView.getTag();
        }

        // This is the placeholder cell that getCount adds for a single-bean list. Its content is
        // hidden and a "none" background is set, and the early return means beans.get(1) is never
        // read for it. The condition must match getCount's padding rule.
        if (beans.size() == 1 && position == 1) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.backImage.setBackgroundResource(R.drawable.create_seed_style_list_none);
            return convertView;
        }

        // Cells are recycled, so every optional widget is hidden first and the branches below turn
        // on only what the current bean needs. Without this reset, a cell that last showed a type
        // 1 bean could keep its creator row, or a status 3 bean could keep its water count. The
        // placeholder branch above hides the content layout, so it is made visible again here.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.seedStatusImage.setVisibility(View.GONE);
        holder.creatorImage.setVisibility(View.GONE);
        holder.creatorName.setVisibility(View.GONE);
        holder.plantImage.setVisibility(View.GONE);
        holder.plantText.setVisibility(View.GONE);
        holder.centerText.setVisibility(View.GONE);
        holder.waterImage.setVisibility(View.GONE);
        holder.waterText.setVisibility(View.GONE);

        SeedHomeListModel.DatainfoBean.BeansBean bean = this.beans.get(position);
        holder.seedName.setText(bean.getName());
        // The picture string selects one of four backgrounds. "0" to "3" map to style1 to style4;
        // for example, "2" gives style3. Any other number, or a non-numeric string, falls back to
        // style1.
        if (AppUtils.isNumeric(bean.getPicture())) {
            switch (Integer.parseInt(bean.getPicture())) {
                case 0:
                    holder.backImage.setBackgroundResource(R.drawable.create_seed_style1_list10);
                    break;
                case 1:
                    holder.backImage.setBackgroundResource(R.drawable.create_seed_style2_list10);
                    break;
                case 2:
                    holder.backImage.setBackgroundResource(R.drawable.create_seed_style3_list10);
                    break;
                case 3:
                    holder.backImage.setBackgroundResource(R.drawable.create_seed_style4_list10);
                    break;
                default:
                    holder.backImage.setBackgroundResource(R.drawable.create_seed_style1_list10);
                    break;
            }
        } else {
            holder.backImage.setBackgroundResource(R.drawable.create_seed_style1_list10);
        }

        // Type 0 branches on stage sub-status. Statuses 3, 2 and 4 each show a status label and
        // the plant count. Any other status leaves only the name and background.
        if (type == 0) {
            // Status 3 shows the playing label, the plant count, the centre text, and a water icon
            // with today's water count. Each count is shown with a unit suffix appended.
            if (bean.getStageSubStatus() == 3) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_playing);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");

                holder.centerText.setVisibility(View.VISIBLE);

                holder.waterImage.setVisibility(View.VISIBLE);
                holder.waterImage.setBackgroundResource(R.drawable.ic_seed_list_water);
                holder.waterText.setVisibility(View.VISIBLE);
                holder.waterText.setText(bean.getTodayWater() + "人");
            } else if (bean.getStageSubStatus() == 2) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_ready);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");

                holder.centerText.setVisibility(View.VISIBLE);

                holder.waterImage.setVisibility(View.VISIBLE);
                holder.waterImage.setBackgroundResource(R.drawable.ic_seed_list_time);
                holder.waterText.setVisibility(View.VISIBLE);
                holder.waterText.setText(bean.getBeginDate());
            } else if (bean.getStageSubStatus() == 4) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_end);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");
            }
        } else if (type == 1) {
            if (bean.getStageSubStatus() == 3) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_playing);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");

                holder.centerText.setVisibility(View.VISIBLE);

                holder.waterImage.setVisibility(View.VISIBLE);
                holder.waterImage.setBackgroundResource(R.drawable.ic_seed_list_water);
                holder.waterText.setVisibility(View.VISIBLE);
                holder.waterText.setText(bean.getTodayWater() + "人");

                holder.creatorImage.setVisibility(View.VISIBLE);
                holder.creatorImage.setBackgroundResource(R.drawable.ic_seed_list_creater);
                holder.creatorName.setVisibility(View.VISIBLE);
                holder.creatorName.setText(bean.getCreatorName());
            } else if (bean.getStageSubStatus() == 2) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_ready);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");

                holder.centerText.setVisibility(View.VISIBLE);

                holder.waterImage.setVisibility(View.VISIBLE);
                holder.waterImage.setBackgroundResource(R.drawable.ic_seed_list_time);
                holder.waterText.setVisibility(View.VISIBLE);
                holder.waterText.setText(bean.getBeginDate());

                holder.creatorImage.setVisibility(View.VISIBLE);
                holder.creatorImage.setBackgroundResource(R.drawable.ic_seed_list_creater);
                holder.creatorName.setVisibility(View.VISIBLE);
                holder.creatorName.setText(bean.getCreatorName());
            } else if (bean.getStageSubStatus() == 4) {
                holder.seedStatusImage.setVisibility(View.VISIBLE);
                holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_end);

                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_plant);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getTotalPlant() + "棵");

                holder.creatorImage.setVisibility(View.VISIBLE);
                holder.creatorImage.setBackgroundResource(R.drawable.ic_seed_list_creater);
                holder.creatorName.setVisibility(View.VISIBLE);
                holder.creatorName.setText(bean.getCreatorName());
            }
        } else if (type == 2) {
            holder.seedStatusImage.setVisibility(View.VISIBLE);
            holder.seedStatusImage.setBackgroundResource(R.drawable.seed_status_label_not_publish);

            if (bean.getRestrictionType() == 1) {
                holder.plantImage.setVisibility(View.VISIBLE);
                holder.plantImage.setBackgroundResource(R.drawable.ic_seed_list_time);
                holder.plantText.setVisibility(View.VISIBLE);
                holder.plantText.setText(bean.getBeginDate());
            }
        }

        return convertView;
    }

    /**
     * Caches one cell's child views so that getView can rebind a recycled cell. Only getView
     * writes or reads these fields.
     */
    public static class InnerViewHolder {
        private RelativeLayout contentLayout;
        private TextView seedName;
        private ImageView seedStatusImage;
        private ImageView creatorImage;
        private TextView creatorName;
        private ImageView plantImage;
        private TextView plantText;
        private TextView centerText;
        private ImageView waterImage;
        private TextView waterText;
        private ImageView backImage;
    }
}
