package com.syvaza.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvaza.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：最多 9 张；1 张时显示为较大的单图，4 张时 2 列，其余 3 列。
 * 图片由全局 {@link ImageLoader} 加载，点击回调 {@link OnImageClickListener}。
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_SIZE = 9;

    private static ImageLoader imageLoader;

    private final List<ImageView> imageViews = new ArrayList<>();
    private NineGridViewAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private int gridSpacing;
    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    /** 当前显示的各格图片控件，顺序同图片列表。 */
    public List<ImageView> getImageViews() {
        return new ArrayList<>(imageViews.subList(0, Math.min(imageViews.size(), getChildCount())));
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        List<ImageInfo> infoList = adapter != null ? adapter.getImageInfo() : null;
        if (infoList == null || infoList.isEmpty()) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int size = Math.min(infoList.size(), MAX_SIZE);
        if (size == 4) {
            rowCount = 2;
            columnCount = 2;
        } else {
            columnCount = size == 1 ? 1 : 3;
            rowCount = (size + columnCount - 1) / columnCount;
        }
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView;
            if (i < imageViews.size()) {
                imageView = imageViews.get(i);
            } else {
                imageView = adapter.generateImageView(getContext());
                imageViews.add(imageView);
            }
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
            addView(imageView, generateDefaultLayoutParams());
            ImageLoader loader = imageLoader != null ? imageLoader : new ImageLoader() {
            };
            loader.onDisplayImage(getContext(), imageView, infoList.get(i).getThumbnailUrl());
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (getChildCount() > 0 && columnCount > 0 && totalWidth > 0) {
            if (getChildCount() == 1) {
                gridWidth = totalWidth * 2 / 3;
                gridHeight = gridWidth;
            } else {
                gridWidth = (totalWidth - gridSpacing * 2) / 3;
                gridHeight = gridWidth;
            }
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / columnCount;
            int column = i % columnCount;
            int left = (gridWidth + gridSpacing) * column + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * row + getPaddingTop();
            child.layout(left, top, left + gridWidth, top + gridHeight);
        }
    }

    /** 九宫格的图片加载方式；未覆写时按小图加载。 */
    public interface ImageLoader {

        default void onDisplayImage(Context context, ImageView imageView, String url) {
            ImageLoader2.getInstance().loadSmallImage(context, imageView, url);
        }
    }

    public interface OnImageClickListener {

        void onImageClick(int position, View imageView);
    }
}
