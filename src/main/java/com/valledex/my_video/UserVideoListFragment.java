/*
 * Lists one user's short videos in a three-column grid with pull-down refresh and a load-more
 * footer, fetching pages through VideoApi and handling results in onExecute by request code. The
 * type and user id from newInstance select the list; the type 1 fragment also pushes the
 * organization link and the video and like totals up to MyUploadAndLikeActivity. pageNumber,
 * videoList and deletePosition are shared across calls: each page response replaces or extends
 * videoList, and a confirmed delete removes the row at deletePosition once the server reports
 * success. Like events from EventBus patch matching rows, which are redrawn on the next onResume.
 */
package com.valledex.my_video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.aliyun.common.utils.ToastUtil;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.common.CommonUtils;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.valledex.VideoListActivity;
import com.valledex.api.VideoApi;
import com.valledex.my_video.adapter.VideoUploadAdapter;
import com.valledex.net.model.AdmireEvent;
import com.valledex.net.model.UserVideoModel;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.view.CustomRefreshFooter;
import com.valledex.view.GridSpacingDecoration;
import com.util.JsonUtils;
import com.galrerex.miido.lib.R;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class UserVideoListFragment extends BaseFragment2 implements VideoUploadAdapter.OnItemActionListener {
    private RecyclerView recyclerView;
    /**
     * Each request made through this object passes this fragment as its first argument.
     */
    VideoApi videoApi = (VideoApi) ModuleFactory.getModule(ModuleType.SHORT_VIDEO);
    private ArrayList<VideoInfoVo> videoList = new ArrayList<>();
    private VideoUploadAdapter videoAdapter;
    private int type;
    private LinearLayout emptyLayout;
    /**
     * onPageLoaded advances it after every handled response, so it names the next page to request;
     * after page 1 is handled it is 2.
     */
    private int pageNumber = 1;//当前加载页数，刷新会被重置
    private SmoothRefreshLayout refreshLayout;
    private String userId;
    /**
     * Chosen in onItemDelete and reused when the delete response arrives, so videoList must not
     * change between the two.
     */
    private int deletePosition;
    /**
     * Set only from type 1 page-1 responses and decremented once per successful delete, so the
     * count shown after a delete is computed locally rather than reloaded.
     */
    private int totalCount;
    private String totalLikeCount;
    /**
     * Set by like events and cleared in onResume after the grid is redrawn.
     */
    private boolean likeChanged;

    /**
     * Type and user id travel in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static UserVideoListFragment newInstance(int type, String userId) {
        final Bundle bundle = new Bundle();
        UserVideoListFragment fragment = new UserVideoListFragment();
        bundle.putInt("type", type);
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void initView(View inflatedView) {
        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.grid_upload);
        emptyLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_video_empty);
        refreshLayout = (SmoothRefreshLayout) inflatedView.findViewById(R.id.smooth_refresh_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, type stays 0 and userId stays null.
        if (bundle != null) {
            type = bundle.getInt("type");
            userId = bundle.getString("user_id");
        }

        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(CommonUtils.dpToPx(hostActivity, 3.0f)));
        videoAdapter = new VideoUploadAdapter(hostActivity, videoList, type, userId);
        videoAdapter.setListener(this);
        recyclerView.setAdapter(videoAdapter);

        setupRefreshLayout();
        // The first load uses pageNumber 1 before the refresh listener is attached.
        loadVideos();

        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean isRefresh) {
                // A true flag resets to page 1, so the response branch clears videoList; with
                // false, the current pageNumber is requested and its results are appended.
                if (isRefresh) {
                    pageNumber = 1;
                }
                loadVideos();
            }

            @Override
            public void b(boolean isFooterInComplete) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });
        // The guard prevents a second registration if initData runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 是否关闭加载功能
     *
     * @param length 该页数量
     */
    public void onPageLoaded(int length) {
        // Fewer than 15 items is treated as the last page: 14 disables load-more, while 15 keeps
        // it enabled so another page can be requested. pageNumber is incremented in both cases.
        if (15 > length) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        finishRefresh();
        pageNumber++;
    }

    /**
     * 结束刷新
     */
    protected void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.a(500L);
        }
    }

    private void loadVideos() {
        videoApi.loadUserVideos(this, pageNumber, type, userId);
    }

    @Override
    public void onClick(View v) {

    }

    private void showDeleteDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("确定删除？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the loading dialog from
                // deleteVideo is the only one showing.
                deleteVideo();
            }
        });
        builder.create().show();
    }

    private void deleteVideo() {
        showLoadingDialog();
        // Uses the item at deletePosition; the showLoadingDialog call here is matched by
        // dismissLoadingDialog in the 320 branch of onExecute.
        videoApi.loadVideoDetail(this, videoList.get(deletePosition).getVideoId());
    }

    /**
     * 初始化 SmoothRefreshLayout
     */
    protected void setupRefreshLayout() {
        if (refreshLayout != null) {
            // 设置总开关
            refreshLayout.setDisableRefresh(false);
            // Load-more starts disabled and is enabled only by onPageLoaded after a full page
            // arrives.
            refreshLayout.setDisableLoadMore(true);
            refreshLayout.setHeaderView(new ClassicHeader(hostActivity));
            refreshLayout.setFooterView(new CustomRefreshFooter(hostActivity));
            // 设置 Header 高度刷新与刷新高度比
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
            // 设置刷新高度比
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1.0f);
            // 设置 Footer 高度刷新与刷新高度比
            refreshLayout.setRatioOfFooterHeightToRefresh(0.1f);
            // 设置到底部自动加载
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // 319: video list page, 320: delete video
        if (requestCode == 319) {
            UserVideoModel videoModel = JsonUtils.fromJsonWithDefault(result, UserVideoModel.class, new UserVideoModel());
            // Code 0 with a non-null result list counts as success; any other response goes to the
            // failure branch.
            if (videoModel.getCode() == 0 && videoModel.getDatainfo().getResults() != null) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Page 1 means a first load or a refresh, so old rows are dropped; an empty first
                // page shows the empty layout instead of the grid.
                if (pageNumber == 1) {
                    videoList.clear();
                    if (videoModel.getDatainfo().getResults().size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // Only the type 1 fragment updates the header, and the casts require the host
                    // to be MyUploadAndLikeActivity.
                    if (type == 1) {
                        if (videoModel.getDatainfo().isOrganization()) {
                            ((MyUploadAndLikeActivity) hostActivity).setOrganizationName(videoModel.getDatainfo().getOrganization().getOrganizationTitle());
                            ((MyUploadAndLikeActivity) hostActivity).setOrganizationUrl(videoModel.getDatainfo().getOrganization().getOrganizationUrl());
                        }
                        // Both totals are cached so the delete branch can rebuild the tab titles
                        // without another request.
                        totalCount = videoModel.getDatainfo().getTotalCount();
                        totalLikeCount = videoModel.getDatainfo().getTotalLikeCount();
                        ((MyUploadAndLikeActivity) hostActivity).updateCounts(String.valueOf(videoModel.getDatainfo().getTotalCount()), String.valueOf(videoModel.getDatainfo().getTotalLikeCount()));
                    }
                }
                videoList.addAll(videoModel.getDatainfo().getResults());
                // Runs after addAll, and advances pageNumber; with 15 results, load-more stays on.
                onPageLoaded(videoModel.getDatainfo().getResults().size());
                videoAdapter.notifyDataSetChanged();
            } else {
                // A failure on page 1 shows the empty layout; on later pages the rows already
                // loaded stay visible.
                if (pageNumber == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
                finishRefresh();
                // Passing 0 disables load-more, and pageNumber still advances.
                onPageLoaded(0);
            }
        } else if (requestCode == 320) {
            dismissLoadingDialog();
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // Example: with totalCount 8, a successful delete removes the row, shows 7 in the
                // tab and keeps the cached like total.
                videoList.remove(deletePosition);
                totalCount--;
                ((MyUploadAndLikeActivity) hostActivity).updateCounts(String.valueOf(totalCount), totalLikeCount);
                videoAdapter.notifyDataSetChanged();
                if (videoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
                ToastUtil.showToast(hostActivity, "删除成功");
            } else {
                // The server's message is preferred; "操作失败" is shown only when it is empty.
                if (!TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtil.showToast(hostActivity, baseModel.getMessage());
                } else {
                    ToastUtil.showToast(hostActivity, "操作失败");
                }
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Status 1 shows the status remark as a toast but still opens the player.
        if (videoList.get(pos).getStatus() == 1) {
            ToastUtil.showToast(hostActivity, videoList.get(pos).getStatusRemark());
        }
        Intent intent = new Intent(hostActivity, VideoListActivity.class);
        intent.putParcelableArrayListExtra("videoList", videoList);
        intent.putExtra("position", pos);
        intent.putExtra("type", type);
        intent.putExtra("isVideoList", 2);
        intent.putExtra("userId", userId);
        // pageNumber has already moved past the last loaded page, so pageNumber - 1 is the last
        // page present in videoList; after two pages it sends 2.
        intent.putExtra("pageNumber", pageNumber - 1);
        startActivity(intent);
    }

    @Override
    public void onItemDelete(int pos) {
        deletePosition = pos;
        showDeleteDialog();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the list can be edited
     * here without synchronization.
     */
    public void onEventMainThread(AdmireEvent event) {
        likeChanged = true;
        for (VideoInfoVo info : videoList) {
            // Every row with a matching id is updated in place; nothing is redrawn here.
            if (info.getVideoId().equals(event.getVideoId())) {
                info.setiLike(event.isAdmire());
                info.setLikeCount(event.getAdmireCount());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The redraw happens once, when the fragment returns to the foreground, and only if a like
        // event arrived and rows exist.
        if (likeChanged && videoList.size() > 0) {
            likeChanged = false;
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events reach this fragment after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
