package com.galrerex.miido.answer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

/**
 * Reports a question (type 20), an answer (21) or a comment (22): the user picks a reason and may
 * add a few words, which are sent with the reported item's id.
 */
public class AnswerReportActivity extends TitleBaseActivity {

    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);

    private ListView reasonList;
    private EditText contentEdit;
    private String[] reasons;
    private int businessId;
    private int reportType;

    public static void start(Context context, int businessId, int reportType) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerReportActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("reportType", reportType);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_report;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        titleText.setText("举报");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("提交");

        businessId = getIntent().getIntExtra("businessId", 0);
        reportType = getIntent().getIntExtra("reportType", 0);

        reasons = getResources().getStringArray(R.array.answer_report_reasons);
        reasonList = (ListView) findViewById(R.id.lvReason);
        reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reasonList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, reasons));
        contentEdit = (EditText) findViewById(R.id.etReportContent);
        contentEdit.setFilters(TextInputFilters.getLengthFilters(200));
    }

    @Override
    public void onExecute(int taskId, String json) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (taskId == 284) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                ToastUtils.show("举报成功，我们会尽快处理");
                finish();
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            int checked = reasonList.getCheckedItemPosition();
            if (checked == ListView.INVALID_POSITION) {
                ToastUtils.show("请选择举报原因");
                return;
            }
            // The chosen reason comes first; the user's own words, if any, follow it.
            String reason = reasons[checked];
            String content = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                reason = reason + "：" + content;
            }
            showLoading();
            answerService.reportContent(this, businessId, reportType, reason);
        }
    }
}
