package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.NoticeSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.galrerex.miido.teacher.seed.model.SeedNoticeDetailModel;
import com.syvaza.dialog.CustomDialog;
import com.telbelix.view.ResultCallback;
import com.util.ImageOptions;
import com.util.JsonUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * One notice of a seed: picture, title, date, content items and the seeds it recommends. When
 * editable, the creator can edit (CreateSeedNoticeActivity) or delete it; a change posts event
 * 60000 and returns RESULT_OK.
 */
public class SeedNoticeDetailActivity extends TitleBaseActivity {

    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private PullToRefreshListView refreshListView;
    private SeedContentAdapter contentAdapter;
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();
    private ImageView noticeImageView;
    private TextView nameView;
    private TextView timeView;
    private LinearLayout footLayout;
    private LinearLayout footTagGroup;

    private long seedId;
    private long noticeId;
    private boolean editable;
    private SeedNoticeDetailModel.DatainfoBean notice;
    private ArrayList<NoticeSeedModel> seedList = new ArrayList<>();

    public static void start(Activity activity, int requestCode, long seedId, long noticeId, boolean editable) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedNoticeDetailActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_notice_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        seedId = getIntent().getLongExtra("seedId", 0);
        noticeId = getIntent().getLongExtra("noticeId", 0);
        editable = getIntent().getBooleanExtra("editable", false);
        initViews();
        loadData();
    }

    private void initViews() {
        titleText.setText("公告详情");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        ListView listView = refreshListView.getRefreshableView();
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(head);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(head);
        noticeImageView = (ImageView) findViewById(R.id.ivNoticeImage);
        noticeImageView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tvNoticeName);
        timeView = (TextView) findViewById(R.id.tvNoticeTime);

        View footView = LayoutInflater.from(this).inflate(R.layout.seed_notice_foot_seed_layout, null);
        footLayout = (LinearLayout) footView.findViewById(R.id.llAllFoot);
        footTagGroup = (LinearLayout) footView.findViewById(R.id.ID_GROUP);
        listView.addFooterView(footView);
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
        seedPresenter.getNoticeDetail(this, seedId, noticeId);
    }

    private void showNotice() {
        nameView.setText(notice.getTitle());
        timeView.setText("发布日期：" + notice.getTargetTime());
        ImageLoader.getInstance().displayImage(notice.getPicture(), noticeImageView, ImageOptions.getDisplayOptions());
        contentList.clear();
        if (notice.getInfoItems() != null) {
            contentList.addAll(notice.getInfoItems());
        }
        contentAdapter.notifyDataSetChanged();
        seedList.clear();
        if (notice.getRecommendBeans() != null) {
            seedList.addAll(notice.getRecommendBeans());
        }
        fillSeedFoot();
        if (editable) {
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("编辑");
            titleRightSubLayout.setVisibility(View.VISIBLE);
            titleRightSubText.setVisibility(View.VISIBLE);
            titleRightSubText.setText("删除");
        }
    }

    /** One tag per recommended seed; a tap opens that seed. */
    private void fillSeedFoot() {
        footTagGroup.removeAllViews();
        footLayout.setVisibility(seedList.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < seedList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_notice_foot_seed, footTagGroup, false);
            LinearLayout content = (LinearLayout) item.findViewById(R.id.llContent);
            ImageView image = (ImageView) item.findViewById(R.id.ivImage);
            TextView name = (TextView) item.findViewById(R.id.tvSeedName);
            final NoticeSeedModel model = seedList.get(i);
            name.setText(model.getName());
            if (TextUtils.isEmpty(model.getCover())) {
                image.setImageResource(R.drawable.ic_seed_new_style1_list10);
            } else {
                ImageLoader.getInstance().displayImage(model.getCover(), image, ImageOptions.getDisplayOptions());
            }
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeedDetailPublishActivity.start(getDialogContext(), model.getId(), 0);
                }
            });
            footTagGroup.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (notice != null) {
                    CreateSeedNoticeActivity.startEdit(this, 1, seedId, noticeId, notice.getTitle(), notice.getTargetTime(),
                            notice.getPicture(), contentList, seedList);
                }
                break;
            case R.id.ID_VIEW_TITLE_RIGHT1:
                if (notice != null) {
                    showDeleteDialog();
                }
                break;
            case R.id.ivNoticeImage:
                if (notice != null && !TextUtils.isEmpty(notice.getPicture())) {
                    MiidoBigImageActivity.start(getDialogContext(), notice.getPicture());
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
                seedPresenter.getMessageById((ResultCallback) getDialogContext(), seedId, noticeId);
            }
        });
        builder.setTitle("提示");
        builder.setMessage("确认删除该公告？");
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            loadData();
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        if (242 == requestCode) {
            SeedNoticeDetailModel model = JsonUtils.fromJsonWithDefault(result, SeedNoticeDetailModel.class, new SeedNoticeDetailModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                notice = model.getDatainfo();
                showNotice();
            } else {
                showMessage(model.getMessage());
            }
        } else if (241 == requestCode) {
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
            contentAdapter.stopVoice();
        }
    }
}
