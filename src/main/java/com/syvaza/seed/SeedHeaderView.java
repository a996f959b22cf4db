package com.syvaza.seed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.image.ImageLoader2;

/**
 * 豆苗详情页头部：封面、创建者头像与名字、豆苗名、阶段标签、说明文字，以及“查看排行”入口；
 * 介绍页（updateUI）另显示种植数、浇水总数、标签、日期、结果数与浇水要求。
 */
public class SeedHeaderView extends LinearLayout {

    private final ImageView coverImage;
    private final CircleImageView avatarImage;
    private final TextView creatorText;
    private final TextView nameText;
    private final ImageView statusImage;
    private final TextView describeText;
    private final TextView plantText;
    private final TextView waterText;
    private final TextView tagText;
    private final TextView dateText;
    private final TextView contentText;
    private final TextView waterContentText;
    private final View rankLayout;
    private OpenRankActivityListener openRankActivityListener;

    public SeedHeaderView(Context context) {
        this(context, null);
    }

    public SeedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.seed_header_view_w, this);
        coverImage = (ImageView) findViewById(R.id.seed_header_cover);
        avatarImage = (CircleImageView) findViewById(R.id.seed_header_avatar);
        creatorText = (TextView) findViewById(R.id.seed_header_creator);
        nameText = (TextView) findViewById(R.id.seed_header_name);
        statusImage = (ImageView) findViewById(R.id.seed_header_status);
        describeText = (TextView) findViewById(R.id.seed_header_describe);
        plantText = (TextView) findViewById(R.id.seed_header_plant);
        waterText = (TextView) findViewById(R.id.seed_header_water);
        tagText = (TextView) findViewById(R.id.seed_header_tag);
        dateText = (TextView) findViewById(R.id.seed_header_date);
        contentText = (TextView) findViewById(R.id.seed_header_content);
        waterContentText = (TextView) findViewById(R.id.seed_header_water_content);
        rankLayout = findViewById(R.id.seed_header_rank);
        rankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openRankActivityListener != null) {
                    openRankActivityListener.onOpenRank();
                }
            }
        });
    }

    public void setOpenRankActivityListener(OpenRankActivityListener listener) {
        this.openRankActivityListener = listener;
    }

    /**
     * 已发布豆苗的头部。stageSubStatus：2 待开始，3 进行中，4 已结束；status 为豆苗状态（不影响显示）。
     */
    public void setHeaderData(String photo, CharSequence creatorName, String name, String describe,
                              int stageSubStatus, int status, String picture) {
        bindCommon(photo, creatorName, name, picture);
        describeText.setText(describe);
        describeText.setVisibility(TextUtils.isEmpty(describe) ? GONE : VISIBLE);
        if (stageSubStatus == 2) {
            statusImage.setVisibility(VISIBLE);
            statusImage.setImageResource(R.drawable.seed_status_label_ready);
        } else if (stageSubStatus == 3) {
            statusImage.setVisibility(VISIBLE);
            statusImage.setImageResource(R.drawable.seed_status_label_playing);
        } else if (stageSubStatus == 4) {
            statusImage.setVisibility(VISIBLE);
            statusImage.setImageResource(R.drawable.seed_status_label_end);
        } else {
            statusImage.setVisibility(GONE);
        }
        rankLayout.setVisibility(VISIBLE);
        setIntroVisible(false);
        if (openRankActivityListener != null) {
            openRankActivityListener.onRankHeaderRefresh();
        }
    }

    /** 豆苗介绍页的头部：不带排行入口与阶段标签。 */
    public void updateUI(String photo, CharSequence creatorName, String name, String plant, int totalWater,
                         String tag, String date, String content, String waterContent, String picture) {
        bindCommon(photo, creatorName, name, picture);
        describeText.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        rankLayout.setVisibility(GONE);
        setIntroVisible(true);
        plantText.setText(plant);
        waterText.setText(String.valueOf(totalWater));
        tagText.setText(tag);
        tagText.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
        dateText.setText(date);
        contentText.setText(content);
        waterContentText.setText(waterContent);
    }

    private void bindCommon(String photo, CharSequence creatorName, String name, String picture) {
        ImageLoader2.getInstance().loadUrl(getContext(), avatarImage, photo);
        ImageLoader2.getInstance().loadLargeImage(getContext(), coverImage, picture);
        creatorText.setText(creatorName);
        nameText.setText(name);
    }

    private void setIntroVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        plantText.setVisibility(visibility);
        waterText.setVisibility(visibility);
        tagText.setVisibility(visibility);
        dateText.setVisibility(visibility);
        contentText.setVisibility(visibility);
        waterContentText.setVisibility(visibility);
    }

    public interface OpenRankActivityListener {

        /** 点了“查看排行”。 */
        void onOpenRank();

        /** 头部数据已刷新。 */
        void onRankHeaderRefresh();
    }
}
