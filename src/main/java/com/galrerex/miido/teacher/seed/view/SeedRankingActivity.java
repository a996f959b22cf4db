package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;

import com.manage.UserSession;
import com.galrerex.miido.seed.bean.SeedRankingModel;
import com.galrerex.miido.seed.view.SeedRankingBaseActivity;

/**
 * Ranking of one seed for the teacher; the seed name is the title and a tap on a planted row
 * opens that user's watering records.
 */
public class SeedRankingActivity extends SeedRankingBaseActivity {

    private long seedId;
    private long totalPlantCount;
    private int seedType;

    public static void start(Activity activity, long seedId, long totalPlantCount, String seedName, int seedType) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedRankingActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("totalPlantCount", totalPlantCount);
        intent.putExtra("seedName", seedName);
        intent.putExtra("seedType", seedType);
        activity.startActivity(intent);
    }

    /** The extras are read before the base class builds its first query from them. */
    private void readExtras() {
        if (seedId == 0) {
            seedId = getIntent().getLongExtra("seedId", 0);
            totalPlantCount = getIntent().getLongExtra("totalPlantCount", 0);
            seedType = getIntent().getIntExtra("seedType", 0);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getIntent().getStringExtra("seedName"));
    }

    @Override
    public long getSeedId() {
        readExtras();
        return seedId;
    }

    @Override
    public long getTotalPlantCount() {
        readExtras();
        return totalPlantCount;
    }

    @Override
    public int getSeedType() {
        readExtras();
        return seedType;
    }

    @Override
    public String getSchoolId2() {
        return UserSession.getSchoolId();
    }

    @Override
    public void onRankingItemClick(SeedRankingModel.DatainfoBean.ItemsBean item, SeedRankingModel.DatainfoBean.Bean bean) {
        UserPersonWaterActivity.start(this, 0, getSeedId(), item.getUser().getId(), item.getUser().getId(),
                UserSession.getUserId(), getSeedType());
    }
}
