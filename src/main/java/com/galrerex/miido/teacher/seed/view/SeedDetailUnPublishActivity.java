package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailEditModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailUnPlantModel;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.seed.SeedHeaderView;
import com.telbelix.view.ResultCallback;
import com.util.AppUtils;
import com.util.JsonUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Detail of a seed that is not published yet: the header and the content items, and for its
 * creator the actions publish (step three), edit (step one) and delete.
 */
public class SeedDetailUnPublishActivity extends TitleBaseActivity {

    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SeedHeaderView headerView;
    private View actionLayout;
    private SeedContentAdapter contentAdapter;
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();

    private long seedId;
    private SeedDetailUnPlantModel.DatainfoBean seedDetail;
    private CustomDialog deleteDialog;

    public static void start(Activity activity, int requestCode, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailUnPublishActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_unpublish;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        seedId = getIntent().getLongExtra("seedId", 0);
        loadData();
    }

    private void initViews() {
        titleText.setText("豆苗详情");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        headerView = (SeedHeaderView) findViewById(R.id.seed_header_view);
        actionLayout = findViewById(R.id.llActions);
        findViewById(R.id.btnPublish).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(head);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(head);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentAdapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        refreshListView.setAdapter(contentAdapter);
    }

    private void loadData() {
        showLoading();
        seedPresenter.getBeanInfo(this, seedId);
    }

    private void showHeader() {
        SpannableString creatorName;
        if (seedDetail.getCreator().getType() == 13) {
            creatorName = CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(seedDetail.getCreator().getName()));
        } else {
            creatorName = new SpannableString(seedDetail.getCreator().getName());
        }
        String plantText;
        if (seedDetail.isHasPlantLimit()) {
            plantText = seedDetail.getTotalPlant() + "/" + seedDetail.getMaxPlant();
        } else {
            plantText = String.valueOf(seedDetail.getTotalPlant());
        }
        String dateText;
        if (seedDetail.getRestrictionType() == 1) {
            dateText = String.format(getString(R.string.seed_start_and_end), seedDetail.getBeginDate(), seedDetail.getEndDate());
        } else {
            dateText = String.format(getString(R.string.seed_create_time), seedDetail.getCreationTime());
        }
        String tagText = TextUtils.isEmpty(seedDetail.getTag()) ? ""
                : String.format(getString(R.string.seed_tag_format), seedDetail.getTag());
        String content = String.format(getString(R.string.seed_result_numbers), seedDetail.getResultLimit());
        headerView.updateUI(seedDetail.getCreator().getPhoto(), creatorName, seedDetail.getName(), plantText,
                seedDetail.getTotalWater(), tagText, dateText, content, "", seedDetail.getPicture());
    }

    private int getSeedStyle() {
        return AppUtils.isNumeric(seedDetail.getPicture()) ? Integer.parseInt(seedDetail.getPicture()) : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnPublish:
                if (seedDetail != null) {
                    CreateSeedStepThreeActivity.startEdit(this, 1, seedId, getSeedStyle(), seedDetail.getName());
                }
                break;
            case R.id.btnEdit:
                if (seedDetail != null) {
                    showLoading();
                    seedPresenter.getBeanById(this, seedId);
                }
                break;
            case R.id.btnDelete:
                if (seedDetail != null) {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                seedPresenter.getWateringCount((ResultCallback) getDialogContext(), seedId);
            }
        });
        builder.setTitle("提示");
        builder.setMessage("确认删除该豆苗？");
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // 1 is step three (published), 2 the edit screen: either way the caller's list changed.
            setResult(RESULT_OK);
            if (1 == requestCode) {
                finish();
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        if (217 == requestCode) {
            SeedDetailUnPlantModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailUnPlantModel.class, new SeedDetailUnPlantModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                seedDetail = model.getDatainfo();
                contentList.clear();
                if (seedDetail.getContentItems() != null) {
                    contentList.addAll(seedDetail.getContentItems());
                }
                contentAdapter.notifyDataSetChanged();
                showHeader();
                // Only the creator may publish, edit or delete the seed.
                boolean isCreator = seedDetail.getCreator().getId() != null
                        && seedDetail.getCreator().getId().equals(UserSession.getUserId());
                actionLayout.setVisibility(isCreator ? View.VISIBLE : View.GONE);
            } else {
                showMessage(model.getMessage());
            }
        } else if (257 == requestCode) {
            SeedDetailEditModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailEditModel.class, new SeedDetailEditModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                SeedDetailEditModel.DatainfoBean edit = model.getDatainfo();
                CreateSeedStepOneActivity.startEdit(this, 2, edit.getStageStatus(), edit.getId(), edit.getName(),
                        AppUtils.isNumeric(edit.getPicture()) ? Integer.parseInt(edit.getPicture()) : 0, edit.getCover(),
                        edit.getRestrictionType() == 1, edit.getBeginDate(), edit.getEndDate(),
                        edit.isHasSetMaxPlantCount(), edit.getMaxPlant(), edit.getTagId(), edit.getTag(),
                        edit.isAcceptVideo(), edit.getContentItems(), edit.getWateringRestriction(),
                        edit.getType(), edit.getResultLimit());
            } else {
                showMessage(model.getMessage());
            }
        } else if (228 == requestCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show("删除成功");
                EventBus.getDefault().post(new MiidoEventBus(60000, ""));
                setResult(RESULT_OK);
                finish();
            } else {
                showMessage(model.getMessage());
            }
        }
    }

    private void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(R.string.operation_fail);
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentAdapter != null) {
            contentAdapter.stopVoiceAndRefresh();
        }
    }
}
