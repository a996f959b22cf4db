/*
 * Lists the students who answered one question correctly or wrongly, switched by a radio group.
 * initData reads the extras, preselects the tab from lookType and loads the answers. Each reply is
 * cached in answerModel, and refreshList copies its right or wrong list into the adapter's backing
 * list. Switching tabs reuses that cache without a new request, while pull-to-refresh fetches it
 * again.
 */
package com.dalvivan.questions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.adapter.StudentAnswerAdapter;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.AnswerStuModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerStuActivity extends TitleBaseActivity {

    /**
     * Replies return through onExecute, onError and onNetworkError because this activity is passed
     * as the callback.
     */
    private QuestionApi questionService = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);

    private PullToRefreshListView pullListView;
    private ListView listView;
    private StudentAnswerAdapter adapter;

    private RadioGroup radioGroup;

    private String classId;
    private String className;
    private int lookType;
    private String questionNo;
    /**
     * Chooses which cached list is shown and whether the adapter's text is enabled; kept in step
     * with the checked radio button.
     */
    private boolean showRight = true;
    private List<AnswerStuModel.DatainfoBean.ListBean> dataList = new ArrayList<AnswerStuModel.DatainfoBean.ListBean>();
    /**
     * Last parsed reply; null until the first response arrives, so refreshList does nothing before
     * then.
     */
    private AnswerStuModel answerModel;

    /**
     * Plain start with no result; lookType 1 opens the correct tab and any other value opens the
     * wrong tab.
     */
    public static void start(Context context, String classId, String className, String questionNo, int lookType) {
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("question_no", questionNo);
        intent.putExtra("lookType", lookType);
        intent.setClass(context, AnswerStuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_question_answer_stu_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initBase();
        initData();
    }

    private void initBase() {
        initTitleBar();
        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        initList();
    }

    private void initTitleBar() {
        titleText.setText("答题结果");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        questionNo = getIntent().getStringExtra("question_no");
        lookType = getIntent().getIntExtra("lookType", 0);
        showRight = (lookType == 1);
        titleText.setText(className);
        // The tab is checked before the listener is attached, so this first check does not call
        // refreshList before any data exists.
        radioGroup.check(showRight ? R.id.ID_RB_STU_RIGHT : R.id.ID_RB_STU_ERROR);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showRight = checkedId == R.id.ID_RB_STU_RIGHT;
                refreshList();
            }
        });
        loadData(true);
    }

    private void initList() {
        pullListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = pullListView.getRefreshableView();
        // Pull-to-refresh reloads with a loading dialog; each callback calls onRefreshComplete to
        // end the pull animation.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

        });
        // Only pulling down from the top is enabled, so there is no loading from the end of the
        // list.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (adapter == null) {
            adapter = new StudentAnswerAdapter(this, dataList);
        }
        pullListView.setAdapter(adapter);
    }

    /**
     * Refills dataList in place from the right or wrong list, treating a null list as empty; text
     * is enabled for the right list and disabled for the wrong one.
     */
    private void refreshList() {
        if (answerModel != null && answerModel.getDatainfo() != null) {
            if (showRight) {
                dataList.clear();
                if (answerModel.getDatainfo().getrList() != null) {
                    dataList.addAll(answerModel.getDatainfo().getrList());
                }
                if (adapter != null) {
                    adapter.setTextEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                dataList.clear();
                if (answerModel.getDatainfo().getwList() != null) {
                    dataList.addAll(answerModel.getDatainfo().getwList());
                }
                if (adapter != null) {
                    adapter.setTextEnabled(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 加载学生答案列表
     *
     * @param showDialog 是否显示加载窗口
     */
    public void loadData(boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        questionService.fetchQuestionAnswerByNo(this, questionNo);
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if (isDialogDisabled()) return;
        dismissLoading();
        pullListView.onRefreshComplete();
        // Only code 103 is handled; answerModel is replaced even when the code is non-zero, but
        // the list is refreshed only on code 0.
        if (requestCode == 103) {
            answerModel = JsonUtils.fromJsonWithDefault(json, AnswerStuModel.class, new AnswerStuModel());
            if (answerModel.getCode() == 0) {
                refreshList();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // The base class handles the error first; then, unless isDialogDisabled() is true, the
        // loading dialog and the pull animation are closed.
        super.onError(requestCode, error);
        if (isDialogDisabled()) return;
        dismissLoading();
        pullListView.onRefreshComplete();
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isDialogDisabled()) return;
        dismissLoading();
        pullListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled, and it just closes the screen.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

}
