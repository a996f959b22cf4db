package com.galrerex.miido.ad;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.MiidoApplication2;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.ad.request.AdDataRequest;
import com.telbelix.view.ResultCallback;
import com.util.JsonUtils;
import com.util.PrefsUtils;

/**
 * Fetches the full-screen ad of a home position and hands it to the home screen that is showing,
 * which decides whether it can be displayed now. An ad is displayed once: its id is remembered
 * when the screen takes it.
 */
public class HomeAdManager implements ResultCallback {

    /**
     * Asked when an ad arrives; returns true when the ad screen was started.
     */
    public interface AdDisplayChecker {
        boolean shouldDisplay(HomeScreenAdModel.DatainfoBean datainfo);
    }

    private static final String KEY_SHOWN_AD = "home_screen_ad_shown";

    private static HomeAdManager instance;

    private AdDisplayChecker displayChecker;

    private HomeAdManager() {
    }

    public static HomeAdManager getInstance() {
        synchronized (HomeAdManager.class) {
            if (instance == null) {
                instance = new HomeAdManager();
            }
        }
        return instance;
    }

    public void setDisplayChecker(AdDisplayChecker checker) {
        this.displayChecker = checker;
    }

    public void clearDisplayChecker() {
        this.displayChecker = null;
    }

    /**
     * @param position ad position ("12" is the home screen)
     * @param schoolId school of the user, or empty
     */
    public void requestAd(String position, String schoolId) {
        ((AdDataRequest) ModuleFactory.getModule(ModuleType.AD)).loadPositionAd(this, position, schoolId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (189 != requestCode) {
            return;
        }
        HomeScreenAdModel model = JsonUtils.fromJsonWithDefault(result, HomeScreenAdModel.class, new HomeScreenAdModel());
        if (model.getCode() != 0 || model.getDatainfo() == null || TextUtils.isEmpty(model.getDatainfo().getCover())) {
            return;
        }
        HomeScreenAdModel.DatainfoBean ad = model.getDatainfo();
        if (isShown(ad) || displayChecker == null) {
            return;
        }
        if (displayChecker.shouldDisplay(ad)) {
            markShown(ad);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // no ad this time
    }

    @Override
    public void onNetworkError(int requestCode) {
        // no ad this time
    }

    private boolean isShown(HomeScreenAdModel.DatainfoBean ad) {
        return String.valueOf(ad.getRelId()).equals(PrefsUtils.getString(MiidoApplication2.getInstance(), KEY_SHOWN_AD));
    }

    private void markShown(HomeScreenAdModel.DatainfoBean ad) {
        PrefsUtils.putString2(MiidoApplication2.getInstance(), KEY_SHOWN_AD, String.valueOf(ad.getRelId()));
    }
}
