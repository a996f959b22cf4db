/*
 * Full-screen viewer for one image whose URL arrives as the "imageUrl" extra. onAfterCreate wires
 * the back area and the save icon, then loadImage fetches the image as a bitmap through Glide. The
 * bitmap goes either to a zoomable PhotoView or, when it is more than three times taller than
 * wide, to a SubsamplingScaleImageView; only one of the two views is visible after loading. The
 * save icon runs SaveImageTask, which downloads the original file on a worker thread, copies it to
 * the image directory and reports the path back on the main thread.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.util.FileUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galrerex.miido.lib.R;
import com.syvaza.photoview.PhotoView;
import com.syvaza.photoview.PhotoViewAttacher;

import java.io.File;

public class MiidoBigImageActivity extends ErrorHandlingActivity {

    private PhotoView photoView;
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Set once in loadImage from the intent and read again by onClick, so a save always targets
     * the URL that was displayed.
     */
    private String imageUrl;

    private LinearLayout  titleLeft;
    private ImageView saveButton;
    private SubsamplingScaleImageView longImageView;


    /**
     * Any string Glide can load is accepted, but only values starting with "http" get the save
     * icon.
     */
    public static void start(Context mContext, String url) {
        Intent intent = new Intent();
        intent.putExtra("imageUrl", url);
        intent.setClass(mContext, MiidoBigImageActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.miido_big_image_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // initViews must run first: loadImage and its callback use saveButton, photoView and
        // longImageView, which stay null until initViews looks them up.
        initViews();
        loadImage();
    }

    private void initViews(){
        initTitleBar();

        photoView = (PhotoView)findViewById(R.id.ivBigImage);
        photoViewAttacher = new PhotoViewAttacher(photoView);
        longImageView = (SubsamplingScaleImageView)findViewById(R.id.longImg);
        // Zoom is bounded from 1x to 4x; onRestart repeats these limits on its replacement
        // attacher, so a change here has to be made there too.
        photoViewAttacher.setMinimumScale(1.0f);
        photoViewAttacher.setMaximumScale(4.0f);

        saveButton = (ImageView)findViewById(R.id.ivSave);
        // The activity itself is the listener; onClick tells the views apart by id.
        saveButton.setOnClickListener(this);
    }

    private void initTitleBar(){
        titleLeft = (LinearLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeft.setOnClickListener(this);
    }
    private void loadImage(){
        // The indicator stays up until the Glide target either delivers a bitmap or reports a
        // failure; both paths call dismissLoading.
        showLoading();
        imageUrl = getIntent().getStringExtra("imageUrl");
        // A prefix test, so "https" URLs also pass, while an empty value, a local path or a
        // content URI hides the icon.
        if(!TextUtils.isEmpty(imageUrl)&&imageUrl.startsWith("http")){
            saveButton.setVisibility(View.VISIBLE);
        }else {
            saveButton.setVisibility(View.GONE);
        }
        // ALL keeps both the original data and the decoded result in Glide's disk cache.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getDialogContext())
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        showBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure neither view receives content; only the loading indicator is
                        // dismissed.
                        super.onLoadFailed(errorDrawable);
                        dismissLoading();

                    }
                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> glideAnimation){
                        dismissLoading();
                        // A bitmap taller than three times its width goes to the subsampling view,
                        // anything else to PhotoView. For example, 1000x3500 gives 3500 > 3000 and
                        // counts as long, while 1000x3000 does not, since the test is strict.
                        boolean islong = isLongImage(resource);
                        LogUtils.getLogger().info("islong"+islong);
                        photoView.setVisibility(islong ? View.GONE : View.VISIBLE);
                        longImageView.setVisibility(islong ? View.VISIBLE : View.GONE);
                        if (isLongImage(resource)) {
                            showLongImage(resource,longImageView);
                        } else {
                            photoView.setImageBitmap(resource);
                            // The attacher is refreshed after the bitmap is set so it works from
                            // the new image rather than the view's previous content.
                            photoViewAttacher.update();
                        }
                    }

                });
    }

    /**
     * Returns false for a null bitmap; otherwise true only when height is strictly greater than
     * three times width.
     */
    public boolean isLongImage(Bitmap bitmap) {
        if (bitmap != null) {
            //获取图片的宽高
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (h > 3 * w) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示长图。并显示为从左上角开始显示
     *
     * @param bitmap
     * @param content
     */
    private void showLongImage(Bitmap bitmap, SubsamplingScaleImageView content) {
        //是否支持快速缩放
        content.setQuickScaleEnabled(true);
        //是否支持变焦
        content.setZoomEnabled(true);
        //设置图片是否可以拖动
        content.setPanEnabled(true);
        //双击放大的速度
        content.setDoubleTapZoomDuration(100);
        content.setMinimumScaleType(2);
        content.setDoubleTapZoomDpi(2);
        // cachedBitmap hands over the bitmap Glide already decoded instead of reading a file or
        // URI again; the initial state has scale 0, centre (0,0) and no rotation.
        content.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
        //显示到控件中
    }

    /**
     * Left empty; nothing in this activity acts on results delivered here.
     */
    @Override
    public void onExecute(int action, String jsonResult) {

    }

    @Override
    public void onClick(View view) {
        // Only the back area and the save icon are registered with this listener; any other id
        // does nothing.
        int id = view.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT){
            finish();
        }else if(id == R.id.ivSave){
            // A new task per click, because an AsyncTask instance can be executed only once; each
            // click produces its own timestamped file.
            new SaveImageTask().execute(imageUrl);
        }
    }
    /**
     * cleanup() detaches the attacher from photoView. onRestart attaches a new one when the
     * activity is shown again.
     */
    protected void onStop(){
        // Only the attacher is released; photoView keeps its bitmap, so onRestart can rebuild the
        // attacher and call update() without loading again.
        super.onStop();
        if(photoViewAttacher!=null){
            photoViewAttacher.cleanup();
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if(photoView!=null){
            // The bitmap is already on the view when this attacher is created, so update() is
            // needed for it to pick up the image.
            photoViewAttacher = new PhotoViewAttacher(photoView);
            photoViewAttacher.setMinimumScale(1.0f);
            photoViewAttacher.setMaximumScale(4.0f);
            photoViewAttacher.update();
        }
    }

    /**
     * Receives the URL as its only parameter; onPreExecute and onPostExecute run on the main
     * thread and show and hide the loading indicator around the background save.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgressValues(progress);
        }

        @Override
        protected void onPostExecute(String result) {

            showSaveResult(result);
        }

        @Override
        protected String doInBackground(String... params) {
            return saveImage(params);
        }
        /**
         * A null or empty path means the save failed; otherwise the toast includes the destination
         * path.
         */
        protected void showSaveResult(String path){
            dismissLoading();
            if(TextUtils.isEmpty(path)){
                ToastUtils.show("保存失败");
            }else {
                ToastUtils.show("图片已保存至 "+path);
            }
        }

        protected String saveImage(String... params) {
            // Only the first parameter is read; onClick always passes exactly one URL.
            String url = params[0];
            LogUtils.getLogger().debug("url = " + url);
            try {
                // The blocking get() must run off the main thread, which doInBackground provides;
                // SIZE_ORIGINAL asks for the source file rather than a resized copy.
                File file = Glide.with(getDialogContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // The destination is named by the current time in milliseconds with a .jpg suffix,
                // whatever the source format is.
                String dir = FileUtils.getImageDir(getDialogContext()) + File.separator + System.currentTimeMillis() + ".jpg";
                boolean isSaveSucc = FileUtils.copyFile(file.getAbsolutePath(), dir);
                // The downloaded file is deleted whether or not the copy succeeded.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                if (isSaveSucc) {
                    // The media-scanner broadcast makes the new file visible to gallery apps
                    // without waiting for a rescan.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(new File(dir))));
                    return dir;
                }

            } catch (Exception e) {
                // Any exception, including an interrupted or failed download, falls through to the
                // null return, which showSaveResult reports as a failed save.
                e.printStackTrace();
            }
            return null;
        }

        protected void updateProgressValues(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

}
