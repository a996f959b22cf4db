/*
 * Renders a ranking list of users for one metric. Each row shows a rank badge or number from its
 * position, the user's avatar and name, optional totals and class name, and the value of the
 * metric chosen by rankType. rankType, scope and schoolId come from the constructor or
 * updateParams and are read on every getView. firstPlanted is fixed when the adapter is built,
 * from whether the first item is planted. Rows for users who have not planted lose their rank and
 * metric views.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedRankingModel;
import com.util.ImageOptions2;
import com.syvaza.CustomTextView;
import com.syvaza.headprotrait.CircleImageView;

import java.util.List;

/**
 * 描述 : 排行榜适配器<p/>
 */

public class SeedRankingAdapter extends BaseAdapter {

    private Context context;
    private List<SeedRankingModel.DatainfoBean.ItemsBean> items;
    /**
     * Values 1, 2 and 3 select active score, watering count and red-flag count for the right-hand
     * number and its label.
     */
    private int rankType;
    /**
     * Only scope 0 can show the class name, and then only for users whose school ID equals
     * schoolId.
     */
    private int scope;
    private String schoolId;
    /**
     * Value 1 hides the line with total watering count and total active score; any other value
     * shows it.
     */
    private int displayMode;
    /**
     * True only when the constructor's list is non-empty and its first item is planted; a null or
     * empty list leaves it false, and updateParams never changes it.
     */
    private boolean firstPlanted;

    public SeedRankingAdapter(Context context, List<SeedRankingModel.DatainfoBean.ItemsBean> items, int rankType, int scope, String schoolId, int displayMode) {
        this.context = context;
        this.items = items;
        this.rankType = rankType;
        this.scope = scope;
        this.schoolId = schoolId;
        this.displayMode = displayMode;
        // Checks for a null or empty list before index 0 is read.
        if (null != items && items.size() > 0) {
            if (items.get(0).isPlanted()) {
                firstPlanted = true;
            }
        }
    }

    /**
     * Stores the new values without calling notifyDataSetChanged, so they apply only to rows bound
     * after this call.
     */
    public void updateParams(int rankType, int scope, String schoolId) {
        this.rankType = rankType;
        this.scope = scope;
        this.schoolId = schoolId;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_ranking, parent, false);
            holder = new ViewHolder();
            holder.rankImage = (ImageView) convertView.findViewById(R.id.ivRankingNum);
            holder.rankText = (TextView) convertView.findViewById(R.id.tvRankingNum);
            holder.flagNumbers = (CustomTextView) convertView.findViewById(R.id.tv_flag_numbers);
            holder.userIcon = (CircleImageView) convertView.findViewById(R.id.ivUserIcon);
            holder.userName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.className = (TextView) convertView.findViewById(R.id.tvClassName);
            holder.userInfo = (TextView) convertView.findViewById(R.id.tvUserInfo);
            holder.hpText = (TextView) convertView.findViewById(R.id.tvHP);
            holder.typeText = (TextView) convertView.findViewById(R.id.tvType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SeedRankingModel.DatainfoBean.ItemsBean seedRankingItem = items.get(position);

        //排名图标
        if (position == 0) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setImageResource(R.drawable.seed_ranking_1);
        } else if (position == 1) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setImageResource(R.drawable.seed_ranking_2);
        } else if (position == 2) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setImageResource(R.drawable.seed_ranking_3);
        } else {
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            // Positions 0 to 2 use medal images instead. From position 3 the text shows position
            // plus one; for example, position 3 gives "4", because the int sum is computed before
            // the string concatenation. From position 999 on, which would be rank 1000, it shows
            // "..." instead.
            if (position >= 999) {
                holder.rankText.setText("...");
            } else {
                holder.rankText.setText(position + 1 + "");
            }

        }

        // 当前头像URL
        String iconURL;

        // displayImage is called in both branches, so a recycled avatar view is always rebound; an
        // empty or null photo is passed as an empty string.
        if (!TextUtils.isEmpty(seedRankingItem.getUser().getPhoto())) {
            iconURL = seedRankingItem.getUser().getPhoto();

            ImageLoader.getInstance().displayImage(iconURL, holder.userIcon, ImageOptions2.avatarOptions());
        } else {
            iconURL = "";
            ImageLoader.getInstance().displayImage(iconURL, holder.userIcon, ImageOptions2.avatarOptions());
        }
        holder.userName.setText(seedRankingItem.getUser().getName());
        if (displayMode == 1) {
            holder.userInfo.setVisibility(View.GONE);
        } else {
            holder.userInfo.setVisibility(View.VISIBLE);
            holder.userInfo.setText("共浇水" + seedRankingItem.getTotalWateringCount() + "次  总生命值" + seedRankingItem.getTotalActiveScore());
        }
        //只有在本校的排行榜才显示班级信息
        if (scope == 0 && !TextUtils.isEmpty(seedRankingItem.getUser().getSchoolId())
                && seedRankingItem.getUser().getSchoolId().equals(schoolId)) {
            holder.className.setVisibility(View.VISIBLE);
            holder.className.setText("(" + seedRankingItem.getUser().getClassName() + ")");
        } else {
            holder.className.setVisibility(View.GONE);
        }

        //右部排序数值
        holder.hpText.setVisibility(View.VISIBLE);
        // hpText was made visible just above, because the unplanted branch below may have hidden
        // it on an earlier bind of this recycled row.
        if (rankType == 1) {
            holder.hpText.setText(seedRankingItem.getActiveScore() + "");
            holder.typeText.setText("生命值");
        } else if (rankType == 2) {
            holder.hpText.setText(seedRankingItem.getWateringCount() + "");
            holder.typeText.setText("浇水次数");
        } else if (rankType == 3) {
            holder.hpText.setText(String.valueOf(seedRankingItem.getRedFlagCount()));
            holder.typeText.setText("小红旗");
        }
        //以上内容只针对已种痘的
        if (!seedRankingItem.isPlanted()) {
            // Runs after the rank and metric blocks, so it overrides them for unplanted users.
            // When the first item is planted, unplanted rows use INVISIBLE, which keeps the rank
            // column's space; otherwise GONE removes it.
            if (firstPlanted) {
                holder.rankImage.setVisibility(View.INVISIBLE);
                holder.rankText.setVisibility(View.INVISIBLE);
            } else {
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.GONE);
            }

            //未种痘
            holder.hpText.setVisibility(View.GONE);
            holder.userInfo.setVisibility(View.GONE);
            holder.typeText.setText("未种下此豆苗");
            holder.flagNumbers.setVisibility(View.GONE);
        } else {
            // Planted users show their total red-flag count, and the view is made visible again
            // because a recycled row may have hidden it.
            holder.flagNumbers.setText(String.valueOf(seedRankingItem.getTotalRedFlag()));
            holder.flagNumbers.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        private ImageView rankImage; // 排名图标
        private TextView rankText; // 排名数字
        private CustomTextView flagNumbers; // 红旗数额
        private CircleImageView userIcon; // 用户头像
        private TextView userName; // 用户名
        private TextView className; // 班级名
        private TextView userInfo; // 用户信息
        private TextView hpText; // 指标总数
        private TextView typeText; // 指标类型
    }
}
