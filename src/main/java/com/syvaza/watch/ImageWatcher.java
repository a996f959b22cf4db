package com.syvaza.watch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaza.photoview.PhotoView;
import com.syvaza.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全屏看大图：盖在页面上的黑底图层，左右翻页、双指缩放，单击或返回键关闭。
 * 图片由 {@link Loader} 加载；打开、关闭与翻页通过 {@link OnWatchListener} 通知。
 */
public class ImageWatcher extends FrameLayout {

    private final ViewPager pager;
    private final TextView indexView;
    private Loader loader;
    private OnWatchListener onWatchListener;
    private int errorImageRes;
    private List<String> urls = new ArrayList<>();
    private boolean showing;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
        indexParams.topMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(indexView, indexParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
                if (onWatchListener != null) {
                    onWatchListener.onWatchPageChanged(position);
                }
            }
        });
    }

    /** 状态栏高度：内容下移这么多，避开透明状态栏。 */
    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnWatchListener(OnWatchListener listener) {
        this.onWatchListener = listener;
    }

    /**
     * 从被点的缩略图开始看 urls 中的图片；imageGroup 是同组的缩略图，用来定位起始页。
     */
    public boolean show(ImageView clicked, List<ImageView> imageGroup, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        this.urls = new ArrayList<>(urls);
        int start = imageGroup != null ? imageGroup.indexOf(clicked) : 0;
        if (start < 0 || start >= this.urls.size()) {
            start = 0;
        }
        pager.setAdapter(new WatchAdapter());
        pager.setCurrentItem(start, false);
        updateIndex(start);
        setVisibility(VISIBLE);
        bringToFront();
        showing = true;
        if (onWatchListener != null) {
            onWatchListener.onWatchStateChanged(true, this.urls);
            onWatchListener.onWatchPageChanged(start);
        }
        return true;
    }

    /** 正在看图时关闭并返回 true；否则返回 false，由页面自己处理返回键。 */
    public boolean handleBackPressed() {
        if (!showing) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        showing = false;
        setVisibility(GONE);
        pager.setAdapter(null);
        if (onWatchListener != null) {
            onWatchListener.onWatchStateChanged(false, urls);
        }
    }

    private void updateIndex(int position) {
        indexView.setText(urls.size() > 1
                ? String.format(Locale.US, "%d/%d", position + 1, urls.size()) : "");
    }

    private class WatchAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            photoView.setTag(attacher);
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (loader != null) {
                loader.load(getContext(), urls.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        photoView.setImageDrawable(resource);
                        attacher.update();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        photoView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorImageRes != 0) {
                            photoView.setImageResource(errorImageRes);
                        } else {
                            photoView.setImageDrawable(errorDrawable);
                        }
                        attacher.update();
                    }
                });
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Object attacher = view.getTag();
            if (attacher instanceof PhotoViewAttacher) {
                ((PhotoViewAttacher) attacher).cleanup();
            }
            container.removeView(view);
        }
    }

    /** 按地址加载图片，结果交给 callback。 */
    public interface Loader {

        void load(Context context, String url, LoadCallback callback);
    }

    public interface LoadCallback {

        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnWatchListener {

        /** 打开（true）或关闭（false）看图，urls 为正在看的图片地址。 */
        void onWatchStateChanged(boolean show, List<String> urls);

        void onWatchPageChanged(int position);
    }
}
