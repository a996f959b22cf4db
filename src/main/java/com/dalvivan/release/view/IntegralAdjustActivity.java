/*
 * Lets the user add or remove a number of points, with a reason and an optional tag, for one
 * student passed in or for students picked on another screen, then submits the change through the
 * release presenter. Tag lists, reason templates and the submission all answer through onExecute,
 * which switches on the response code and stores lists in fields that the click handlers reuse.
 * Reason and tag lists load lazily: a tap with no cached list sends a request, and the response
 * opens the dialog. A successful submission sets RESULT_OK and closes the screen.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.adapter.PopItemAdapter;
import com.dalvivan.release.adapter.StringItemAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.PopModel;
import com.dalvivan.release.model.TagModel;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

import java.util.HashSet;

/**
 * 积分调整
 */
public class IntegralAdjustActivity extends TitleBaseActivity implements TextWatcher {


    /**
     * Add and remove work as a two-way switch: the click handlers keep at most one of them
     * checked. The checked one picks the operation that is sent and the reason list that is used.
     */
    private CheckBox addCheckBox;
    private CheckBox removeCheckBox;
    private RelativeLayout studentLayout;
    private TextView adjustObjectView;
    private TextView studentNameView;
    private TextView studentNamesView;
    private TextView miidoView;
    private TextView causeView;
    private TextView causeCountView;
    private ImageView arrowView;
    private EditText miidoNumInput;
    private EditText causeInput;
    /**
     * Student passed in through the intent; when it is null, the screen works on the set picked in
     * SelectStudent instead.
     */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student;
    /**
     * Ids returned by SelectStudent; null until the first successful pick.
     */
    private HashSet<String> selectedIds;
    private CustomDialog exitDialog;
    private Dialog addReasonDialog;
    private Dialog removeReasonDialog;


    private RelativeLayout tagLayout;
    private TextView tagView;
    /**
     * Stays null until a tag response arrives with code 0, and is set back to null on a failed
     * one, so the next tap on the tag row fetches the list again.
     */
    private TagModel tagModel = null;
    /**
     * Sent with the submission; null if no tag was picked.
     */
    private String selectedTag;
    private Dialog tagDialog;

    private EvaluateApi presenter = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);
    /**
     * Reason templates are cached per direction; null means the list is not loaded yet or the last
     * load failed.
     */
    private PopModel addReasons = null;
    private PopModel removeReasons = null;
    /**
     * Read from the intent extra person_type, with 1 as the default. It is passed to each
     * presenter call, and when it is 1 the notice dialog is shown on open.
     */
    private int personType = 1;
    // 1：传入单个学生，2：需选择学生
    private int studentMode = 1;


    /**
     * Limits for the cause text length and for the largest count allowed when adding and when
     * removing.
     */
    private int maxCauseLength = 60;
    private int maxAddCount = 50;
    private int maxRemoveCount = 100;

    /**
     * Set when the tag row is tapped before the list is loaded, so the response handler opens the
     * dialog when the list arrives instead of only caching it.
     */
    private boolean pendingTagLoad = false;

    /**
     * The position indexes the same list that the dialog's adapter was built from.
     */
    AdapterView.OnItemClickListener tagItemClickListener = (AdapterView.OnItemClickListener) (parent, view, position, id) -> {
        selectedTag = tagModel.getDatainfo().get(position);
        tagView.setText(selectedTag);
        tagDialog.dismiss();
    };


    AdapterView.OnItemClickListener addReasonClickListener = (AdapterView.OnItemClickListener) (parent, view, position, id) -> {
        // Fills the cause field with the chosen template and puts the cursor after its trimmed
        // text; the user can still edit it.
        causeInput.setText(addReasons.getDatainfo().get(position).getContent());
        causeInput.setSelection(causeInput.getText().toString().trim().length());
        addReasonDialog.dismiss();
    };


    AdapterView.OnItemClickListener removeReasonClickListener = (AdapterView.OnItemClickListener) (parent, view, position, id) -> {
        causeInput.setText(removeReasons.getDatainfo().get(position).getContent());
        causeInput.setSelection(causeInput.getText().toString().trim().length());
        removeReasonDialog.dismiss();
    };


    /**
     * Opens with request code 0; the caller gets RESULT_OK only after a submission succeeds.
     * Passing null data makes the user pick the students.
     */
    public static void start(Activity activity, AppraiseInfoModel.DatainfoEntity.StudentsEntity data, int type) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("person_type", type);
        intent.setClass(activity, IntegralAdjustActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_adjust;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The views must exist before initData runs, because it writes into them.
        initViews();
        initData();
        if (personType == 1) {
            showExitDialog();
        }

    }

    private void initViews() {
        initTitleBar();
        addCheckBox = (CheckBox) findViewById(R.id.cbAdd);
        addCheckBox.setOnClickListener(this);
        removeCheckBox = (CheckBox) findViewById(R.id.cbRemove);
        removeCheckBox.setOnClickListener(this);
        studentLayout = (RelativeLayout) findViewById(R.id.rlAdjustStudent);
        studentLayout.setOnClickListener(this);
        adjustObjectView = (TextView) findViewById(R.id.tvAdjustObject);
        studentNameView = (TextView) findViewById(R.id.tvStudentName);
        studentNamesView = (TextView) findViewById(R.id.tvStudentNames);
        miidoView = (TextView) findViewById(R.id.tvAdjustMiido);
        causeView = (TextView) findViewById(R.id.tvAdjustCause);
        causeView.setOnClickListener(this);
        causeCountView = (TextView) findViewById(R.id.tvAdjustCauseNum);
        arrowView = (ImageView) findViewById(R.id.ivRight);
        miidoNumInput = (EditText) findViewById(R.id.etAdjustMiidoNum);
        // The count field is limited to 5 characters, so the parse on submit stays within int
        // range.
        miidoNumInput.setFilters(TextInputFilters.getLengthFilters(5));
        causeInput = (EditText) findViewById(R.id.etAdjustCause);
        // The same maxCauseLength drives both this filter and the counter in onTextChanged.
        causeInput.setFilters(TextInputFilters.getLengthFilters(maxCauseLength));
        causeInput.addTextChangedListener(this);

        tagLayout = (RelativeLayout) findViewById(R.id.ID_RL_TAG);
        tagView = (TextView) findViewById(R.id.ID_TV_TAG);
        tagLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.honor_integral_adjust);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
    }

    private void initData() {
        student = (AppraiseInfoModel.DatainfoEntity.StudentsEntity) getIntent().getSerializableExtra("data");
        personType = getIntent().getIntExtra("person_type", 1);
        // Mode 1 shows a fixed name with no arrow and no pressed state. Mode 2 shows the picked
        // names and lets the row open SelectStudent.
        studentMode = student == null ? 2 : 1;
        if (studentMode == 1) {
            studentNamesView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            studentNameView.setVisibility(View.VISIBLE);
            studentLayout.setBackgroundResource(com.galrerex.miido.lib.R.drawable.list_item_normal);
            studentNameView.setText(student.getName());
        } else {
            studentNamesView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            studentNameView.setVisibility(View.GONE);
            studentLayout.setBackgroundResource(com.galrerex.miido.lib.R.drawable.list_item_selector);
        }
        // Fetches the tag list early so the tag dialog can usually open without waiting.
        presenter.loadTypeList(this, personType);
    }

    @Override
    public void onExecute(int evaluationCode, String params) {
        // When isDialogDisabled() is true, the response is ignored entirely.
        if (!isDialogDisabled()) {
            dismissLoading();
            if(evaluationCode == ServiceEndpoints.evalTemplateCode){
                // The template response does not say which list it holds, so the box checked when
                // it arrives decides where it is stored. The request for type 1 is made while add
                // is checked.
                if(addCheckBox.isChecked()) {
                    addReasons = JsonUtils.fromJsonWithDefault(params, PopModel.class, new PopModel());
                    JsonUtils.fromJsonWithDefault(params, PopModel.class, new PopModel());
                    if (addReasons.getCode() == 0) {
                        showAddReasonDialog();
                    } else {
                        ToastUtils.show(R.string.honor_error_get_template);
                        addReasons = null;
                    }
                }else{
                    removeReasons = JsonUtils.fromJsonWithDefault(params, PopModel.class, new PopModel());
                    if (removeReasons.getCode() == 0) {
                        showRemoveReasonDialog();
                    } else {
                        ToastUtils.show(R.string.honor_error_get_template);
                        removeReasons = null;
                    }
                }
            }else if (evaluationCode == ServiceEndpoints.gradeSenderCode) {
                BaseModel model = JsonUtils.fromJsonWithDefault(params, BaseModel.class, new BaseModel());
                if (model.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }else if(evaluationCode == 150){
                // 标签列表
                tagModel = JsonUtils.fromJsonWithDefault(params, TagModel.class, new TagModel());
                if (tagModel.getCode() == 0) {
                    // Only a tap on the tag row opens the dialog here; the first load from
                    // initData just caches the list.
                    if (pendingTagLoad) {
                        pendingTagLoad = false;
                        showTagDialog();
                    }
                } else {
                    tagModel = null;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // The checks run in order and stop at the first failure with a toast: a direction
                // is chosen, student names are present, the count is numeric and nonzero and
                // within the limit for that direction, and the reason is not empty.
                if (addCheckBox.isChecked() || removeCheckBox.isChecked()) {
                    String names = null;
                    if (student == null) {
                        names = studentNamesView.getText().toString().trim();
                    } else {
                        names = student.getName();
                    }
                    if (names != null && !names.isEmpty()) {
                        String miidoNum = miidoNumInput.getText().toString().trim();
                        if (!AppUtils.isNumeric(miidoNum)) {
                            ToastUtils.show(R.string.honor_add_null_alert);
                            break;
                        }
                        // Example: adding 60 fails against the limit of 50, while removing 60
                        // passes against the limit of 100.
                        int totalCount = Integer.parseInt(miidoNum);
                        if (totalCount == 0) {
                            ToastUtils.show(R.string.honor_miido_count_zero);
                            break;
                        }
                        if (addCheckBox.isChecked()) {
                            if (totalCount > maxAddCount) {
                                ToastUtils.show(getResources().getString(R.string.honor_add_max_alert, maxAddCount + ""));
                                break;
                            }
                        } else {
                            if (totalCount > maxRemoveCount) {
                                ToastUtils.show(getResources().getString(R.string.honor_remove_max_alert, maxRemoveCount + ""));
                                break;
                            }
                        }
                        String content = causeInput.getText().toString().trim();
                        if (content != null && !content.isEmpty()) {
                            String mergeIds;
                            if (student != null) {
                                mergeIds = student.getMiidoid();
                            } else {
                                // Joins the selected ids with commas in the set's iteration order,
                                // so {7, 9} gives 7,9, and then drops the trailing comma. An empty
                                // set gives an empty string.
                                StringBuffer buffer = new StringBuffer();
                                for (Object obj : selectedIds) {
                                    buffer.append(obj);
                                    buffer.append(",");
                                }
                                mergeIds = buffer.toString();
                                if (!mergeIds.isEmpty()) {
                                    mergeIds = mergeIds.substring(0, mergeIds.length() - 1);
                                }
                            }
                            showLoading();
                            // Operation 3 means add and 4 means remove. The response comes back to
                            // onExecute under gradeSenderCode.
                            presenter.submitEvaluation(this, personType, addCheckBox.isChecked() ? 3 : 4, mergeIds, content, totalCount, 0,selectedTag);
                        } else {
                            ToastUtils.show(R.string.honor_adjust_reason_is_empty);
                        }
                    } else {
                        ToastUtils.show(R.string.honor_hint_stu_is_empty);
                    }
                } else {
                    ToastUtils.show(R.string.honor_choose_add_or_remove);
                }
                break;
            case R.id.cbAdd:
                // Tapping one box clears the other if the other is checked. Tapping the only
                // checked box checks it again, so once a direction is chosen it cannot be fully
                // cleared.
                if (removeCheckBox.isChecked()) {
                    removeCheckBox.setChecked(false);
                } else {
                    addCheckBox.setChecked(true);
                }
                break;
            case R.id.cbRemove:
                if (addCheckBox.isChecked()) {
                    addCheckBox.setChecked(false);
                } else {
                    removeCheckBox.setChecked(true);
                }
                break;
            case R.id.tvAdjustCause:
                // Opens the cached reason list for the checked direction, or fetches it (type 1
                // for add, 2 for remove) and lets onExecute open it. Nothing happens if no
                // direction is chosen.
                if (addCheckBox.isChecked() || removeCheckBox.isChecked()) {
                    if (addCheckBox.isChecked()) {
                        if(addReasons == null) {
                            showLoading();
                            presenter.loadTypeInfo(this, personType, 1);
                        }else{
                            showAddReasonDialog();
                        }
                    } else {
                        if(removeReasons == null){
                            showLoading();
                            presenter.loadTypeInfo(this, personType, 2);
                        }else{
                            showRemoveReasonDialog();
                        }
                    }
                }
                break;

            case R.id.rlAdjustStudent:
                // Only works in mode 2; with a fixed student, the row does nothing.
                if (student == null) {
                    startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids", selectedIds), 1);
                }
                break;

            case R.id.ID_RL_TAG:
                // A missing list is fetched again, and pendingTagLoad makes the dialog open when
                // the list arrives.
                if (tagModel == null) {
                    pendingTagLoad = true;
                    showLoading();
                    presenter.loadTypeList(this, personType);
                } else {
                    showTagDialog();
                }
                break;

        }

    }

    private void showTagDialog() {
        // Built once from the list held at that moment; later calls just show the same dialog
        // again.
        if (tagDialog == null) {
            tagDialog = new AlertDialog.Builder(this).create();
            View v = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            TextView timeText = (TextView) v.findViewById(R.id.titleView);
            timeText.setText(R.string.honor_punish_tag);
            ListView listDialog = (ListView) v.findViewById(android.R.id.list);
            StringItemAdapter adapter = new StringItemAdapter(this, tagModel.getDatainfo());
            listDialog.setAdapter(adapter);
            listDialog.setOnItemClickListener(tagItemClickListener);
            tagDialog.show();
            // The view is added after show(), so it goes in after the content that the AlertDialog
            // sets up when it is first shown.
            tagDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tagDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is taken as a student pick, because SelectStudent is the only activity
        // this screen starts for a result.
        if (resultCode == RESULT_OK) {
            selectedIds = (HashSet<String>) data.getSerializableExtra("ids");
            studentNamesView.setText(data.getStringExtra("names"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the trimmed text, so "hi  " shows 2/60. Past the limit a toast appears and the
        // counter keeps its last value.
        if (causeInput.getText().toString().trim().length() <= maxCauseLength) {
            causeCountView.setText(causeInput.getText().toString().trim().length() + "/" + maxCauseLength);
        } else {
            ToastUtils.show(R.string.honor_reason_to_max);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showAddReasonDialog() {
        // Built lazily like the tag dialog; the adapter keeps the template list loaded first.
        if (addReasonDialog == null) {
            addReasonDialog = new AlertDialog.Builder(this).create();
            View v = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            TextView timeText = (TextView) v.findViewById(R.id.titleView);
            timeText.setText(R.string.honor_adjust_reason);
            ListView listDialog = (ListView) v.findViewById(android.R.id.list);
            PopItemAdapter adapter = new PopItemAdapter(this, addReasons.getDatainfo());
            listDialog.setAdapter(adapter);
            listDialog.setOnItemClickListener(addReasonClickListener);
            addReasonDialog.show();
            addReasonDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            addReasonDialog.show();
        }
    }

    private void showRemoveReasonDialog() {
        // Same pattern as the add dialog, but uses the removal templates.
        if (removeReasonDialog == null) {
            removeReasonDialog = new AlertDialog.Builder(this).create();
            View v = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            TextView timeText = (TextView) v.findViewById(R.id.titleView);
            timeText.setText(R.string.honor_adjust_reason);
            ListView listDialog = (ListView) v.findViewById(android.R.id.list);
            PopItemAdapter adapter = new PopItemAdapter(this, removeReasons.getDatainfo());
            listDialog.setAdapter(adapter);
            listDialog.setOnItemClickListener(removeReasonClickListener);
            removeReasonDialog.show();
            removeReasonDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            removeReasonDialog.show();
        }
    }

    private void showExitDialog() {
        // Built once. Back and outside touches cannot close it, so the user must press a button:
        // the negative button also closes the screen, while the positive one keeps it open.
        if (exitDialog == null) {
            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
            dialogBuilder.setShowTitle(true);
            dialogBuilder.setShowClose(true);
            dialogBuilder.setTitle(getResources().getString(R.string.honor_adjust_dialog_title));
            dialogBuilder.setMessage(getResources().getString(R.string.honor_adjust_dialog_content));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.honor_adjust_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialogBuilder.setPositiveButton(getResources().getString(R.string.honor_adjust_dialog_enter),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            exitDialog = dialogBuilder.create();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
        }
        exitDialog.show();
    }
}
