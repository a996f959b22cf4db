package com.valledex.view.videolist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.valledex.net.model.VideoInfoVo;
import com.valledex.view.CustomRefreshFooter;

import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/**
 * Vertical full-screen video list: one video a page, snapping page by page; pulling down at the
 * first page refreshes and pulling up at the last loads more. The page in view is currentPosition.
 */
public class VideoListView extends FrameLayout {

    /**
     * Pull to refresh and load more.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A page came to rest in view.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public int currentPosition;
    private final SmoothRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private BaseVideoAdapter adapter;
    private RefreshListener refreshListener;
    private OnPageSelectedListener pageSelectedListener;

    public VideoListView(Context context) {
        super(context);
        refreshLayout = new SmoothRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout.setDisableRefresh(false);
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setHeaderView(new ClassicHeader(context));
        refreshLayout.setFooterView(new CustomRefreshFooter(context));
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void a(boolean isRefresh) {
                if (refreshListener == null) {
                    return;
                }
                if (isRefresh) {
                    refreshListener.onRefresh();
                } else {
                    refreshListener.onLoadMore();
                }
            }

            @Override
            public void b(boolean isSuccessful) {
                // The page in view stays selected; a refreshed list selects its first page itself.
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                        selectPage(position);
                    }
                }
            }
        });
    }

    public void setAdapter(BaseVideoAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    /**
     * Shows the videos from the given page on; load more is possible again.
     */
    public void showVideos(List<VideoInfoVo> videos, final int position) {
        adapter.setData(videos);
        refreshLayout.setDisableLoadMore(false);
        if (adapter.getItemCount() == 0) {
            return;
        }
        final int page = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        layoutManager.scrollToPositionWithOffset(page, 0);
        currentPosition = page;
        // The page's holder exists only after the next layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                selectPage(page);
            }
        });
    }

    /**
     * Appends the next page; an empty page means there is no more, and load more is switched off.
     */
    public void addMoreVideos(List<VideoInfoVo> videos) {
        if (videos == null || videos.size() == 0) {
            refreshLayout.setDisableLoadMore(true);
            return;
        }
        adapter.addMoreData(videos);
    }

    /**
     * Ends a running refresh or load more.
     */
    public void finishRefresh() {
        refreshLayout.a(0L);
    }

    public RecyclerView.ViewHolder findViewHolder(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void selectPage(int position) {
        currentPosition = position;
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
    }
}
