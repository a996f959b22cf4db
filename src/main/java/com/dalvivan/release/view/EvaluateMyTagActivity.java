/*
 * Manages a teacher's own list of reward or criticism items beside the school's shared list.
 * loadTags requests both lists for the type. onExecute refills myTags and schoolTags in place,
 * marks school items with uiType 1, and refreshes both grids, the move-to-head button and the edit
 * flags. Removing an item, copying a school item in and moving one to the head each send a
 * request, and a successful response triggers a full reload. New items are created in
 * EvaluateCreateEditTagActivity, and a RESULT_OK from that screen also reloads.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.TemplateTagAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.EvalMyTemplateModel;
import com.dalvivan.release.model.EvalTemplate;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价项
 */

public class EvaluateMyTagActivity extends TitleBaseActivity {
    private EvaluateApi templateApi = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    /**
     * Type 1 is reward and any other value is criticism; the value read defaults to 1 when the
     * extra is missing.
     */
    public static void launch(Activity activity, int requestCode, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, EvaluateMyTagActivity.class);
        intent.putExtra("viewType", type);
        activity.startActivityForResult(intent, requestCode);
    }

    private int viewType;

    /**
     * 0 is normal and 1 is editing. It is toggled by the title's right button and copied onto
     * every own item by updateEditButton.
     */
    private int editMode;

    private TextView toHeadView;
    private TextView addView;

    private TemplateTagAdapter myAdapter;
    private TemplateTagAdapter schoolAdapter;

    private final int maxCount = 10;

    /**
     * These lists are shared with the adapters, so they are cleared and refilled in place rather
     * than replaced.
     */
    private List<EvalTemplate> myTags = new ArrayList<EvalTemplate>();
    private List<EvalTemplate> schoolTags = new ArrayList<EvalTemplate>();

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_my_tag;
    }

    @Override
    protected void onAfterCreate(Bundle mSavedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(mSavedInstanceState);
        viewType = getIntent().getIntExtra("viewType", 1);
        initTitleBar();
        initViews();
        initAdapters();
        loadTags();

    }


    private void initTitleBar() {
        titleText.setText(getTypeText() + "项设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
    }

    private String getTypeText() {
        return viewType == 1 ? "奖励" : "批评";
    }

    /**
     * These are the limits shown in the heading and checked in onClick: 11 reward items or 7
     * criticism items.
     */
    private String getMaxCountText() {
        return viewType == 1 ? "11" : "7";
    }

    private void initViews() {
        ((TextView)findViewById(R.id.id_tv_my_title)).setText("我的常用"+getTypeText()+"项(最多"+getMaxCountText()+"项)");
        toHeadView = (TextView) findViewById(R.id.id_tv_to_head);
        toHeadView.setOnClickListener(this);

        addView = (TextView) findViewById(R.id.id_tv_add);
        addView.setOnClickListener(this);
    }

    private void initAdapters() {
        // This activity is also handed to each adapter. onClick later reads an EvalTemplate from
        // the clicked view's tag.
        myAdapter = new TemplateTagAdapter(this, myTags, this);
        schoolAdapter = new TemplateTagAdapter(this, schoolTags, this);

        ((GridView) findViewById(R.id.id_grid_view_my)).setAdapter(myAdapter);

        ((GridView) findViewById(R.id.id_grid_view_more)).setAdapter(schoolAdapter);
        editMode = 0;

    }

    private void loadTags() {
        showLoading();
        templateApi.loadWithType(this, viewType);
    }


    private void deleteTag(int id) {
        showLoading();
        templateApi.cancelTemplate(this, id);

    }

    private void addTag(int id) {
        showLoading();
        templateApi.copyTemplate(this, id);
    }

    private void moveToHead(int id) {
        showLoading();
        templateApi.deleteTemplate(this, id);
    }

    /**
     * Returns the first own item marked selected, or null when none is.
     */
    private EvalTemplate getSelectedTag() {
        for(int i=0; i<myTags.size(); i++) {
            if(myTags.get(i).isSelect()) {
                return myTags.get(i);
            }
        }

        return null;
    }

    /**
     * Clears every flag first, so at most one own item is selected at a time.
     */
    private void selectTag(EvalTemplate tplItem) {
        clearSelection();
        tplItem.setSelect(true);
        updateHeadButton();
        myAdapter.notifyDataSetChanged();
    }

    private void clearSelection() {
        for(int i=0; i<myTags.size(); i++) {
            myTags.get(i).setSelect(false);
        }
    }

    /**
     * Enables move-to-head only when the selected item is not already first; with no selection, it
     * is disabled. For example, selecting the third item enables it, and selecting the first
     * disables it.
     */
    private void updateHeadButton() {
        for(int i=0; i<myTags.size(); i++) {
            if(myTags.get(i).isSelect()) {
                if(i==0) {//当前已经在第一个
                    toHeadView.setEnabled(false);
                } else {
                    toHeadView.setEnabled(true);
                }
                return;
            }
        }

        toHeadView.setEnabled(false);
    }

    @Override
    public void onExecute(int actionId, String result) {
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        if (actionId == ServiceEndpoints.templateListCode) {
            EvalMyTemplateModel model = JsonUtils.fromJsonWithDefault(result, EvalMyTemplateModel.class, new EvalMyTemplateModel());

            if (model.getCode() == 0) {
                myTags.clear();
               myTags.addAll(model.getDatainfo().getMine());
               schoolTags.clear();
                schoolTags.addAll(model.getDatainfo().getSchool());

                // uiType 1 makes a tap on a school item copy it into the own list instead of
                // selecting it. Own items are left as parsed, and onClick selects only those with
                // uiType 0.
                for(int i=0; i<schoolTags.size(); i++) {
                    schoolTags.get(i).setUiType(1);
                }
                myAdapter.notifyDataSetChanged();
                schoolAdapter.notifyDataSetChanged();
                // The refill brings in new objects, so the button state and the edit flags are
                // computed again for them.
                updateHeadButton();
                updateEditButton();
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }

        } else if (actionId == ServiceEndpoints.delOwnTemplateCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

            if (model.getCode() == 0) {
                // Success reloads both lists from the server rather than changing them locally.
                loadTags();
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }

        } else if (actionId == ServiceEndpoints.addOwnTemplateCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

            if (model.getCode() == 0) {
                loadTags();
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }

        } else if (actionId == ServiceEndpoints.orderOwnTemplateCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

            if (model.getCode() == 0) {
                loadTags();
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                // The back arrow always returns RESULT_OK, so the caller may refresh.
                setResult(RESULT_OK);
                finish();
                break;


            case R.id.id_tv_to_head:
                EvalTemplate tplItem = getSelectedTag();
                if(tplItem != null) {
                    showLoading();
                    moveToHead(tplItem.getId());
                }
                break;

            case R.id.id_iv_close:
                tplItem = (EvalTemplate) view.getTag();
                // At least one own item must remain; with only one left, the removal is refused
                // with a toast.
                if(myTags.size()>1) {
                    showLoading();
                    deleteTag(tplItem.getId());
                } else {
                    ToastUtils.show("至少保留一个");
                }
                break;

            case R.id.id_view_item:
                tplItem = (EvalTemplate) view.getTag();
                // uiType 0 selects an own item and uiType 1 copies a school item; uiType 2 does
                // nothing.
                if(tplItem.getUiType() == 0) {
                    selectTag(tplItem);
                } else if(tplItem.getUiType() == 1) {
                    // Copying stops at the limit. For example, a reward list that already has 11
                    // items refuses another copy.
                    if(viewType==1 && myTags.size()>=11) {
                        ToastUtils.show("我的奖励项已满");
                        return;
                    }

                    if(viewType==2 && myTags.size()>=7) {
                        ToastUtils.show("我的批评项已满");
                        return;
                    }
                    showLoading();
                    addTag(tplItem.getId());
                } else if(tplItem.getUiType() == 2) {

                }
                break;

            case R.id.id_tv_add:
                // Opens the create screen for this type with mode 0 and no template.
                // onActivityResult reloads when it returns RESULT_OK for requestCode 10.
                EvaluateCreateEditTagActivity.launch(this, 10, 0, viewType, null);
                break;

            case R.id.ID_VIEW_TITLE_RIGHT:
                // Switches between 0 and 1, and updateEditButton relabels the button and updates
                // every own item's edit flag.
                editMode = (editMode == 0) ? 1 : 0;
                updateEditButton();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==10 && resultCode==RESULT_OK) {
            loadTags();
        }
    }

    /**
     * In edit mode, back first leaves edit mode; a second back finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        exitEditOrFinish();
    }

    private void updateEditButton() {
        if(editMode == 0) {
            titleRightText.setText("编辑");
        } else {
            titleRightText.setText("完成");
        }

        for(int i=0; i<myTags.size(); i++) {
            myTags.get(i).setEdit(editMode==1);
        }
        myAdapter.notifyDataSetChanged();
    }

    private void exitEditOrFinish() {
        if(editMode == 1) {
            editMode = 0;
            updateEditButton();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
