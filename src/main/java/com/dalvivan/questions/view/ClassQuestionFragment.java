/*
 * Shows the questions of one class in a pull-to-refresh list, with a pair of create and import
 * buttons toggled by an add icon and an options dialog opened by a long press. The class id and
 * name come from the fragment arguments in initData and are passed to every request and to each
 * screen opened from here. Each resume reloads the list through the QuestionApi presenter, which
 * answers through onExecute, onNetworkError or onError. onExecute tells list loads apart from the
 * dialog action's response by request code. The questions list is created once, given to the
 * adapter, and changed in place before each notifyDataSetChanged.
 */
package com.dalvivan.questions.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.adapter.QuestionClassAdapter;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.QuestionClassModel;
import com.dalvivan.questions.model.QuestionDetailModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassQuestionFragment extends BaseFragment2 {

    private Button createButton;
    private Button importButton;
    private ImageView addButton;

    /**
     * True while the create and import buttons should be shown; the add icon flips it and
     * updateButtonsVisibility applies it.
     */
    private boolean buttonsExpanded;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private String classId;

    private String className;

    private QuestionClassAdapter adapter;

    private QuestionApi presenter;

    /**
     * Built on the first long press and reused afterwards, so its content view is attached only
     * once.
     */
    private Dialog optionsDialog;

    /**
     * Created once in the constructor and never replaced, because the adapter is built on this
     * same list and later updates clear and refill it in place.
     */
    private List<QuestionDetailModel.DatainfoBean> questions;

    /**
     * Row chosen by the last long press. The dialog action and the removal after a request code
     * 102 success both read it at the time they run.
     */
    private int selectedPosition = 0;

    /**
     * Set up at construction so the presenter and list exist before initView builds the adapter on
     * the list.
     */
    public ClassQuestionFragment() {
        presenter = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);
        questions = new ArrayList<QuestionDetailModel.DatainfoBean>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_question_class_tab;
    }

    @Override
    protected void initView(View v) {
        createButton = (Button) v.findViewById(R.id.btnCreateQuestion);
        createButton.setOnClickListener(this);
        importButton = (Button) v.findViewById(R.id.btnImportQuestion);
        importButton.setOnClickListener(this);
        addButton = (ImageView) v.findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);

        initListView(v);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments is read without a null check, so the fragment must be created with a Bundle
        // holding classId and className.
        Bundle bt = getArguments();
        classId = bt.getString("classId");
        className = bt.getString("className");

        // With buttonsExpanded still false this hides the create and import buttons, playing the
        // slide-out animation only if the layout had them visible.
        updateButtonsVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list reloads on every resume so that changes made in opened screens appear. The
        // loading dialog shows only while nothing is listed yet; otherwise the refresh is silent.
        if(questions != null && questions.size()>0){
            loadQuestions(false);
        }else {
            loadQuestions(true);
        }
    }

    private void initListView(View v){
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadQuestions(true);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row positions include the pull-to-refresh header views, so subtracting them
                // gives the index into questions. With one header, tapping the first question
                // gives 1 - 1 = 0, while tapping the header gives a negative index that
                // openQuestionDetail ignores.
                int headerCount = listView.getHeaderViewsCount();
                openQuestionDetail(position - headerCount);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = listView.getHeaderViewsCount();
                showItemDialog(position - headerCount);
                // Returning true consumes the long press, so no item click is delivered for the
                // same touch.
                return true;
            }
        });

        // Only pulling down from the top triggers a refresh; there is no loading at the end of the
        // list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter field outlives the view, so a rebuilt view reuses the existing adapter and
        // its rows.
        if (adapter == null) {
            adapter = new QuestionClassAdapter(getActivity(), questions);
        }
        refreshListView.setAdapter(adapter);
    }

    private void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void openQuestionDetail(int position){
        // Opens the detail screen with this fragment as the caller, passing the row's question id
        // and the row's own id as strings.
        if(position>=0)
            QuestionDetailActivity.startFromFragment(this,classId,className,1,"",questions.get(position).getQuestion().getId()+"",questions.get(position).getId()+"");
    }

    public void showItemDialog(int position){
        if(position>=0) {
            selectedPosition = position;
            showOptionsDialog();
        }
    }

    public void loadQuestions(boolean show){
        if(show)
            showLoadingDialog();
        presenter.fetchQuestionsByClass(this, classId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Responses that arrive after the fragment is detached are dropped without touching views.
        if (isDetached())
            return;
        dismissLoadingDialog();
        // The loading dialog and the pull spinner are ended before parsing, so they close on
        // failures too.
        refreshListView.onRefreshComplete();

        // Request code 93 carries the class question list. A null or empty datainfo still clears
        // the list, which leaves it empty.
        if (requestCode == 93) {
            QuestionClassModel model = JsonUtils.fromJsonWithDefault(result,
                    QuestionClassModel.class, new QuestionClassModel());
            if (model.getCode() == 0) {
                //操作成功
                questions.clear();
                if(model.getDatainfo()!=null&&model.getDatainfo().size()>0){
                    questions.addAll(model.getDatainfo());
                }
                refreshAdapter();
            }
            else {
                //操作失败
                ToastUtils.show(R.string.operation_fail);
            }
        } else if(requestCode == 102){
            BaseModel model = JsonUtils.fromJsonWithDefault(result,
                    BaseModel.class, new BaseModel());
            // On success the row at selectedPosition is removed locally instead of reloading the
            // whole list.
            if (model.getCode() == 0) {
                //操作成功
                questions.remove(selectedPosition);
                refreshAdapter();
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
            }
            else {
                //操作失败
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onNetworkError(int err) {
        super.onNetworkError(err);
        if (isDetached())
            return;
        dismissLoadingDialog();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onError(int id, VolleyError error) {
        super.onError(id, error);
        if (isDetached())
            return;
        dismissLoadingDialog();
        refreshListView.onRefreshComplete();
    }

    /**
     * createButton's visibility stands for both buttons. The check makes repeated calls with the
     * same state do nothing, so an animation plays only on a real change.
     */
    private void updateButtonsVisibility() {
        if(buttonsExpanded)
        {
            if(createButton.getVisibility() != View.VISIBLE){
                addButton.setBackgroundResource(R.drawable.dt_xj_no);
                createButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_btn_left_in));
                createButton.setVisibility(View.VISIBLE);
                importButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_btn_right_in));
                importButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (createButton.getVisibility() != View.GONE){
                addButton.setBackgroundResource(R.drawable.dt_xj);
                createButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_btn_left_out));
                createButton.setVisibility(View.GONE);
                importButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_btn_right_out));
                importButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivAdd: {
                // Each tap on the add icon flips the state and animates the buttons in or out.
                buttonsExpanded = !buttonsExpanded;
                updateButtonsVisibility();
            }
            break;
            case R.id.btnCreateQuestion:
                CreateQuestionActivity.startFromFragment(this,classId,className);
                break;
            case R.id.btnImportQuestion:
                QuestionLibActivity.start(this, classId,className);
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dismissed first, so it closes whether or not a request follows.
            optionsDialog.dismiss();
            switch (position) {
                case 0:
                    showLoadingDialog();
                    // Only the first entry sends a request, using the id of the long-pressed row.
                    // The loading dialog then stays until one of the response callbacks dismisses
                    // it.
                    presenter.postQuestionById(ClassQuestionFragment.this,questions.get(selectedPosition).getId()+"");
                    break;
                default:
                    break;
            }
        }
    };

    private void showOptionsDialog() {
        if (optionsDialog == null) {
            optionsDialog = new AlertDialog.Builder(getActivity())
                    .create();
            View dialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layer_list_diaolog, null);
            String[] items = getResources().getStringArray(R.array.question_list_remove);
            ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.item_list_dialog_blue, items);
            // The title view acts as a cancel control that only dismisses the dialog.
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.titleView);
            tvCancel.setText(com.m7.imkfsdk.R.string.cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsDialog.dismiss();
                }
            });
            ListView listView = (ListView) dialogView
                    .findViewById(android.R.id.list);
            listView.setAdapter(itemAdapter);
            listView.setOnItemClickListener(dialogItemClickListener);
            // show() runs before addContentView, so the list is added to a dialog window that
            // already exists.
            optionsDialog.show();
            optionsDialog.addContentView(dialogView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            optionsDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK and a code extra of 1 opens the create screen again. Any
        // other result is ignored, and a missing code extra counts as 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getIntExtra("code",0)==1) {
                   CreateQuestionActivity.startFromFragment(this,classId,className);
                }
            }
        }
    }
}
