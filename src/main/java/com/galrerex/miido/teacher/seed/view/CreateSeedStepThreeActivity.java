package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.GradeClassModel;
import com.galrerex.miido.teacher.seed.adapter.ClassChooseAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.CreateSeedModel;
import com.galrerex.miido.teacher.seed.model.CreateSeedVo;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Step three of creating a seed: who may plant it (the whole school or chosen classes), a remark
 * and whether it is shown to the own school only. A new seed is created with everything from the
 * earlier steps (published or kept unpublished); an existing unpublished seed is published with
 * these settings. Either way the result screen follows and RESULT_OK goes back to the caller.
 */
public class CreateSeedStepThreeActivity extends TitleBaseActivity {

    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private CheckBox allSchoolBox;
    private ListView classListView;
    private EditText remarkEdit;
    private CheckBox visibleScopeBox;
    private Button saveButton;

    private ClassChooseAdapter classAdapter;
    private List<GradeClassModel.DatainfoBean> classItems = new ArrayList<>();
    private HashSet<String> selectedClassIds = new HashSet<>();

    private boolean editMode;
    private long seedId;
    private int seedStyle;
    private String seedName;
    private boolean activeSeed;
    private String startTimeActive;
    private String endTimeActive;
    private boolean hasMaxNum;
    private int maxNum;
    private String seedTipsId;
    private ArrayList<SeedContentModel> contentItems = new ArrayList<>();
    private boolean canVideoWater;
    private String seedCover;
    private int seedType;
    private ContentIsSelectModel wateringRestriction;
    private int resultLimit;
    /** true when the new seed is created already published, false when it is only saved. */
    private boolean publish;

    /** Creates a new seed from the data of steps one and two. */
    public static void startCreate(Activity activity, int requestCode, int seedStyle, String seedName,
                                   boolean activeSeed, String startTimeActive, String endTimeActive,
                                   boolean hasMaxNum, int maxNum, String seedTipsId, String seedTipsName,
                                   ArrayList<SeedContentModel> contentItems, boolean canVideoWater,
                                   String seedCover, int seedType, ContentIsSelectModel wateringRestriction,
                                   String seedResult, int resultLimit) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedStepThreeActivity.class);
        intent.putExtra("isEdit", false);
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
        activity.startActivityForResult(intent, requestCode);
    }

    /** Publishes an existing, not yet published seed. */
    public static void startEdit(Activity activity, int requestCode, long seedId, int seedStyle, String seedName) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedStepThreeActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("seedName", seedName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_seed_step_three;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        loadIntentData();
        loadClasses();
    }

    private void initViews() {
        titleText.setText("发布设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("发布");

        allSchoolBox = (CheckBox) findViewById(R.id.cbAllSchool);
        classListView = (ListView) findViewById(R.id.lvClass);
        remarkEdit = (EditText) findViewById(R.id.etRemark);
        visibleScopeBox = (CheckBox) findViewById(R.id.cbVisibleScope);
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        classAdapter = new ClassChooseAdapter(this, classItems, selectedClassIds);
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a class toggles it; choosing any class drops the whole-school scope.
                String classId = classItems.get(position).getClassid();
                if (selectedClassIds.contains(classId)) {
                    selectedClassIds.remove(classId);
                } else {
                    selectedClassIds.add(classId);
                    allSchoolBox.setChecked(false);
                }
                classAdapter.notifyDataSetChanged();
            }
        });
        allSchoolBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedClassIds.clear();
                    classAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("isEdit", false);
        seedId = intent.getLongExtra("seedId", 0);
        seedStyle = intent.getIntExtra("seedStyle", 0);
        seedName = intent.getStringExtra("seedName");
        activeSeed = intent.getBooleanExtra("isActiveSeed", false);
        startTimeActive = intent.getStringExtra("startTimeActive");
        endTimeActive = intent.getStringExtra("endTimeActive");
        hasMaxNum = intent.getBooleanExtra("isMaxNum", false);
        maxNum = intent.getIntExtra("maxNum", 0);
        seedTipsId = intent.getStringExtra("seedTipsId");
        ArrayList<SeedContentModel> items = (ArrayList<SeedContentModel>) intent.getSerializableExtra("listData");
        if (items != null) {
            contentItems.addAll(items);
        }
        canVideoWater = intent.getBooleanExtra("canVideoWater", false);
        seedCover = intent.getStringExtra("seedCover");
        seedType = intent.getIntExtra("seedType", 0);
        wateringRestriction = (ContentIsSelectModel) intent.getSerializableExtra("contents");
        resultLimit = intent.getIntExtra("resultLimit", 0);
        // An existing seed is only published here; saving without publishing is for new seeds.
        saveButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        allSchoolBox.setChecked(true);
    }

    private void loadClasses() {
        showLoading();
        TeacherHomeApi homeApi = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
        homeApi.loadNoticeList(this);
    }

    /** 0 lets the whole school plant the seed, 1 only the chosen classes. */
    private int getPlantScope() {
        return allSchoolBox.isChecked() ? 0 : 1;
    }

    private String getScopeList() {
        return TextUtils.join(",", selectedClassIds);
    }

    private void submit(boolean publishSeed) {
        if (getPlantScope() == 1 && selectedClassIds.isEmpty()) {
            ToastUtils.show("请选择班级");
            return;
        }
        publish = publishSeed;
        String remark = remarkEdit.getText().toString().trim();
        int visibleScope = visibleScopeBox.isChecked() ? 1 : 0;
        showLoadingCancelable(false);
        if (editMode) {
            seedPresenter.updatePlant(this, seedId, getPlantScope(), getScopeList(), remark, visibleScope);
        } else {
            CreateSeedModel seedModel = new CreateSeedModel();
            seedModel.setPicture(seedStyle + "");
            seedModel.setName(seedName);
            seedModel.setRestrictionType(activeSeed ? 1 : 0);
            seedModel.setBeginDate(startTimeActive);
            seedModel.setEndDate(endTimeActive);
            seedModel.setHasPlantLimit(hasMaxNum);
            seedModel.setMaxPlant(maxNum);
            seedModel.setTag(seedTipsId);
            seedModel.setContentItems(contentItems);
            seedModel.setVideoWater(canVideoWater);
            seedModel.setCover(seedCover);
            seedModel.setType(seedType);
            seedModel.setWateringRestriction(wateringRestriction);
            seedModel.setResultLimit(resultLimit);
            seedModel.setPlantScope(getPlantScope());
            seedModel.setScopeList(getScopeList());
            seedModel.setRemark(remark);
            seedModel.setVisibleScope(visibleScope);
            seedModel.setPublish(publishSeed);
            seedModel.setVersion(0);
            String json = JsonUtils.toJson2(seedModel);
            LogUtils.getLogger().log(json);
            seedPresenter.updateJson(this, json);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                submit(true);
                break;
            case R.id.btnSave:
                submit(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (ApiUrls2.gradeHeadCode == requestCode) {
            GradeClassModel model = JsonUtils.fromJsonWithDefault(result, GradeClassModel.class, new GradeClassModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                classItems.clear();
                classItems.addAll(model.getDatainfo());
                classAdapter.notifyDataSetChanged();
            } else {
                showMessage(model.getMessage());
            }
        } else if (ApiUrls2.beanCreateCode == requestCode || ApiUrls2.beanPublishCode == requestCode) {
            CreateSeedVo model = JsonUtils.fromJsonWithDefault(result, CreateSeedVo.class, new CreateSeedVo());
            if (model.getCode() == 0) {
                long beanId = seedId;
                boolean canShare = false;
                if (model.getDatainfo() != null) {
                    if (model.getDatainfo().getBeanId() != 0) {
                        beanId = model.getDatainfo().getBeanId();
                    }
                    canShare = model.getDatainfo().isCanShare();
                }
                CreateSeedResultActivity.launch(this, !editMode && !publish, beanId, seedName,
                        remarkEdit.getText().toString().trim(), seedStyle, canShare);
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
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }
}
