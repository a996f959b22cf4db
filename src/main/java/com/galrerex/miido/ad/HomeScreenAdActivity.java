package com.galrerex.miido.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.manage.AdLogReporter;
import com.manage.HomeNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions;

/**
 * Full-screen ad over the home page with a skip button counting down the seconds left. Tapping the
 * ad returns RESULT_OK so the caller opens the ad's target; skipping, back or the end of the
 * countdown return RESULT_CANCELED.
 */
public class HomeScreenAdActivity extends BaseActivity {

    /** Seconds shown when the ad gives no duration. */
    private static final int DEFAULT_SECONDS = 3;

    private HomeScreenAdModel.DatainfoBean ad;
    private boolean fromSplash;
    private int secondsLeft;
    private TextView skipView;
    private boolean closed = false;

    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                close(RESULT_CANCELED);
            } else {
                showSecondsLeft();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param fromSplash true when shown on the way in from the splash: closing the ad then goes on
     *                   to the entry screen instead of back to the caller
     */
    public static void launch(Activity activity, int requestCode, HomeScreenAdModel.DatainfoBean ad, boolean fromSplash) {
        Intent intent = new Intent();
        intent.setClass(activity, HomeScreenAdActivity.class);
        intent.putExtra("ad", ad);
        intent.putExtra("fromSplash", fromSplash);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_screen_ad_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ad = (HomeScreenAdModel.DatainfoBean) getIntent().getSerializableExtra("ad");
        fromSplash = getIntent().getBooleanExtra("fromSplash", false);
        if (ad == null) {
            close(RESULT_CANCELED);
            return;
        }

        ImageView adImage = (ImageView) findViewById(R.id.ivAdImage);
        adImage.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(ad.getCover(), adImage, ImageOptions.getAdImageOptions());
        skipView = (TextView) findViewById(R.id.tvAdSkip);
        skipView.setOnClickListener(this);

        secondsLeft = ad.getDuration() > 0 ? ad.getDuration() : DEFAULT_SECONDS;
        showSecondsLeft();
        handler.postDelayed(countdownTask, 1000);

        AdLogReporter.getInstance().recordLog(2, ad.getRelId());
    }

    private void showSecondsLeft() {
        skipView.setText(getString(R.string.home_ad_skip, secondsLeft));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivAdImage) {
            AdLogReporter.getInstance().recordLog(3, ad.getRelId());
            close(RESULT_OK);
        } else if (v.getId() == R.id.tvAdSkip) {
            close(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        close(RESULT_CANCELED);
    }

    private void close(int resultCode) {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(countdownTask);
        setResult(resultCode);
        if (fromSplash) {
            HomeNavigator.openEntry(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }
}
