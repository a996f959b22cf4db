/*
 * Lists reward and criticism evaluation templates loaded through loadMeta, showing one or both
 * grids according to viewType. A tapped template is handled according to viewMode. Mode 0 returns
 * it as the result, mode 1 opens the edit screen, and mode 2 sends copyTemplate and returns it
 * when an addOwnTemplateCode response arrives. The add buttons open the create screen, and a
 * RESULT_OK from the create or edit screen reloads the templates. selectedTemplate carries the
 * tapped item to returnSelected, which puts it into the result Intent under "template".
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.TemplateTagAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.EvalTemplate;
import com.dalvivan.release.model.EvalTemplateModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateTagActivity extends TitleBaseActivity {
    /**
     * Requests are sent with this activity as the callback, and responses are handled in
     * onExecute.
     */
    private EvaluateApi releaseManager = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    private TextView addRewardView;
    private TextView addCriticismView;

    private View rewardSection;
    private View criticismSection;

    private List<EvalTemplate> rewardList = new ArrayList<>();
    private List<EvalTemplate> criticismList = new ArrayList<>();
    private TemplateTagAdapter rewardAdapter;
    private TemplateTagAdapter criticismAdapter;
    private GridView rewardGrid;
    private GridView criticismGrid;

    /**
     * Set on every item tap before any action, so returnSelected returns the last tapped template.
     * This holds even when it is called later from the copy response.
     */
    private EvalTemplate selectedTemplate;

    /**
     * 请求码，新建快评项
     */
    private final int requestCreateTag = 10;
    /**
     * Request code for the edit screen; onActivityResult reloads templates for either request
     * code.
     */
    private final int requestEditTag = 11;

    /**
     * 0 所有
     * 1 奖励
     * 2 批评
     */
    private int viewType = 0;

    /**
     * 模式
     * 0 选择后返回
     * 1 编辑
     * 2 添加为自己的评价项后返回
     */
    private int viewMode = 0;


    /**
     * The caller's request code is the one its onActivityResult receives. The extras are read back
     * in onAfterCreate, with 0 as the default.
     */
    public static void start(Activity context, int requestCode, int viewMode, int viewType) {
        Intent t = new Intent();
        t.setClass(context, EvaluateTagActivity.class);
        t.putExtra("viewMode", viewMode);
        t.putExtra("viewType", viewType);
        context.startActivityForResult(t, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_tag;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        // With no extras, both defaults are 0: all types shown, and a tap selects and returns.
        viewType = getIntent().getIntExtra("viewType", 0);
        viewMode = getIntent().getIntExtra("viewMode", 0);

        initTitle();

        initViews();


        initAdapters();

        loadTemplates();
    }

    private void initTitle() {
        // Edit mode gets a fixed title. Other modes name the type, for example "选择奖励项" for
        // viewType 1.
        if (viewMode == 1) {
            titleText.setText("学校评价项设置");

        } else {
            titleText.setText("选择" + getTypeName() + "项");
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.id_tv_hint);
        SpannableString spannableString = new SpannableString(tv.getText());
        // Colors the first four characters of the layout's hint text. The text must be at least
        // four characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#feae03")),
                0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);

        addRewardView = (TextView) findViewById(R.id.id_tv_add_reward);
        addRewardView.setOnClickListener(this);
        addCriticismView = (TextView) findViewById(R.id.id_tv_add_criticism);
        addCriticismView.setOnClickListener(this);


        rewardSection = findViewById(R.id.id_view_reward);
        criticismSection = findViewById(R.id.id_view_criticism);

    }

    private void initAdapters() {
        // Both adapters get this activity as the click listener, so item taps reach onClick with
        // the template in the view tag.
        rewardAdapter = new TemplateTagAdapter(this, rewardList, this);
        criticismAdapter = new TemplateTagAdapter(this, criticismList, this);

        rewardGrid = (GridView) findViewById(R.id.id_grid_view_reward);
        rewardGrid.setAdapter(rewardAdapter);

        criticismGrid = (GridView) findViewById(R.id.id_grid_view_criticism);
        criticismGrid.setAdapter(criticismAdapter);

    }

    private String getTypeName() {
        return viewType == 1 ? "奖励" : (viewType == 2 ? "批评" : "评价");
    }

    private void loadTemplates() {
        showLoading();

        releaseManager.loadMeta(this);
    }

    /**
     * Shows loading and sends copyTemplate with the template id. The selection is returned once
     * onExecute sees the addOwnTemplateCode response.
     */
    private void deleteTemplate(int id) {
        showLoading();

        releaseManager.copyTemplate(this, id);
    }


    @Override
    public void onExecute(int what, String jsonString) {
        // Each response ends the loading state started by loadTemplates or deleteTemplate.
        if (isDialogDisabled()) return;
        dismissLoading();

        if (what == ServiceEndpoints.allTemplateCode) {
            EvalTemplateModel model = JsonUtils.fromJsonWithDefault(jsonString, EvalTemplateModel.class, new EvalTemplateModel());

            if (model.getCode() == 0) {
                // The lists are cleared first, so a reload after a create or edit replaces the
                // templates instead of duplicating them.
                rewardList.clear();
                rewardList.addAll(model.getDatainfo().getReward());

                criticismList.clear();
                criticismList.addAll(model.getDatainfo().getCriticism());

                rewardAdapter.notifyDataSetChanged();
                criticismAdapter.notifyDataSetChanged();

                // Sections are only made visible here, after data arrives. viewType 1 shows
                // reward, 2 shows criticism, and any other value shows both.
                if (viewType == 1) {
                    rewardSection.setVisibility(View.VISIBLE);
                    rewardGrid.setVisibility(View.VISIBLE);
                } else if (viewType == 2) {
                    criticismSection.setVisibility(View.VISIBLE);
                    criticismGrid.setVisibility(View.VISIBLE);
                } else {
                    rewardSection.setVisibility(View.VISIBLE);
                    rewardGrid.setVisibility(View.VISIBLE);

                    criticismSection.setVisibility(View.VISIBLE);
                    criticismGrid.setVisibility(View.VISIBLE);
                }
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }
        } else if (what == ServiceEndpoints.addOwnTemplateCode) {
            // The parsed result's code is not checked, so the selection is returned whatever the
            // server answered.
            JsonUtils.fromJsonWithDefault(jsonString, BaseModel.class, new BaseModel());
            returnSelected();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_add_reward: {
                // Type 1 opens the create screen for a reward template and type 2 for a criticism
                // template, matching viewType's numbering. No template is passed.
                EvaluateCreateEditTagActivity.launch(this, requestCreateTag, 0, 1, null);
                break;
            }
            case R.id.id_tv_add_criticism: {
                EvaluateCreateEditTagActivity.launch(this, requestCreateTag, 0, 2, null);
                break;
            }
            case R.id.id_view_item: {
                EvalTemplate item = (EvalTemplate) v.getTag();

                selectedTemplate = item;

                // Only items with uiType 0 act on a tap; uiType 2 does nothing.
                if (item.getUiType() == 0) {
                    if (viewMode == 0) {
                        returnSelected();
                    } else if (viewMode == 1) {
                        // The edit screen receives the tapped template and its own type.
                        EvaluateCreateEditTagActivity.launch(this, requestEditTag, 1, item.getType(), item);
                    }else if(viewMode==2) {
                        deleteTemplate(item.getId());
                    }
                } else if (item.getUiType() == 2) {
                }

                break;
            }
            case R.id.ID_VIEW_TITLE_LEFT: {
                setResult(RESULT_CANCELED);
                this.finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the create and edit screens matter here, and a reload happens only on
        // RESULT_OK.
        if (requestCode == requestCreateTag || requestCode == requestEditTag) {
            if (resultCode == RESULT_OK) {
                loadTemplates();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button cancels, the same as the title back button.
        setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Finishes with RESULT_OK and the last tapped template under "template", for the starting
     * activity's onActivityResult.
     */
    private void returnSelected() {
        Intent intent = new Intent();

        intent.putExtra("template", selectedTemplate);

        setResult(RESULT_OK, intent);
        finish();
    }
}
