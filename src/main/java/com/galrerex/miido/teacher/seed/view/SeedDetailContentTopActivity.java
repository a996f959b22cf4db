/*
 * Shows a read-only introduction to one seed: it fetches the seed's details by id, fills a list of
 * content items and draws a header with the creator, plant count, dates, tag, result limit and
 * watering rules. readIntentExtras starts loadData, and the response handled in onExecute under
 * code 217 refills contentList, the list the adapter was built over, and builds the header strings
 * before one updateUI call. Every response path and both error callbacks clear the loading dialog
 * and the pull-to-refresh state. On destroy, the adapter is told to stop voice playback.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailUnPlantModel;
import com.util.JsonUtils;
import com.syvaza.seed.SeedHeaderView;

import java.util.ArrayList;

public class SeedDetailContentTopActivity extends TitleBaseActivity {
    private ListView listView;
    private PullToRefreshListView refreshListView;

    private SeedContentAdapter contentAdapter;
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private long seedId;
    private SeedDetailUnPlantModel.DatainfoBean seedDetail;

    /**
     * Derived header texts, recomputed on each successful load and used only for the following
     * updateUI call.
     */
    private String plantText, dateText, tagText;
    private SpannableString creatorName;
    private SeedHeaderView headerView;
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();

    public static void start(Activity activity, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailContentTopActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_content_top;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The status bar style is applied before any views are looked up.
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        headerView = (SeedHeaderView) findViewById(R.id.seed_header_view);

        initTitleBar();
        initList();
    }

    private void initTitleBar() {
        titleText.setText("豆苗介绍");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);

        // The title bar is taken out of the root layout and added as a list header so that it
        // scrolls with the content. It has to be removed first because a view cannot be added
        // while it still has a parent. It gets list-style layout params, with full width and
        // wrapping height.
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup viewTitle = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(viewTitle);
        viewTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(viewTitle);

        // Pull refresh reloads the seed, but mode is set to DISABLED below, so the gesture is off
        // and only the onRefreshComplete calls remain active.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);


        // The screen width in pixels is handed to the adapter for laying out content items.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentAdapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        refreshListView.setAdapter(contentAdapter);
    }

    private void readIntentExtras() {
        // Falls back to 0 when no seedId extra was passed.
        seedId = getIntent().getLongExtra("seedId", 0);
        loadData();
    }

    private void loadData() {
        showLoading();
        seedPresenter.getBeanInfo(this, seedId);
    }

    /*浇水内容文案*/
    private String buildWateringText(SeedDetailUnPlantModel.DatainfoBean.WateringRestriction wateringRestriction, boolean hasVideo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("浇水内容：");
        if (wateringRestriction.isText()) {
            stringBuilder.append("文字(必填)、");
        } else {
            stringBuilder.append("文字、");
        }
        if (wateringRestriction.isPicture()) {
            stringBuilder.append("图片(必填)、");
        } else {
            stringBuilder.append("图片、");
        }
        if (wateringRestriction.isAudio()) {
            stringBuilder.append("语音(必填)");
        } else {
            stringBuilder.append("语音");
        }
        if (hasVideo) {
            stringBuilder.append("、");
        }
        if (hasVideo) {
            if (wateringRestriction.isVideo()) {
                stringBuilder.append("视频(必填)");
            } else {
                stringBuilder.append("视频");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        // Only code 217 is handled; any other code just ends the loading state.
        if (217 == requestCode) {
            SeedDetailUnPlantModel beans = JsonUtils.fromJsonWithDefault(result, SeedDetailUnPlantModel.class, new SeedDetailUnPlantModel());
            if (beans.getCode() == 0 && beans.getDatainfo() != null) {
                seedDetail = beans.getDatainfo();
                contentList.clear();
                contentList.addAll(beans.getDatainfo().getContentItems());
                contentAdapter.notifyDataSetChanged();

                // A creator of type 13 gets a teacher tag appended and highlighted, while others
                // are shown as a plain name.
                if (seedDetail.getCreator().getType() == 13) {
                    creatorName = CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(seedDetail.getCreator().getName()));
                } else {
                    creatorName = new SpannableString(seedDetail.getCreator().getName());
                }

                // With a plant limit, 5 planted out of 20 shows "5/20"; without one it shows "5".
                if (seedDetail.isHasPlantLimit()) {
                    plantText = seedDetail.getTotalPlant() + "/" + seedDetail.getMaxPlant();
                } else {
                    plantText = String.valueOf(seedDetail.getTotalPlant());
                }

                //刷新上方UI
                if (seedDetail.getRestrictionType() == 1) {
                    dateText = String.format(getString(R.string.seed_start_and_end), seedDetail.getBeginDate(), seedDetail.getEndDate());
                } else {
                    dateText = String.format(getString(R.string.seed_create_time), seedDetail.getCreationTime());
                }

                // An empty tag gives an empty string instead of a formatted label.
                if (TextUtils.isEmpty(seedDetail.getTag())) {
                    tagText = "";
                } else {
                    tagText = String.format(getString(R.string.seed_tag_format), seedDetail.getTag());
                }

                String content = String.format(getString(R.string.seed_result_numbers), seedDetail.getResultLimit());
                String waterContent = buildWateringText(seedDetail.getWateringRestriction(), seedDetail.isAcceptVideo());

                headerView.updateUI(seedDetail.getCreator().getPhoto(), creatorName, seedDetail.getName(), plantText, seedDetail.getTotalWater(), tagText, dateText, content, waterContent, seedDetail.getPicture());

            } else {
                if (TextUtils.isEmpty(beans.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(beans.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentAdapter.stopVoiceAndRefresh();
    }
}
