/*
 * Lets a parent create a habit from a seed name and submit it, looking up the seed's dmid first.
 * When no dmid is known, the button calls searchByName. A reply with code 0 or 1 stores the
 * returned number as dmid and goes straight into submitHabit, so one tap runs both steps, and
 * later taps skip the search. Submission replies open PutHabitResultActivity according to their
 * code. A RESULT_OK from a screen started with request code 10 or 30 closes this page.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;

/**
 * 创建习惯种子
 */

public class HabitCreateActivity extends TitleBaseActivity {
    private TextView seedNameView;
    private Button optionButton;

    private int ruleType;

    private int guardianType;
    private String miidoId;
    private String seedName;
    /**
     * Empty until a search reply supplies it; while empty, the button searches instead of
     * submitting.
     */
    private String dmid;
    private SeedApi parentsSeedModel = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    /**
     * Started for a result with request code 20; the caller gets RESULT_OK only when a request-10
     * child returns it.
     */
    public static void start(Activity context, String miidoId, String seedName, int ruleType, int guardianType) {
        Intent intent = createIntent(miidoId, seedName, ruleType, guardianType);
        intent.setClass(context, HabitCreateActivity.class);
        context.startActivityForResult(intent, 20);
    }

    private static Intent createIntent(String miidoId, String seedName, int ruleType, int guardianType) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("seedName", seedName);
        intent.putExtra("ruleType", ruleType);
        intent.putExtra("guardianType", guardianType);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.habit_create_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitle();
        seedNameView = findViewById(R.id.tvSeedName);
        optionButton = findViewById(R.id.btnOption);
        optionButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleText.setText(R.string.habit_create_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    /**
     * ruleType defaults to 1 and guardianType to 2 when the caller omits them; ruleType alone
     * picks the button label.
     */
    private void initData() {
        ruleType = getIntent().getIntExtra("ruleType", 1);
        guardianType = getIntent().getIntExtra("guardianType", 2);
        miidoId = getIntent().getStringExtra("miidoId");
        seedName = getIntent().getStringExtra("seedName");
        seedNameView.setText(seedName);
        if (ruleType == 1) {
            optionButton.setText(R.string.habit_create_parents);
        } else {
            optionButton.setText(R.string.habit_create_teachers);
        }
    }

    /**
     * When isDialogDisabled is true the reply is dropped, so a late reply does not continue the
     * flow.
     */
    @Override
    public void onExecute(int action, String result) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (action == 77) {
                BaseModelInteger model = JsonUtils.fromJsonWithDefault(result, BaseModelInteger.class, new BaseModelInteger());
                if (model.getCode() == 0 || model.getCode() == 1) {
                    // datainfo is a number made into the string form used by later calls; a
                    // datainfo of 42 becomes "42", and submitting follows at once.
                    dmid = model.getDatainfo() + "";
                    submitHabit();
                } else {
                    // Any other code shows a generic failure and leaves dmid unset, so the next
                    // tap searches again.
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (action == 79) {
                BaseModel submitModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                // Codes 0 and 1 both open the result screen with 0 as its third argument.
                if (submitModel.getCode() == 0 || submitModel.getCode() == 1) {
                    PutHabitResultActivity.start(this, miidoId, 0, dmid);
                } else {
                    ToastUtils.show(submitModel.getMessage());
                }
            } else if (action == 78) {
                BaseModelString submitModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                // Codes 0, 1 and 2 open the result screen with 1, 2 and 3; the first two also pass
                // the returned string from datainfo.
                if (submitModel.getCode() == 0) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 1, dmid, submitModel.getDatainfo());
                } else if (submitModel.getCode() == 1) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 2, dmid, submitModel.getDatainfo());
                } else if (submitModel.getCode() == 2) {
                    PutHabitResultActivity.start(this, miidoId, 3, dmid);
                } else {
                    ToastUtils.show(submitModel.getMessage());
                }
            }
        }
    }

    /**
     * Needs dmid already set. With ruleType 1, guardianType 1 opens PlantSeedActivity and other
     * values call assignClass; other ruleType values call updateDesc with an empty string.
     */
    private void submitHabit() {
        if (ruleType == 1) {
            if (guardianType == 1) {
                PlantSeedActivity.launch(this, miidoId, dmid, seedName);
            } else {
                showLoading();
                parentsSeedModel.assignClass(this, miidoId, dmid);
            }
        } else {
            showLoading();
            parentsSeedModel.updateDesc(this, dmid, "");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnOption:
                // With no dmid yet, this tap only searches; the reply handler then carries on into
                // submitHabit.
                if (TextUtils.isEmpty(dmid)) {
                    showLoading();
                    parentsSeedModel.searchByName(this, seedName);
                } else {
                    submitHabit();
                }
                break;
        }
    }

}
