/*
 * Swipeable full-screen gallery over a list of image URLs passed as the "urls" extra, opening at
 * "selectPosition". loadImages checks the list, wires the title bar and save icon, and installs
 * PagerImageAdapter on a MiidoPhotoViewPager. Each page the adapter builds loads its image with
 * Glide and shows it in a PhotoView or, when it is more than three times taller than wide, in a
 * SubsamplingScaleImageView. currentPosition and lastPosition track the selected page so the
 * adapter is refreshed once a swipe settles on a different page. The save icon passes the current
 * page's URL to SaveImageTask, which copies the original file to the image directory on a worker
 * thread.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.ArrayList;

public class MiidoBigImageViewPagerActivity extends ErrorHandlingActivity {
    private MiidoPhotoViewPager viewPager;
    private LinearLayout  titleLeft;
    private TextView titleText;
    private ImageView saveButton;

    /**
     * Set in loadImages and then only read, by the adapter, the page listener and onClick.
     */
    private ArrayList<String> imageUrls;
    private PagerImageAdapter pagerAdapter;
    /**
     * currentPosition follows onPageSelected, while lastPosition is the page the adapter was last
     * refreshed for; when they differ and scrolling has stopped, a refresh is due.
     */
    private int currentPosition;
    private int lastPosition = 0;

    /**
     * The list travels as a Serializable extra, which is why loadImages reads it back with
     * getSerializableExtra and a cast.
     */
    public static void start(Context mContext, int selectPosition, ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.putExtra("selectPosition", selectPosition);
        intent.putExtra("urls", urls);
        intent.setClass(mContext, MiidoBigImageViewPagerActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_big_image_viewpager;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        initViews();
        loadImages();
    }

    private void initViews(){
        // The title bar is wired inside loadImages instead, after the URL list has been checked.
        initTitleBar();
    }

    private void initTitleBar(){
    }
    private void loadImages(){
        // A start index at or past the end is reset to 0; for example, selectPosition 5 with 3
        // URLs opens the first image.
        currentPosition = getIntent().getIntExtra("selectPosition", 0);
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        // With no URLs the activity finishes before any view is looked up, so the view fields
        // assigned in the else branch stay null.
        if(imageUrls == null || imageUrls.size() <=0){
            ToastUtils.show("图片不能为空");
            finish();
        }else {
            if(currentPosition>=imageUrls.size()){
                currentPosition = 0;
            }
            // Starting both positions equal means the initial jump to the start page is not
            // treated as a change that needs a refresh.
            lastPosition = currentPosition;

            saveButton = (ImageView)findViewById(R.id.ivSave);
            saveButton.setOnClickListener(this);
            titleLeft = (LinearLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
            titleLeft.setOnClickListener(this);
            titleText = (TextView)findViewById(R.id.ID_TV_TITLE_TEXT);
            viewPager = (MiidoPhotoViewPager) findViewById(R.id.viewPager);
            // The adapter reads the activity's imageUrls directly, so the list has to be set
            // before setAdapter asks for the first pages.
            pagerAdapter = new PagerImageAdapter(getDialogContext());
            viewPager.setAdapter(pagerAdapter);
            // setOnPageChangeListener replaces any listener set earlier instead of adding another.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The title is 1-based: page index 2 of 5 URLs shows "3/5".
                    titleText.setText(i+1+"/"+imageUrls.size());
                    currentPosition = i;

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // State 0 is idle, so the refresh waits until a swipe has finished. Because
                    // getItemPosition returns POSITION_NONE, notifyDataSetChanged destroys and
                    // re-instantiates every live page, and each one loads its image again with a
                    // fresh attacher.
                    if(i==0){
                        if(currentPosition!=lastPosition){
                            pagerAdapter.notifyDataSetChanged();
                            lastPosition = currentPosition;
                        }

                    }
                }
            });
            // Position 0 needs the title set by hand, because jumping to the page the pager is
            // already on fires no onPageSelected; for any other start page, the listener sets the
            // title.
            if(currentPosition==0){
                titleText.setText("1"+"/"+imageUrls.size());
            }else {
                // Passing false for smoothScroll jumps straight to the page without animation.
                viewPager.setCurrentItem(currentPosition,false);
            }


        }
    }



    @Override
    public void onExecute(int action, String jsonResult) {
        // Loading is dismissed only while dialogs are enabled for this activity.
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT){
            finish();
        }else if(view.getId() == R.id.ivSave){
            // imageUrls is tested before viewPager is read; when the URL extra was null, viewPager
            // was never looked up.
            if(imageUrls==null||viewPager.getCurrentItem()>=imageUrls.size()){
                return;
            }
            // Uses the pager's own current item rather than currentPosition.
            new SaveImageTask().execute(imageUrls.get(viewPager.getCurrentItem()));
        }
    }

    /**
     * Downloads the original file through Glide on a worker thread, copies it to a timestamped
     * .jpg in the image directory, deletes the downloaded file, and triggers a media scan. It
     * returns the new path, or null on any failure.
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
         * A null or empty path is reported as a failed save.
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
            String url = params[0];
            LogUtils.getLogger().debug("url = " + url);
            try {
                // get() blocks until the download finishes, so this call has to stay inside
                // doInBackground.
                File file = Glide.with(getDialogContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                String dir = FileUtils.getImageDir(getDialogContext()) + File.separator + System.currentTimeMillis() + ".jpg";
                // The result of copyFile decides success; the downloaded source is deleted either
                // way before that result is checked.
                boolean isSaveSucc = FileUtils.copyFile(file.getAbsolutePath(), dir);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                if (isSaveSucc) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(new File(dir))));
                    return dir;
                }

            } catch (Exception e) {
                // Exceptions are only printed; the null return below turns into the failure toast.
                e.printStackTrace();
            }
            return null;
        }

        protected void updateProgressValues(Integer... values) {
            super.onProgressUpdate(values);
        }

    }
    /**
     * Builds one page per URL on demand. Each page's inflated layout is also the key object the
     * pager hands back, which is what isViewFromObject compares.
     */
    class PagerImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context mContext;

        public PagerImageAdapter(Context mContext) {
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            // Zero while imageUrls is null, so the pager asks for no pages in that case.
            return imageUrls==null?0:imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so each notifyDataSetChanged removes all
            // instantiated pages and builds them again; the refresh in the page listener depends
            // on this.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


            // Pages are not recycled: a removed view is dropped, and a later instantiateItem
            // inflates a fresh one.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each call inflates a new layout with its own PhotoView, long-image view and
            // attacher, so no page state survives destroyItem.
            String imgUrl = imageUrls.get(position);
            View imageLayout = inflater.inflate(R.layout.item_miido_big_image_viewpager, view, false);

            final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.ivPhotoView);
            final SubsamplingScaleImageView longImageView = (SubsamplingScaleImageView)imageLayout.findViewById(R.id.longImg);
            // Only a minimum scale is set here; the maximum stays at the attacher's default.
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
            photoViewAttacher.setMinimumScale(1.0f);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Loading as a bitmap makes the width and height available to choose the view before
            // anything is shown.
            Glide.with(getDialogContext())
                    .asBitmap()
                    .load(imgUrl)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            showBitmap(resource, glideAnimation);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            dismissLoading();

                        }
                        public void showBitmap(Bitmap resource, Transition<? super Bitmap> glideAnimation){
                            dismissLoading();
                            // For example, an 800x2401 bitmap goes to the subsampling view, while
                            // 800x2400 stays in PhotoView because the test is strict.
                            boolean islong = isLongImage(resource);
                            LogUtils.getLogger().info("islong"+islong);
                            photoView.setVisibility(islong ? View.GONE : View.VISIBLE);
                            longImageView.setVisibility(islong ? View.VISIBLE : View.GONE);
                            if (isLongImage(resource)) {
                                showLongImage(resource,longImageView);
                            } else {
                                photoView.setImageBitmap(resource);
                                photoViewAttacher.update();
                            }
                        }

                    });

            // The returned layout is the same object that isViewFromObject and destroyItem later
            // receive.
            view.addView(imageLayout, 0);
            return imageLayout;
        }


        /**
         * Returns false for a null bitmap; otherwise true only when height exceeds three times
         * width.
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
            // The bitmap Glide already decoded is passed in directly; the view starts at scale 0
            // with its centre at (0,0) and no rotation.
            content.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
            //显示到控件中
        }

        /**
         * Adapter state is neither saved nor restored; pages are always rebuilt from imageUrls.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
