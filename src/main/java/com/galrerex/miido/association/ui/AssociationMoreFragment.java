/*
 * Shows one school's clubs as a paged, pull-to-refresh list and handles like, unlike and share
 * actions from its items. initData reads the school id that newInstance stored in the arguments
 * and requests the first page, and the refresh listener requests again after resetting pageIndex
 * on a refresh. Every reply comes back through onExecute, which either fills items and the
 * VisitableAdapter or updates the liked state of the item at itemPosition, which like() records
 * before its request. pageIndex advances only in onLoadFinished, so a page that came back empty is
 * requested again next time.
 */
package com.galrerex.miido.association.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ShareDialogFragment;
import com.common.WeChatShare;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.app.request.ModuleType;
import com.app.request.ApiUrls;
import com.app.request.service.ModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.association.callback.AssociationCallback;
import com.galrerex.miido.association.model.AssociationArticleToImVo;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.AssociationMoreVo;
import com.galrerex.miido.association.model.Visitable;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.valledex.view.CustomRefreshFooter;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/**
 * 学校社团
 */
public class AssociationMoreFragment extends BaseFragment2 implements AssociationCallback {
    private RecyclerView recyclerView;
    private SmoothRefreshLayout refreshLayout;
    private ImageView emptyIcon;
    private String schoolId;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and incremented by onLoadFinished
     * after each list reply that reaches it.
     */
    private int pageIndex = 1;
    private VisitableAdapter listAdapter;
    /**
     * Backing list handed to the adapter; onExecute clears and appends to it and then notifies the
     * adapter, and itemPosition indexes into it.
     */
    List<Visitable> items = new ArrayList<>();
    AssociationApi associationService = (AssociationApi) ModuleFactory
            .getModule(ModuleType.ASSOCIATION);
    /**
     * Index of the item whose like or unlike request is pending, set by like() and read when the
     * reply arrives in onExecute.
     */
    private int itemPosition;

    /**
     * The school id travels in the arguments Bundle under the key schoolid, which initData reads
     * back.
     */
    public static AssociationMoreFragment newInstance(String schoolId) {
        Bundle args = new Bundle();
        AssociationMoreFragment fragment = new AssociationMoreFragment();
        args.putString("schoolid", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commity_more;
    }

    @Override
    protected void initView(View findView) {
        recyclerView = (RecyclerView) findView.findViewById(R.id.recyclerview_association);
        refreshLayout = (SmoothRefreshLayout) findView.findViewById(R.id.smooth_refresh_layout);
        emptyIcon=(ImageView) findView.findViewById(R.id.iv_empty_icon);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        configRefresh();
        // When the listener's a receives true the list restarts from page 1; otherwise the current
        // pageIndex is requested, which onLoadFinished has already moved to the next page.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean isRefresh) {
                if (isRefresh) {
                    pageIndex = 1;
                }
                loadList();
            }

            @Override
            public void b(boolean isComplete) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0,false);
                }
            }
        });
    }

    private void loadList() {
        // Passes this fragment as the callback so the reply reaches onExecute; the page number and
        // school id are read at call time, not when the listener was set.
        associationService.loadSchoolCommunities(this,pageIndex,schoolId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments are absent if the fragment was not built through newInstance; schoolId then
        // stays null, but the first page is still requested.
        Bundle bundle = getArguments();
        if (bundle != null) {
            schoolId=bundle.getString("schoolid");
        }
        loadList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onExecute(int operateType, String result) {
        // The dialog is dismissed for every reply, including the like replies that like() showed
        // it for.
        dismissLoadingDialog();
        if (operateType == 317) {
            // Parsing falls back to a new AssociationMoreVo instead of null, so the reads below
            // need no null check on the object itself.
            AssociationMoreVo associationMoreVo = JsonUtils.fromJsonWithDefault(result, AssociationMoreVo.class, new AssociationMoreVo());
            if (associationMoreVo.code == 0) {
                if (associationMoreVo.getDatainfo() != null && associationMoreVo.getDatainfo().getList() != null
                        && associationMoreVo.getDatainfo().getList().size() > 0) {
                    // A refresh starts over from the first page
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    // For example, with pageIndex 2 and 10 items already shown, a reply of 10 more
                    // leaves 20 items, and onLoadFinished then moves pageIndex to 3.
                    items.addAll(associationMoreVo.getDatainfo().getList());
                    if (listAdapter == null) {
                        // The adapter is created on the first non-empty reply; the host must be an
                        // AssociationSchoolMoreActivity, whose public imageWatcher the adapter
                        // receives, or this cast fails.
                        listAdapter = new VisitableAdapter(hostActivity, items, ((AssociationSchoolMoreActivity) hostActivity).imageWatcher);
                        listAdapter.setEditMode(true);
                        listAdapter.setListener(this);
                        recyclerView.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                    emptyIcon.setVisibility(View.GONE);
                    // isLastPage decides whether load-more stays enabled for the next page.
                    onLoadFinished(associationMoreVo.getDatainfo().isLastPage());
                }else {
                    // An empty first page clears the list and shows the empty icon; the refresh
                    // indicator is finished either way.
                    if (pageIndex == 1) {
                        items.clear();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        emptyIcon.setVisibility(View.VISIBLE);
                    }
                    finishRefresh();
                }
            } else {
                // A non-zero code turns load-more off and still advances pageIndex through
                // onLoadFinished.
                onLoadFinished(true);
            }
        } else if (operateType == 311) {
            // itemPosition was set in like(); the type check guards against non-article items at
            // that position.
            // A like the server refused leaves the item as it was.
            if (items.get(itemPosition) instanceof AssociationInfoVo && likeAccepted(result)) {
                applyLikeState(true);
            }
        } else if (operateType == 312) {
            // Unlike has no instanceof check, so the item at itemPosition must be an
            // AssociationInfoVo here or applyLikeState's cast fails.
            if (likeAccepted(result)) {
                applyLikeState(false);
            }
        }
    }

    /**
     * Shows the server's message when it refused the like or unlike (the post was deleted).
     */
    private boolean likeAccepted(String result) {
        // A reply that fails to parse gives a fresh BaseModel whose code then decides acceptance;
        // the toast falls back to 操作失败 when the message is empty.
        BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
        if (model.getCode() != 0) {
            ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? "操作失败" : model.getMessage());
        }
        return model.getCode() == 0;
    }

    private void applyLikeState(boolean isLiked) {
        // The count changes by one locally without refetching: a liked item with likecount 5 shows
        // 6, and an unlike then brings it back to 5.
        AssociationInfoVo item = (AssociationInfoVo) items.get(itemPosition);
        if (isLiked) {
            ToastUtils.show("已点赞");
            item.setHaslike(1);
            item.setLikecount(item.getLikecount()+1);
        } else {
            ToastUtils.show("取消点赞");
            item.setHaslike(0);
            item.setLikecount(item.getLikecount()-1);
        }
        items.set(itemPosition,item);
        // Only the changed row is rebound; listAdapter is non-null here because items only gain
        // entries in the same branch that creates it.
        listAdapter.notifyItemChanged(itemPosition);
    }

    /**
     * Load-more stays enabled only while the server reports more pages; pageIndex advances last so
     * the next loadList asks for the following page.
     */
    public void onLoadFinished(boolean isNoMore) {
        if (isNoMore) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        finishRefresh();
        pageIndex++;
    }

    protected void finishRefresh() {
        if (refreshLayout != null) {
            // Guarded for calls made before initView has found the layout.
            refreshLayout.a(500L);
        }
    }

    protected void configRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setDisableRefresh(false);
            // Load-more starts disabled and is enabled only by onLoadFinished once a page is not
            // the last; loading more on reaching the bottom is also turned off.
            refreshLayout.setDisableLoadMore(true);
            refreshLayout.setHeaderView(new ClassicHeader(hostActivity));
            refreshLayout.setFooterView(new CustomRefreshFooter(hostActivity));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1.0f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
        }
    }

    @Override
    public void like(int type, String articleId, int isLike) {
        showLoadingDialog();
        // The type argument is stored as the position of the tapped item; isLike 0 selects
        // loadArticleInfo and any other value loadArticleComments, both with this fragment as
        // callback.
        this.itemPosition=type;
        if (isLike==0){
            associationService.loadArticleInfo(this,articleId);
        }else {
            associationService.loadArticleComments(this,articleId);
        }
    }

    @Override
    public void delete(int type, String articleId) {

    }

    @Override
    public void loadMore(int position, int commentCount, String articleId, int commentNum, int likeCount, boolean showPoint) {

    }

    @Override
    public void share(AssociationInfoVo info) {
        // Falls back to a fixed text when the post has no content; the link is shareClubOneUrl
        // with the item id appended.
        String content = TextUtils.isEmpty(info.getContent()) ? "好友分享了社团的动态~" : info.getContent();
        String link = ApiUrls.shareClubOneUrl + info.getId();
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(info.getName(), content, link);
        shareDialogFragment.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShare(int shareType, String title, String desc, String link) {
                // Share type 2 sends the article to a chat picked in ChooseImObjectActivity, as
                // JSON of title, id and description; every other type goes to WeChatShare with the
                // item's image as thumbnail.
                if (shareType != 2) {
                    WeChatShare.shareWebpageUrlThumb(hostActivity, shareType, title, desc, link, info.getImage());
                } else {
                    ChooseImObjectActivity.startWithCommand(hostActivity, 3, true,
                            2, 109,
                            JsonUtils.toJson2(new AssociationArticleToImVo(title, info.getId(), desc)));
                }
            }
        });
        shareDialogFragment.show(getFragmentManager(), "");
    }
}
