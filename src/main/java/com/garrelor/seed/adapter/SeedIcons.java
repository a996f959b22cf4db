/*
 * Maps numeric levels to drawable resource ids for seed and reward icons. Each method starts from
 * a default drawable and replaces it only when the switch matches a case, so unmatched values
 * never fail. Seed levels -11 to -1 and 2 to 10 have their own icons, and every other value falls
 * back to the first-level icon. Reward levels 1 to 7 have their own icons, and everything else
 * gets icon 0. The string form checks the text before parsing.
 */
package com.garrelor.seed.adapter;

import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

public class SeedIcons {
    //种子图标
    public static int getSeedLevelIcon(int level) {
        // The default covers level 1, which has no case of its own, as well as 0 and out-of-range
        // values such as 11 or -12.
        int ret = R.drawable.ic_seed_lv1;
        switch (level) {
            case -1:
                // Negative levels use the ic_seed_lv_N drawables (with an underscore), kept apart
                // from the positive ic_seed_lvN set.
                ret = R.drawable.ic_seed_lv_1;
                break;
            case -2:
                ret = R.drawable.ic_seed_lv_2;
                break;
            case -3:
                ret = R.drawable.ic_seed_lv_3;
                break;
            case -4:
                ret = R.drawable.ic_seed_lv_4;
                break;
            case -5:
                ret = R.drawable.ic_seed_lv_5;
                break;
            case -6:
                ret = R.drawable.ic_seed_lv_6;
                break;
            case -7:
                ret = R.drawable.ic_seed_lv_7;
                break;
            case -8:
                ret = R.drawable.ic_seed_lv_8;
                break;
            case -9:
                ret = R.drawable.ic_seed_lv_9;
                break;
            case -10:
                ret = R.drawable.ic_seed_lv_10;
                break;
            case -11:
                ret = R.drawable.ic_seed_lv_11;
                break;
            // Positive cases start at 2, because level 1 is already the default above.
            case 2:
                ret = R.drawable.ic_seed_lv2;
                break;
            case 3:
                ret = R.drawable.ic_seed_lv3;
                break;
            case 4:
                ret = R.drawable.ic_seed_lv4;
                break;
            case 5:
                ret = R.drawable.ic_seed_lv5;
                break;
            case 6:
                ret = R.drawable.ic_seed_lv6;
                break;
            case 7:
                ret = R.drawable.ic_seed_lv7;
                break;
            case 8:
                ret = R.drawable.ic_seed_lv8;
                break;
            case 9:
                ret = R.drawable.ic_seed_lv9;
                break;
            case 10:
                ret = R.drawable.ic_seed_lv10;
                break;
        }
        return ret;
    }

    /**
     * 徽章图标
     */
    public static int getRewardIcon(String rewardLevel) {
        // Kept for text that fails the numeric check and for numbers outside 1 to 7.
        int ret = R.drawable.ic_rewards_icon0;
        //保护
        if (AppUtils.isNumeric(rewardLevel)) {
            // For example, "3" parses to 3 and returns ic_rewards_icon3, while "9" matches no case
            // and keeps icon 0.
            switch (Integer.parseInt(rewardLevel)) {
                case 1:
                    ret = R.drawable.ic_rewards_icon1;
                    break;
                case 2:
                    ret = R.drawable.ic_rewards_icon2;
                    break;
                case 3:
                    ret = R.drawable.ic_rewards_icon3;
                    break;
                case 4:
                    ret = R.drawable.ic_rewards_icon4;
                    break;
                case 5:
                    ret = R.drawable.ic_rewards_icon5;
                    break;
                case 6:
                    ret = R.drawable.ic_rewards_icon6;
                    break;
                case 7:
                    ret = R.drawable.ic_rewards_icon7;
                    break;
            }
        }
        return ret;
    }

    /**
     * 徽章图标
     */
    public static int getRewardIconByLevel(int rewardLevel) {
        // Same mapping as getRewardIcon, but without the parse step; for example, 8 or 0 returns
        // icon 0.
        int ret = R.drawable.ic_rewards_icon0;
        switch (rewardLevel) {
            case 1:
                ret = R.drawable.ic_rewards_icon1;
                break;
            case 2:
                ret = R.drawable.ic_rewards_icon2;
                break;
            case 3:
                ret = R.drawable.ic_rewards_icon3;
                break;
            case 4:
                ret = R.drawable.ic_rewards_icon4;
                break;
            case 5:
                ret = R.drawable.ic_rewards_icon5;
                break;
            case 6:
                ret = R.drawable.ic_rewards_icon6;
                break;
            case 7:
                ret = R.drawable.ic_rewards_icon7;
                break;
        }
        return ret;
    }
}
