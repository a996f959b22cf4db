/*
 * Shows a read-only preview of a seed built on the earlier steps and lets the teacher continue or
 * save it. launch packs every setting into Intent extras. onAfterCreate builds the views first,
 * then loadIntentData reads the same keys back into fields and fills the header and the content
 * list, so the two key sets must match. The right title button either forwards all fields to
 * CreateSeedStepThreeActivity under request code 0, whose OK result onActivityResult passes back
 * up, or, in edit mode, confirms and submits the fields as JSON through TeacherSeedApi. That
 * response comes back through onExecute, which closes the screen with RESULT_OK on success.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.EditSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.telbelix.view.ResultCallback;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;

/**
 * 创建新的活动：预览
 *
 */
public class CreateSeedPreviewActivity extends TitleBaseActivity {

    private CustomDialog dialog;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SeedContentAdapter adapter;

    private RelativeLayout topBarLayout;
    private CircleImageView creatorIconView;
    private TextView creatorNameView;
    private TextView seedNameView;
    private TextView seedTimeView;
    private TextView seedTagView;
    private TextView seedMaxView;
    private TextView seedTypeView;
    private TextView seedContentView;
    private LinearLayout seedTagLayout;
    private LinearLayout seedMaxLayout;
    private LinearLayout startEndTimeLayout;
    private LinearLayout activeTimeLayout;
    private TextView resultLimitView;


    /**
     * Looked up from the module factory by ModuleType.SEEDNEW and cast to TeacherSeedApi; its
     * submit response reaches this activity through onExecute.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    //从前一步传过来的数据
    private boolean editMode;
    /**
     * Read from the intent only in edit mode and otherwise left at 0; it is sent only by
     * buildEditSeedJson, which runs only in edit mode.
     */
    private long seedId;
    private int seedStyle;
    private String seedName;
    private boolean activeSeed;
    private String startTimeActive;
    private String endTimeActive;
    private boolean hasMaxNum;
    private int maxNum;
    private String seedTipsId;
    private String seedTipsName;
    /**
     * Created once and handed to the adapter in initListView, so loadIntentData refills this same
     * instance instead of assigning a new list.
     */
    private ArrayList<SeedContentModel> contentItems = new ArrayList<>();
    private boolean canVideoWater = false;
    private String seedCover;
    private int seedType;
    private ContentIsSelectModel wateringRestriction;
    private String seedResult;
    private int resultLimit;


    /**
     * @param edit      是否修改
     * @param seedId    编辑模式下，seedId只有传递进来才会有值
     */
    public static void launch(Activity activity,
                              int requestCode,
                              boolean edit,
                              long seedId,
                              int seedStyle,
                              String seedName,
                              boolean activeSeed,
                              String startTimeActive,
                              String endTimeActive,
                              boolean hasMaxNum,
                              int maxNum,
                              String seedTipsId,
                              String seedTipsName,
                              ArrayList<SeedContentModel> contentItems,
                              boolean canVideoWater,
                              String seedCover,
                              int seedType,
                              ContentIsSelectModel wateringRestriction,
                              String seedResult,
                              int resultLimit) {
        // Each key here must match the key loadIntentData reads, and several differ from the
        // parameter names: edit goes under "isEdit", hasMaxNum under "isMaxNum" and
        // wateringRestriction under "contents". The content list is read back with
        // getSerializableExtra.
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedPreviewActivity.class);
        intent.putExtra("isEdit", edit);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("seedName", seedName);
        intent.putExtra("isActiveSeed", activeSeed);
        intent.putExtra("startTimeActive", startTimeActive);
        intent.putExtra("endTimeActive", endTimeActive);
        intent.putExtra("isMaxNum", hasMaxNum);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("seedTipsId", seedTipsId);
        intent.putExtra("seedTipsName", seedTipsName);
        intent.putExtra("listData", contentItems);
        intent.putExtra("canVideoWater", canVideoWater);
        intent.putExtra("seedCover", seedCover);
        intent.putExtra("seedType", seedType);
        intent.putExtra("contents", wateringRestriction);
        intent.putExtra("seedResult", seedResult);
        intent.putExtra("resultLimit", resultLimit);
        // Started for a result so that the success paths here, which set RESULT_OK, can report
        // back to the caller.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_seed_preview;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // initViews must run before loadIntentData, because loading writes straight into the views
        // and the adapter that initViews creates.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        initTitleBar();
        initListView();
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBack);
        creatorIconView = (CircleImageView) findViewById(R.id.ivCreateIcon);
        creatorNameView = (TextView) findViewById(R.id.tvCreateName);
        seedNameView = (TextView) findViewById(R.id.tvSeedName);
        seedTimeView = (TextView) findViewById(R.id.tvSeedTime);
        seedTagView = (TextView) findViewById(R.id.tvSeedTag);
        seedMaxView = (TextView) findViewById(R.id.tvSeedMax);
        seedTypeView = (TextView) findViewById(R.id.tv_seed_type);
        seedContentView = (TextView) findViewById(R.id.tv_seed_content);
        seedTagLayout = (LinearLayout) findViewById(R.id.layout_seed_tag);
        seedMaxLayout = (LinearLayout) findViewById(R.id.layout_seed_max);
        startEndTimeLayout = (LinearLayout) findViewById(R.id.layout_start_end_time);
        // The active-time row is the same view as the start/end time layout, so showing or hiding
        // activeTimeLayout acts on that layout.
        activeTimeLayout = startEndTimeLayout;
        resultLimitView = (TextView) findViewById(R.id.tvSeedResultLimit);
    }

    private void initTitleBar() {
        titleText.setText("预览");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        // This label is for creation; loadIntentData changes it to 完成 in edit mode.
        titleRightText.setText("下一步");
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        // The header content sits in the activity layout. It is removed from its parent first
        // because a view can have only one parent. It then gets AbsListView.LayoutParams, as
        // ListView children require, and is added as the list header so it scrolls with the items.
        ViewGroup group = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup topView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        group.removeView(topView);
        topView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(topView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Pull gestures are turned off, so the refresh listener above is not triggered by the
        // user.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The screen width in pixels goes to the adapter together with the shared content list,
        // which is still empty here and is filled later by loadIntentData.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter = new SeedContentAdapter(this, contentItems, dm.widthPixels);
        refreshListView.setAdapter(adapter);
    }


    private void loadIntentData() {
        editMode = getIntent().getBooleanExtra("isEdit", false);
        if (editMode) {
            // The current field value, 0 at this point, is the fallback if the extra is missing.
            seedId = getIntent().getLongExtra("seedId", seedId);
            titleRightText.setText("完成");
        }
        // Missing extras fall back to style 1, max count 1, type -1 and result limit 0.
        seedStyle = getIntent().getIntExtra("seedStyle", 1);
        seedName = getIntent().getStringExtra("seedName");
        activeSeed = getIntent().getBooleanExtra("isActiveSeed", false);
        startTimeActive = getIntent().getStringExtra("startTimeActive");
        endTimeActive = getIntent().getStringExtra("endTimeActive");
        hasMaxNum = getIntent().getBooleanExtra("isMaxNum", false);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        seedTipsId = getIntent().getStringExtra("seedTipsId");
        seedTipsName = getIntent().getStringExtra("seedTipsName");
        canVideoWater = getIntent().getBooleanExtra("canVideoWater", false);
        seedCover = getIntent().getStringExtra("seedCover");
        seedType = getIntent().getIntExtra("seedType", -1);
        wateringRestriction = (ContentIsSelectModel) getIntent().getSerializableExtra("contents");
        seedResult = getIntent().getStringExtra("seedResult");
        resultLimit = getIntent().getIntExtra("resultLimit", 0);
        // The result limit is formatted into the result_need string; with no extra it shows 0.
        resultLimitView.setText(String.format(getString(R.string.result_need), resultLimit));

        // Type 0 shows the punch label; every other value, including the default -1, shows the
        // content label.
        if (seedType == 0) {
            seedTypeView.setText(getString(R.string.punch_type));
        } else {
            seedTypeView.setText(getString(R.string.content_type));
        }

        seedContentView.setText(seedResult);

        // The list is cleared and refilled in place. The listData extra must be present, since
        // addAll of a null collection throws NullPointerException.
        contentItems.clear();
        contentItems.addAll((ArrayList<SeedContentModel>) getIntent().getSerializableExtra("listData"));
        adapter.notifyDataSetChanged();
        // Styles 0 to 3 pick the matching detail background, so seedStyle 2 gives
        // create_seed_style_teacher_detail3. Any other value falls back to the first background.
        switch (seedStyle) {
            case 0:
                topBarLayout.setBackgroundResource(R.drawable.create_seed_style_teacher_detail1);
                break;
            case 1:
                topBarLayout.setBackgroundResource(R.drawable.create_seed_style_teacher_detail2);
                break;
            case 2:
                topBarLayout.setBackgroundResource(R.drawable.create_seed_style_teacher_detail3);
                break;
            case 3:
                topBarLayout.setBackgroundResource(R.drawable.create_seed_style_teacher_detail4);
                break;
            default:
                topBarLayout.setBackgroundResource(R.drawable.create_seed_style_teacher_detail1);
                break;
        }
        // The creator shown is the signed-in user from UserSession, not data from the intent; the
        // avatar is loaded only when a photo URL is set.
        if (!TextUtils.isEmpty(UserSession.getPhoto())) {
            ImageLoader.getInstance().displayImage(UserSession.getPhoto(), creatorIconView, ImageOptions.getAvatarOptions());
        }
        // For user type 13 the real name gets the teacher tag appended and highlighted; other
        // users see the plain name.
        if (UserSession.getUserType() == 13) {
            creatorNameView.setText(CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(UserSession.getRealName())));
        } else {
            creatorNameView.setText(UserSession.getRealName());
        }
        seedNameView.setText(seedName);
        if (activeSeed) {
            activeTimeLayout.setVisibility(View.VISIBLE);
            // With start "a" and end "b" the row shows "a - b"; the strings are shown exactly as
            // passed in.
            seedTimeView.setText(startTimeActive + " - " + endTimeActive);
        } else {
            activeTimeLayout.setVisibility(View.GONE);
        }
        // The tag and max-count rows are only ever made visible here, never hidden, so when their
        // condition is false they keep the visibility set in the layout.
        if (!TextUtils.isEmpty(seedTipsName)) {
            seedTagLayout.setVisibility(View.VISIBLE);
            seedTagView.setText(seedTipsName + "豆苗");
        }
        if (hasMaxNum) {
            seedMaxLayout.setVisibility(View.VISIBLE);
            // For example, maxNum 5 shows 最多可种下5棵.
            seedMaxView.setText("最多可种下" + maxNum + "棵");
        }
        if (!TextUtils.isEmpty(seedTipsName) && hasMaxNum) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when opening CreateSeedStepThreeActivity, and an OK from
        // it is passed on to this screen's caller. Any other outcome also closes this screen, but
        // without setting a result.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        // If isDialogDisabled reports true, the response is dropped before any UI is touched.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        // Only request code 258 is handled; responses with other codes just clear the loading and
        // refresh state.
        if (258 == requestCode) {
            // A response that cannot be parsed yields a default BaseModel instead of null, and its
            // code decides success.
            BaseModel bean = JsonUtils.fromJsonWithDefault(responseString, BaseModel.class, new BaseModel());
            if (bean.getCode() == 0) {
                ToastUtils.show("豆苗修改成功");
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the server message is shown, or the generic operation_fail text when
                // the message is empty.
                if (TextUtils.isEmpty(bean.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // In edit mode the seed is saved in place after confirmation. Otherwise every
                // field is forwarded to step three with request code 0, which onActivityResult
                // checks.
                if (editMode) {
                    showConfirmDialog();
                } else {
                    CreateSeedStepThreeActivity.startCreate(
                            getDialogContext(),
                            0,
                            seedStyle,
                            seedName,
                            activeSeed,
                            startTimeActive,
                            endTimeActive,
                            hasMaxNum,
                            maxNum,
                            seedTipsId,
                            seedTipsName,
                            contentItems,
                            canVideoWater,
                            seedCover,
                            seedType,
                            wateringRestriction,
                            seedResult,
                            resultLimit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the preview fields onto EditSeedModel and serializes it with JsonUtils.toJson2. The
     * style number is sent as text, so seedStyle 2 becomes picture "2". activeSeed true maps to
     * restriction type 1 and false to 0. The version is always 1, and the name, time strings and
     * tag id are copied as received.
     */
    private String buildEditSeedJson() {
        EditSeedModel seedModel = new EditSeedModel();
        seedModel.setId(seedId);
        seedModel.setPicture(seedStyle + "");
        seedModel.setName(seedName);
        seedModel.setRestrictionType(activeSeed ? 1 : 0);//0表示永久活动；1表示限时活动
        seedModel.setBeginDate(startTimeActive);
        seedModel.setEndDate(endTimeActive);
        seedModel.setHasPlantLimit(hasMaxNum);// 种植数量是否限制
        seedModel.setMaxPlant(maxNum);//最多可种数量
        seedModel.setTag(seedTipsId);
        seedModel.setContentItems(contentItems);
        seedModel.setVideoWater(canVideoWater);
        seedModel.setCover(seedCover);
        seedModel.setType(seedType);
        seedModel.setWateringRestriction(wateringRestriction);
        seedModel.setResultLimit(resultLimit);
        seedModel.setVersion(1);
        return JsonUtils.toJson2(seedModel);
    }

    private void showConfirmDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
                this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds, logs and submits the JSON with this activity as the callback;
                        // the loading indicator stays up until onExecute dismisses it.
                        dialog.dismiss();
                        showLoading();
                        String json = buildEditSeedJson();
                        LogUtils.getLogger().log(json);
                        seedPresenter.submitBeanJson((ResultCallback) getDialogContext(), json);
                    }
                });

        builder.setMessage("确认保存豆苗修改信息？");
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause the adapter is told to stop voice playback and refresh through
        // stopVoiceAndRefresh.
        adapter.stopVoiceAndRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
