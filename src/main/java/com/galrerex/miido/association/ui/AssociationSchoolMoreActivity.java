/*
 * Hosts a tabbed pager of school club pages and a full-screen image watcher that child pages reach
 * through the public imageWatcher field. After the title bar and views are set up, onAfterCreate
 * requests the school list, and the reply in onExecute builds a SchoolPagerAdapter from it, hiding
 * the tab layout when there is only one school. The activity loads watcher images with Glide and
 * tracks the watched urls and page through the watcher callbacks. It saves the current image
 * through SaveImageTask, which copies Glide's downloaded file into the app's image folder and
 * shows the result in a toast.
 */
package com.galrerex.miido.association.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.association.adapter.SchoolPagerAdapter;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.association.model.AsscociationCommitySchoolVo;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.syvaza.PagerSlidingTabStrip;
import com.syvaza.watch.ImageWatcher;
import com.syvaza.watch.GlideImageTarget;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 校内社团发现-二级页面
 */
public class AssociationSchoolMoreActivity extends TitleBaseActivity
        implements ImageWatcher.Loader,ImageWatcher.OnWatchListener {

    AssociationApi associationService = (AssociationApi) ModuleFactory
            .getModule(ModuleType.ASSOCIATION);
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout pagerLayout;
    /**
     * Public so fragments inside the pager can pass it to their adapters; set up in initViews
     * before the school list is requested.
     */
    public ImageWatcher imageWatcher;
    /**
     * Index into imageUrls of the image being watched, updated by onWatchPageChanged.
     */
    private int currentIndex;
    private ImageView saveButton;
    private List<String> imageUrls;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_school_more;
    }

    @Override
    public void onClick(View v) {
        // The title's left button closes the activity.
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.iv_save) {
            // Saves the image currently shown in the watcher; imageUrls comes from the last
            // onWatchStateChanged call and currentIndex from onWatchPageChanged, so the save button
            // must only be visible after urls have been delivered.
            new SaveImageTask().execute(imageUrls.get(currentIndex));
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The status bar starts white; onWatchStateChanged switches it to black while the save
        // button is shown and back to white afterwards.
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        // The request is made after initViews so the reply can find viewPager, tabStrip and
        // pagerLayout.
        requestSchools();
    }

    private void requestSchools() {
        associationService.loadSchoolList(this);
    }

    private void initViews() {
        titleText.setText("学校社团");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_slid_tab);
        pagerLayout = (LinearLayout) findViewById(R.id.layout_pt);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        // The watcher gets its images through this activity's load and reports state and page
        // changes back to it.
        imageWatcher = (ImageWatcher) findViewById(R.id.image_watcher);
        imageWatcher.setTranslucentStatus(CommonUtils.getStatusBarHeight(this));
        imageWatcher.setErrorImageRes(R.drawable.dt_mrtp_03);
        imageWatcher.setLoader(this);
        imageWatcher.setOnWatchListener(this);
    }

    @Override
    public void onExecute(int operateType, String result) {
        if (operateType == 317) {
            AsscociationCommitySchoolVo asscociationCommitySchoolVo = JsonUtils.fromJsonWithDefault(result, AsscociationCommitySchoolVo.class, new AsscociationCommitySchoolVo());
            if (asscociationCommitySchoolVo.code == 0) {
                // An empty school list leaves the pager without an adapter.
                if (asscociationCommitySchoolVo.getDatainfo() != null && asscociationCommitySchoolVo.getDatainfo().getSchool().size() > 0) {
                    // With a single school the tab layout is hidden; with two or more it is shown.
                    if (asscociationCommitySchoolVo.getDatainfo().getSchool().size()==1){
                        pagerLayout.setVisibility(View.GONE);
                    }else {
                        pagerLayout.setVisibility(View.VISIBLE);
                    }
                    SchoolPagerAdapter adapter = new SchoolPagerAdapter(getSupportFragmentManager(), this, asscociationCommitySchoolVo.getDatainfo().getSchool());
                    viewPager.setAdapter(adapter);
                    tabStrip.setViewPager(viewPager);
                }
            }
        }
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback listener) {
        // Loads the url as a bitmap and hands it to the watcher's callback through
        // GlideImageTarget.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new GlideImageTarget(listener));
    }

    @Override
    public void onWatchStateChanged(boolean saveEnable, List<String> urls) {
        // The urls are kept even when saving is disabled, so a later save reads the last delivered
        // list.
        this.imageUrls=urls;
        if (saveEnable) {
            saveButton.setVisibility(View.VISIBLE);
            StatusBarUtils.applyStatusBarBlack(this);
        } else {
            saveButton.setVisibility(View.GONE);
            StatusBarUtils.applyStatusBarWhite(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the watcher first; the activity handles it normally only when the watcher
        // returns false.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Runs saveImage off the main thread and reports the outcome on the main thread in
     * onPostExecute.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return saveImage(urls);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String path) {
            showSaveResult(path);
        }

        protected String saveImage(String... urls) {
            // Only the first url is used; onClick passes exactly one.
            String url = urls[0];
            LogUtils.getLogger().log("url = " + url);
            try {
                // get() blocks until Glide has the file on disk, which is why this runs in
                // doInBackground.
                File file = Glide.with(getDialogContext())
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                // A millisecond timestamp keeps file names distinct between saves.
                String fileName = System.currentTimeMillis() + ".jpg";
                String folderPath = FileUtils.getImageDir(getDialogContext());
                String imagePath = folderPath + File.separator + fileName;
                boolean isOk = FileUtils.copyFile(file.getAbsolutePath(), imagePath);
                // The downloaded file is deleted after the copy, whether or not the copy
                // succeeded.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                if (isOk) {
                    // The media scanner broadcast makes the new file visible to gallery apps; the
                    // path is returned only after a successful copy.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                    return imagePath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed copy or any exception returns null, which showSaveResult reports as a
            // failure.
            return null;
        }

        protected void showSaveResult(String path) {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show("保存失败");
            } else {
                ToastUtils.show("图片已保存至 " + path);
            }
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    public void onWatchPageChanged(int position) {
        // Kept in step with the watcher so the save button saves the image on screen.
        currentIndex=position;
    }
}
