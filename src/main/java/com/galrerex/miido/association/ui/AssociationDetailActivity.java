/*
 * Shows one club's detail screen as a single RecyclerView of Visitable rows: the club header, term
 * title rows, posts, and rows that load more posts. The club id and name come from the launching
 * Intent. bindDetail flattens the detail result into the items list, and VisitableAdapter renders
 * it. Adapter callbacks (like, delete, loadMore) store the row position they act on in a field and
 * then start a presenter request; onExecute later reads that field to patch items when a result
 * arrives. The screen also hosts an ImageWatcher with a save button, lets the user follow the
 * club, shares to WeChat or an IM chat, and posts a FollowChangeEvent on finish when follow state
 * or content changed.
 */
package com.galrerex.miido.association.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.bumptech.glide.Glide;
import com.common.CommonUtils;
import com.common.ShareDialogFragment;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication2;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.association.callback.AssociationCallback;
import com.galrerex.miido.association.model.AssociationArticleToImVo;
import com.galrerex.miido.association.model.AssociationComityToImVo;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.AssociationMoreVo;
import com.galrerex.miido.association.model.AssociationSchoolDetail;
import com.galrerex.miido.association.model.AssociationTitleVo;
import com.galrerex.miido.association.model.FollowChangeEvent;
import com.galrerex.miido.association.model.Visitable;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.watch.GlideImageTarget;
import com.syvaza.watch.ImageWatcher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/**
 * Serves as the adapter's AssociationCallback and as the ImageWatcher's Glide-backed image loader.
 * It is also the watcher's listener, which toggles the save button and the status bar colors.
 */
public class AssociationDetailActivity extends ErrorHandlingActivity implements AssociationCallback, ImageWatcher.Loader, ImageWatcher.OnWatchListener {
    private RecyclerView recyclerView;

    /**
     * Every request passes this activity to the presenter, and onExecute branches on the mode
     * number of each incoming result.
     */
    AssociationApi presenter = (AssociationApi) ModuleFactory.getModule(ModuleType.ASSOCIATION);
    VisitableAdapter adapter;
    /**
     * Passed to the adapter in bindDetail; each change made here is followed by a notify call or
     * setItems so the RecyclerView matches the list.
     */
    List<Visitable> items = new ArrayList<>();
    private SmoothRefreshLayout refreshLayout;
    /**
     * Only ever set to 1 in this class, so bindDetail clears items before each rebuild.
     */
    private int pageIndex = 1;
    private TextView publishView;
    private ImageView saveView;
    private TextView titleText;
    private ImageView likeView;
    private ImageView shareView;
    private int communityId;
    private AssociationSchoolDetail schoolDetail;
    private String communityName;
    private ImageWatcher imageWatcher;
    /**
     * Set from the watcher's list each time it opens or closes; the save button reads it together
     * with imageIndex.
     */
    private List<String> imageUrls;
    private int imageIndex = -1;
    /**
     * Row index stored by like() and read by updateLikeState() when a like result arrives.
     */
    private int clickedPosition;
    /**
     * Row index stored by delete() before the confirmation dialog and used by the mode 314 branch.
     */
    private int dateItemPosition;
    /**
     * Index from loadMore() where the next page of posts is inserted; the mode 315 and 316 branch
     * also looks at the row just before it.
     */
    private int insertPosition;
    private String schoolTerm;
    /**
     * Flips on every follow or unfollow result, so a follow followed by an unfollow returns it to
     * false and finish() then posts nothing unless followChanged is set.
     */
    private boolean followed;
    /**
     * Holds the detail's issub value and is then set to 1 or 0 by follow results; the like button
     * sends a follow when it is 0 and an unfollow otherwise.
     */
    private int followStatus;
    /**
     * Set when the publish screen returns RESULT_OK, which makes finish() post a
     * FollowChangeEvent.
     */
    private boolean followChanged;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // Order matters: initViews binds titleText and the buttons that initData then fills and
        // wires, and initData starts the first detail request.
        initViews();
        initData();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.ID_TV_TITLE_TEXT);
        likeView = (ImageView) findViewById(R.id.iv_like);
        shareView = (ImageView) findViewById(R.id.iv_share);
        publishView = (TextView) findViewById(R.id.tv_publish);
        findViewById(R.id.ID_IV_TITLE_LEFT).setOnClickListener(this);
    }

    private void initData() {
        // Defaults to -1 when the extra is absent; that value is then used as is in every request.
        communityId = getIntent().getIntExtra("commityInfo",-1);
        communityName = getIntent().getStringExtra("commityName");
        titleText.setText(communityName);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        requestDetail();
    }

    private void followCommunity(boolean follow) {
        // The spinner opened here is closed by dismissLoading at the top of onExecute.
        showLoading();
        presenter.setAssociationFollow(this,communityId,follow);
    }

    private void requestDetail() {
        presenter.loadCommunityInfo(this,String.valueOf(communityId));
    }

    private void loadInfoList(boolean isDefaultTerm, int pageIndex,String schoolterm,int communityId) {
        showLoading();
        // With isDefaultTerm the plain article list is paged with no term; otherwise the school
        // term string is sent as well.
        if (isDefaultTerm) {
            presenter.loadCommunityArticles(this,String.valueOf(communityId),pageIndex);
        } else {
            presenter.loadCommunityArticlesByTerm(this,String.valueOf(communityId),pageIndex,schoolterm);
        }
    }

    private void initViews() {
        bindViews();
        saveView = (ImageView) findViewById(R.id.iv_save);
        saveView.setOnClickListener(this);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
        imageWatcher = findViewById(R.id.image_watcher);
        imageWatcher.setTranslucentStatus(CommonUtils.getStatusBarHeight(this));
        imageWatcher.setErrorImageRes(R.drawable.dt_mrtp_03);
        imageWatcher.setLoader(this);
        imageWatcher.setOnWatchListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_association);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        configRefresh();
        // The first override resets pageIndex to 1 when its flag is true and in every case
        // requests the whole detail again, so a pull rebuilds the list from the server instead of
        // appending to it.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean isRefresh) {
                if (isRefresh) {
                    pageIndex = 1;
                }
                requestDetail();
            }

            @Override
            public void b(boolean isAutoRefresh) {
                if(refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_save) {
            // imageIndex starts at -1 and is set only by onWatchPageChanged(). The save button is
            // shown only while the image watcher is open.
            new SaveImageTask().execute(imageUrls.get(imageIndex));
        } else if (v.getId() == R.id.iv_like) {
            // followStatus 0 sends follow(true); any other value, such as 1, sends follow(false).
            followCommunity(followStatus==0?true:false);
        } else if (v.getId() == R.id.ID_IV_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.tv_publish) {
            // Request code 1 is matched in onActivityResult after the publish screen returns.
            Intent intent = new Intent(getDialogContext(),AssociationPublishActivity.class);
            intent.putExtra("commityId",communityId);
            startActivityForResult(intent,1);
        } else if (v.getId() == R.id.iv_share) {
            // Sharing is ignored until a detail result has been stored, because the name, school
            // name, description and image all come from it.
            if (schoolDetail == null || schoolDetail.getDatainfo() == null) {
                return;
            }

            // An empty club description falls back to a fixed sharing text.
            String desc = TextUtils.isEmpty(schoolDetail.getDatainfo().getCommunity().getContent())?"好友分享了社团的动态~":schoolDetail.getDatainfo().getCommunity().getContent();

            final ShareDialogFragment fragment = ShareDialogFragment.newInstance(schoolDetail.getDatainfo().getCommunity().getName(), desc, ApiUrls.shareClubMoreUrl+communityId);
            fragment.setShareListener(new ShareDialogFragment.ShareListener() {
                @Override
                public void onShare(int flag, String title,String desc, String url) {
                    // Flag 2 sends the club to an IM chat through ChooseImObjectActivity, with the
                    // title, club id and description serialized to JSON; every other flag goes to
                    // WeChat with the club image as thumbnail.
                    if (flag != 2) {
                        WeChatShare.shareWebpageUrlThumb(getDialogContext(), flag,
                                "《"+communityName+"》社团" + " --" + schoolDetail.getDatainfo().getCommunity().getSchoolname(),
                                desc,
                                url,
                                schoolDetail.getDatainfo().getCommunity().getImage()
                        );
                    } else {
                        ChooseImObjectActivity.startWithCommand(getDialogContext(),
                                3,
                                true,
                                2,
                                108,
                                JsonUtils.toJson2(new AssociationComityToImVo(title,communityId
                                 ,desc)));
                    }
                }
            });
            fragment.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onExecute(int mode, String json) {
        // Every result closes the loading spinner first, including results of requests that opened
        // none, such as requestDetail.
        dismissLoading();
        if (mode == 313) {
            schoolDetail = JsonUtils.fromJsonWithDefault(json,AssociationSchoolDetail.class,new AssociationSchoolDetail());
            if (schoolDetail.code == 0) {
                bindDetail(schoolDetail.getDatainfo());
            } else {
                if (!TextUtils.isEmpty(schoolDetail.message)) {
                    ToastUtils.show(schoolDetail.message);
                } else {
                    ToastUtils.show("获取失败");
                }
                // A failed detail load shows the server message, or a generic failure text when it
                // is empty, and closes the screen.
                finish();
            }
            finishRefresh();
        } else if (mode == 311) {
            // The like result is applied only when the clicked row is still a post.
            // updateLikeState() casts that row.
            // A like the server refused leaves the row as it was.
            if (items.get(clickedPosition) instanceof AssociationInfoVo && likeAccepted(json)) {
                updateLikeState(true);
            }
        } else if (mode == 312) {
            if (likeAccepted(json)) {
                updateLikeState(false);
            }
        } else if (mode == 314) {
            // Removes the deleted post at dateItemPosition, plus any title rows that would be left
            // with no post under them, choosing by the rows around it.
            if (items.get(dateItemPosition) instanceof AssociationInfoVo) {
                // A row flagged sameDate is not the first of its group, so it is removed alone; in
                // [header, title, A, B] with B flagged, deleting B at 3 leaves [header, title, A].
                if (((AssociationInfoVo) items.get(dateItemPosition)).isSameDate()){
                    items.remove(dateItemPosition);
                    adapter.notifyItemRemoved(dateItemPosition);
                } else {
                    // Nothing is removed when dateItemPosition is 0.
                    if (dateItemPosition > 0) {
                        // The last row takes the title above it along when there is one, so no
                        // empty title stays at the end.
                        if (items.size() == dateItemPosition + 1) {//最后一条
                            if (items.get(dateItemPosition - 1) instanceof AssociationTitleVo) {
                                List<Visitable> tempList = new ArrayList<>();
                                tempList.add(items.get(dateItemPosition));
                                tempList.add(items.get(dateItemPosition - 1));
                                items.removeAll(tempList);
                                adapter.setItems(items);
                            } else if (items.get(dateItemPosition - 1) instanceof AssociationInfoVo) {
                                items.remove(dateItemPosition);
                                adapter.notifyItemRemoved(dateItemPosition);
                            }
                        } else if (items.get(dateItemPosition + 1) instanceof AssociationInfoVo) {
                            ((AssociationInfoVo)items.get(dateItemPosition + 1)).setSameDate(false);
                            // For [header, title, A, B] with B not flagged, deleting A at 2 first
                            // clears B's sameDate so B heads the group, then removes A; B moves to
                            // index 2.
                            items.remove(dateItemPosition);
                            adapter.notifyItemChanged(dateItemPosition + 1);
                            adapter.notifyItemRemoved(dateItemPosition);
                        } else if (items.get(dateItemPosition + 1) instanceof AssociationTitleVo
                                && ((AssociationTitleVo)items.get(dateItemPosition + 1)).getType() != 0) {//下一个是加载更多
                            // The next row loads more: when the row above is a title, the title,
                            // the post and the load-more row are removed together; otherwise only
                            // the post goes.
                            List<Visitable> tempList = new ArrayList<>();
                            tempList.add(items.get(dateItemPosition));
                            if (items.get(dateItemPosition - 1) instanceof AssociationTitleVo) {
                                tempList.add(items.get(dateItemPosition - 1));
                                tempList.add(items.get(dateItemPosition + 1));
                            }
                            items.removeAll(tempList);
                            adapter.setItems(items);
                        } else if (items.get(dateItemPosition + 1) instanceof AssociationTitleVo
                                && ((AssociationTitleVo)items.get(dateItemPosition + 1)).getType() == 0) {//下一个是分割图
                            // The next row is a divider: the post and, if present, the title above
                            // it are removed, and the divider stays.
                            List<Visitable> tempList = new ArrayList<>();
                            tempList.add(items.get(dateItemPosition));
                            if (items.get(dateItemPosition - 1) instanceof AssociationTitleVo) {
                                tempList.add(items.get(dateItemPosition - 1));
                            }
                            items.removeAll(tempList);
                            adapter.setItems(items);
                        }
                    }
                }
            }
        } else if (mode == 315 || mode == 316) {
            // Handles a page of posts requested by loadMore: each post is flagged to show its date
            // and marked sameDate when its term matches the one before. The page is then inserted
            // at insertPosition, and the matching load-more row is updated or dropped.
            AssociationMoreVo resultModel = JsonUtils.fromJsonWithDefault(json,AssociationMoreVo.class,new AssociationMoreVo());
            if (resultModel.code == 0) {
                if (resultModel.getDatainfo() != null && resultModel.getDatainfo().getList() != null && resultModel.getDatainfo().getList().size() > 0) {
                    List<AssociationInfoVo> infoVoList = resultModel.getDatainfo().getList();
                    for (int i = 0; i < infoVoList.size(); i++) {
                        infoVoList.get(i).setShowDate(true);
                        if (i == 0) {
                            // The first new post is compared with the row just above the insert
                            // point, and only when that row is a post at index 1 or more; later
                            // posts are compared with the previous new post. For example, terms
                            // T1, T1, T2 after a T1 post give true, true, false.
                            if (items.get(insertPosition-1) instanceof AssociationInfoVo) {
                                AssociationInfoVo beforeInfo = (AssociationInfoVo) items.get(insertPosition-1);
                                if (insertPosition-1 > 0 && infoVoList.get(i).getSchoolterm().equals(beforeInfo.getSchoolterm())) {
                                    infoVoList.get(i).setSameDate(true);
                                }
                            }
                        } else {
                            if (infoVoList.get(i).getSchoolterm().equals(infoVoList.get(i-1).getSchoolterm())) {
                                infoVoList.get(i).setSameDate(true);
                            }
                        }
                    }

                    // Inserting n posts shifts every row from insertPosition down by n; with
                    // insertPosition 5 and 10 posts, the row at 5 moves to 15.
                    items.addAll(insertPosition,resultModel.getDatainfo().getList());
                    adapter.notifyItemRangeInserted(insertPosition,resultModel.getDatainfo().getList().size());

                    // Looks for title rows whose schoolterm equals the first new post's term. On
                    // the last page such a row is removed; otherwise its page number and last flag
                    // are updated in place.
                    for (int i = 0;i<items.size();i++) {
                        if (items.get(i) instanceof AssociationTitleVo) {
                            AssociationTitleVo titleVo = (AssociationTitleVo)items.get(i);
                            if (!TextUtils.isEmpty(titleVo.getSchoolterm())) {
                                LogUtils.getLogger().debug(resultModel.getDatainfo().getPageNumber() + "pageNumberWW" + titleVo.getSchoolterm() + resultModel.getDatainfo().getList().get(0).getSchoolterm());
                            }

                            if (!TextUtils.isEmpty(titleVo.getSchoolterm()) && titleVo.getSchoolterm().equals(resultModel.getDatainfo().getList().get(0).getSchoolterm())) {
                                if (resultModel.getDatainfo().isLastPage()) {
                                    items.remove(i);
                                    adapter.notifyItemRemoved(i);
                                } else {
                                    ((AssociationTitleVo)items.get(i)).setPageNumber(resultModel.getDatainfo().getPageNumber());
                                    ((AssociationTitleVo)items.get(i)).setLast(resultModel.getDatainfo().isLastPage());
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show("已经全部加载完毕");
                }
            }

        } else if (mode == 318) {
            // followed is toggled, while followStatus and the icon are set to fixed values.
            followed = !followed?true:false;
            followStatus = 1;
            likeView.setImageResource(R.drawable.icon_association_like);
            ToastUtils.show("已关注");
        } else if (mode == 319) {
            followed = followed?false:true;
            followStatus = 0;
            ToastUtils.show("取消关注");
            likeView.setImageResource(R.drawable.icon_association_unlike);
        }
    }

    private void bindDetail(AssociationSchoolDetail.DataInfoBean detailModel) {
        if (pageIndex == 1) {
            items.clear();
        }
        if (detailModel != null) {
            if (detailModel.getCommunity() != null) {
                // issub sets both followStatus and the icon, so the like button's next tap
                // requests the opposite of the stored state.
                followStatus = detailModel.getCommunity().getIssub();
                if (detailModel.getCommunity().getIssub() == 0) {
                    likeView.setImageResource(R.drawable.icon_association_unlike);
                } else {
                    likeView.setImageResource(R.drawable.icon_association_like);
                }
                // A teacher whose user id appears in the club's managerid string gets the publish
                // button instead of the follow button; the same test later turns on the adapter's
                // select mode.
                if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER && !TextUtils.isEmpty(detailModel.getCommunity().getManagerid()) && detailModel.getCommunity().getManagerid().contains(MiidoApplication2.getCurrentUserId())) {
                    publishView.setVisibility(View.VISIBLE);
                    likeView.setVisibility(View.GONE);
                }

                items.add(detailModel.getCommunity());
            }

            // For this term's posts: one title named after the first post's term, then each post,
            // then a row built with 1, the term and the club id when more pages remain.
            if (detailModel.getThisTerm() != null && detailModel.getThisTerm().getList() != null && detailModel.getThisTerm().getList().size() > 0) {
                List<AssociationInfoVo> infoVoList = detailModel.getThisTerm().getList();
                AssociationTitleVo thisTermTitle = new AssociationTitleVo(infoVoList.get(0).getTermName(),0);
                items.add(thisTermTitle);

                // sameDate is true unless the addtime differs from the previous post's, and only
                // rows with sameDate false get the creator id; addtimes D1, D1, D2 give false,
                // true, false, with the creator id on the first and third rows.
                for (int i = 0;i<infoVoList.size();i++) {
                    infoVoList.get(i).setSameDate(true);
                    if (i == 0) {
                        infoVoList.get(i).setSameDate(false);
                        infoVoList.get(i).setCreateUserId(detailModel.getCommunity().getCreater());
                    } else {
                        if (!infoVoList.get(i).getAddtime().equals(infoVoList.get(i-1).getAddtime())) {
                            infoVoList.get(i).setSameDate(false);
                            infoVoList.get(i).setCreateUserId(detailModel.getCommunity().getCreater());
                        }
                    }
                    infoVoList.get(i).setShowDate(true);
                    items.add(infoVoList.get(i));
                }
                // The row carries the page number and last flag that the mode 315 and 316 branch
                // later updates in place.
                if (!detailModel.getThisTerm().isLastPage()) {
                    AssociationTitleVo allInfo = new AssociationTitleVo(null,0,1,infoVoList.get(0).getSchoolterm(),infoVoList.get(0).getCommunityid());
                    allInfo.setPageNumber(detailModel.getThisTerm().getPageNumber());
                    allInfo.setLast(detailModel.getThisTerm().isLastPage());
                    items.add(allInfo);
                }
            }

            // For other terms: a title row opens each run of posts with a new schoolterm, and
            // after every post a row built with 2, that post's term and the club id is appended.
            if (detailModel.getOtherTerm() != null && detailModel.getOtherTerm().getList() != null && detailModel.getOtherTerm().getList().size() > 0) {
                List<AssociationInfoVo> infoVoList = detailModel.getOtherTerm().getList();

                for (int i = 0;i<infoVoList.size();i++) {
                    AssociationTitleVo beforeTerm = null;
                    infoVoList.get(i).setSameDate(true);
                    // For example, terms T1, T1, T2 yield title, post, row, post, row, title,
                    // post, row.
                    if (i == 0 || !infoVoList.get(i).getSchoolterm().equals(infoVoList.get(i-1).getSchoolterm())) {
                        beforeTerm = new AssociationTitleVo(infoVoList.get(i).getTermName(),0);
                        items.add(beforeTerm);
                    }
                    if (i == 0) {
                        infoVoList.get(i).setSameDate(false);
                        infoVoList.get(i).setCreateUserId(detailModel.getCommunity().getCreater());
                    } else {
                        if (!infoVoList.get(i).getAddtime().equals(infoVoList.get(i-1).getAddtime())) {
                            infoVoList.get(i).setSameDate(false);
                            infoVoList.get(i).setCreateUserId(detailModel.getCommunity().getCreater());
                        }
                    }

                    infoVoList.get(i).setShowDate(true);
                    items.add(infoVoList.get(i));
                    AssociationTitleVo terms = new AssociationTitleVo(null,0,2,infoVoList.get(i).getSchoolterm(),infoVoList.get(i).getCommunityid());
                    items.add(terms);
                }
            }

            // A new adapter is created for each detail result, and select mode is set on it again
            // only for managers.
            adapter = new VisitableAdapter(this,items,imageWatcher);
            if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER && detailModel.getCommunity() != null && !TextUtils.isEmpty(detailModel.getCommunity().getManagerid()) && detailModel.getCommunity().getManagerid().contains(MiidoApplication2.getCurrentUserId())) {
                adapter.setSelectMode(true);
            }
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows the server's message when it refused the like or unlike (the post was deleted).
     */
    private boolean likeAccepted(String json) {
        // Returns true only for code 0; the generic text covers an empty message.
        BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
        if (model.getCode() != 0) {
            ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? "操作失败" : model.getMessage());
        }
        return model.getCode() == 0;
    }

    /**
     * Changes the clicked post in place: a like sets haslike to 1 and raises likecount by one (4
     * becomes 5), an unlike sets it to 0 and lowers the count by one; then only that row is
     * redrawn.
     */
    private void updateLikeState(boolean isLike) {
        AssociationInfoVo infoVo = (AssociationInfoVo) items.get(clickedPosition);

        if (isLike) {
            ToastUtils.show("已点赞");
            infoVo.setHaslike(1);
            infoVo.setLikecount(infoVo.getLikecount() + 1);
        } else {
            ToastUtils.show("取消点赞");
            infoVo.setHaslike(0);
            infoVo.setLikecount(infoVo.getLikecount() - 1);
        }
        items.set(clickedPosition,infoVo);
        adapter.notifyItemChanged(clickedPosition);
    }

    @Override
    public void load(Context context, String path, ImageWatcher.LoadCallback loadCallback) {
        // Loads the image as a bitmap through Glide and hands it to the watcher through a
        // GlideImageTarget that wraps the watcher's callback.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(new GlideImageTarget(loadCallback));
    }

    protected void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.a(500L);
        }
    }

    @Override
    public void onWatchStateChanged(boolean show, List<String> fileUrlList) {
        // Opening the watcher shows the save button and a black status bar; closing hides the
        // button and restores the white bar set at creation.
        imageUrls = fileUrlList;
        if (show) {
            saveView.setVisibility(View.VISIBLE);
            StatusBarUtils.applyStatusBarBlack(this);
        } else {
            saveView.setVisibility(View.GONE);
            StatusBarUtils.applyStatusBarWhite(this);
        }
    }

    @Override
    public void onWatchPageChanged(int position) {
        imageIndex = position;
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the image watcher; the screen is left only when the watcher does not
        // handle it.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void like(int position,String id,int type) {
        showLoading();
        // The position is stored before the request so the result branch can find the row; type 0
        // and any other type pick different presenter calls.
        this.clickedPosition = position;
        if (type == 0) {
            presenter.loadArticleInfo(this,id);
        } else {
            presenter.loadArticleComments(this,id);
        }
    }
    @Override
    public void delete(int position,String id) {
        // The position is stored now, and the request waits for the confirmation dialog.
        this.dateItemPosition = position;
        showDeleteDialog(id);
    }

    @Override
    public void loadMore(int insertPosition,int type, String schoolterm,int communityId,int pageNumber,boolean isLast) {
        LogUtils.getLogger().debug("pageNumber" + pageNumber + "type " + type + "isLast" + isLast + "schoolterm" + schoolterm);
        this.insertPosition = insertPosition;
        this.schoolTerm = schoolterm;
        // Type 1 pages the default article list and, when the row is already at the last page,
        // only shows the all-loaded toast. Type 2 pages one school term, asking for page 1 when
        // pageNumber is 0 and for pageNumber + 1 otherwise.
        if (type == 1) {
            if (isLast) {
                ToastUtils.show("已经全部加载完毕");
            } else {
                loadInfoList(true,pageNumber+1,null,communityId);
            }
        } else if (type == 2) {
            if (pageNumber == 0) {
                loadInfoList(false,1,schoolterm,communityId);
            } else {
                loadInfoList(false,pageNumber+1,schoolterm,communityId);
            }
        }
    }

    @Override
    public void share(AssociationInfoVo infoVo) {
        String content = TextUtils.isEmpty(infoVo.getContent())?"好友分享了社团的动态~":infoVo.getContent();
        final ShareDialogFragment fragment = ShareDialogFragment.newInstance(communityName, content, ApiUrls.shareClubOneUrl+infoVo.getId());
        fragment.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShare(int flag, String title,String desc, String url) {
                if (flag != 2) {
                    // For WeChat targets the post is shared only when it has an image, which is
                    // used as thumbnail; without one, that choice does nothing.
                    if (!TextUtils.isEmpty(infoVo.getImage())) {
                        WeChatShare.shareWebpageUrlThumb(getDialogContext(), flag,
                                "《"+communityName+"》社团" + " --" + infoVo.getSchoolname(),
                                desc,
                                url,
                                infoVo.getImage()
                        );
                    }

                } else {
                    // Flag 2 sends the post title, post id and description as JSON to an IM chat
                    // instead.
                    ChooseImObjectActivity.startWithCommand(getDialogContext(),
                            3,
                            true,
                            2,
                            109,
                            JsonUtils.toJson2(new AssociationArticleToImVo(title,infoVo.getId()
                             ,desc)));
                }
            }
        });

        fragment.show(getSupportFragmentManager(), "");
    }


    private void showDeleteDialog(final String id) {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        // Back cannot dismiss the dialog but a touch outside can; only the delete button starts
        // the request.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setMessage("确定删除？");


        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteInfo(id);
            }
        });

        dialogBuilder.create().show();
    }

    private void deleteInfo(String id) {
        showLoading();
        presenter.submitArticleAction(this,id);
    }

    /**
     * Pull-to-refresh is on with a classic header and the layout's own load-more is off; paging
     * comes from the load-more rows in the list.
     */
    protected void configRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setDisableRefresh(false);
            refreshLayout.setDisableLoadMore(true);
            refreshLayout.setHeaderView(new ClassicHeader(this));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1f);
            refreshLayout.setRatioOfFooterHeightToRefresh(0.1f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(true);
            refreshLayout.setNestedScrollingEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the publish screen started from onClick; a successful publish sets
            // followChanged so finish() posts the event.
            if (requestCode == 1) {
                followChanged = true;
                refreshLayout.a(false,false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish() so listeners learn that the follow state or the club's
        // content may have changed.
        if (followed || followChanged) {
            EventBus.getDefault().post(new FollowChangeEvent());
        }
    }

    /**
     * An inner, non-static task, because it uses the activity as Glide context and to send the
     * media scan broadcast.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return saveImage(strings);
        }

        @Override
        protected void onPostExecute(String path) {
            showSaveResult(path);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected String saveImage(String... strings) {
            String url = strings[0];
            LogUtils.getLogger().info("url = " + url);
            try {
                // get() blocks until the download finishes, which is why this runs in
                // doInBackground; Integer.MIN_VALUE for width and height is Glide's original-size
                // value.
                final File file = Glide.with(AssociationDetailActivity.this.getDialogContext())
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // A millisecond timestamp as the file name keeps repeated saves from overwriting
                // one another.
                String path = FileUtils.getImageDir(AssociationDetailActivity.this.getDialogContext())
                        + File.separator + System.currentTimeMillis() + ".jpg";
                boolean success = FileUtils.copyFile(file.getAbsolutePath(),
                        path);
                // The downloaded file is deleted after the copy, whether or not the copy
                // succeeded.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                // The media scan broadcast makes the new file show up in the gallery; a failed
                // copy or any exception returns null.
                if (success) {
                    // 通知图库
                    AssociationDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(path))));
                    return path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showSaveResult(String path) {
            // A null or empty path reports failure; otherwise the saved path is shown.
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
}
