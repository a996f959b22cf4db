/*
 * Composes and sends an evaluation (a tag, a comment and a bean count taken from a star rating
 * bar) for either the students picked in SelectionManager or its current student. Callers open it
 * through start for a result, and its viewMode and viewType extras set the title; viewMode 1 opens
 * EvaluateTagActivity at once with request code 11 so a template is picked first. Templates
 * returned under codes 10 and 11 go through fillTemplate, which takes viewType from the template,
 * styles the stars and makes them clickable. Commit checks the tag and the comment and sends them
 * through EvaluateApi, and onExecute handles the reply: on code 0 it updates SelectionManager,
 * returns RESULT_OK and finishes.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.model.EvalTemplate;
import com.dalvivan.release.model.StudentEntity;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.ratingbar.MiidoRatingBar;

public class EvaluatePublishActivity extends TitleBaseActivity {
    private EvalTemplate evalTemplate;
    /**
     * Type 0 gives the evaluation title, 1 the reward title and any other value the criticism
     * title; fillTemplate replaces it with the template's type, and submit sends it as the type.
     */
    private int viewType = 0;
    /**
     * Mode 1 opens the tag picker on creation; mode 2 makes a tap on the tag open the picker with
     * type 0 whatever viewType is.
     */
    private int viewMode;
    private TextView tagView;
    private TextView hintView;
    private EditText contentEdit;
    private TextView beanNumView;
    private MiidoRatingBar ratingBar;
    private ViewGroup targetsContainer;
    /**
     * Looked up once when the activity is constructed; the release module is cast to EvaluateApi.
     */
    private EvaluateApi releaseService = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    /**
     * The extra keys must match the ones read in onAfterCreate and loadTargets, and the outcome
     * reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int viewMode, int viewType, EvalTemplate evalTemplate) {
        Intent intent = new Intent();
        intent.setClass(activity, EvaluatePublishActivity.class);
        intent.putExtra("viewMode", viewMode);
        intent.putExtra("viewType", viewType);
        intent.putExtra("template", evalTemplate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_publish_tag;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        // Both extras are read before initTitleBar, because the title depends on viewType.
        viewMode = getIntent().getIntExtra("viewMode", 0);
        viewType = getIntent().getIntExtra("viewType", 0);
        initTitleBar();
        bindViews();
        // loadTargets reads the template extra into evalTemplate, so it must run before
        // fillTemplate, which does nothing while evalTemplate is null.
        loadTargets();
        fillTemplate();
        // Code 11 is the one whose cancellation closes this screen in onActivityResult.
        if (viewMode == 1) {
            EvaluateTagActivity.start(this, 11, 2, viewType);
        }
    }

    private void initTitleBar() {
        if (viewType == 0) {
            titleText.setText("评价");
        } else {
            titleText.setText(viewType == 1 ? "奖励" : "批评");
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private String getScoreTypeName() {
        // Prefix for the bean label: type 1 reads as a reward and every other type as a deduction.
        return viewType == 1 ? "奖励" : "扣除";
    }

    private void bindViews() {
        tagView = (TextView) findViewById(R.id.id_tv_tag);
        tagView.setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.id_tv_hint);
        contentEdit = (EditText) findViewById(com.galrerex.miido.lib.R.id.id_et_content);
        contentEdit.addTextChangedListener(contentWatcher);
        // The input filter caps the text at 50 characters; the watcher below also checks for more
        // than 50.
        contentEdit.setFilters(TextInputFilters.getLengthFilters(50));
        beanNumView = (TextView) findViewById(R.id.id_tv_bean_num);
        ratingBar = (MiidoRatingBar) findViewById(R.id.id_rating_bar_bean);
        // The stars stay unclickable until fillTemplate applies a template.
        ratingBar.setClickable(false);
        ratingBar.setOnRatingChangeListener(new MiidoRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float starCount) {
                updateBeanCount();
            }
        });
        targetsContainer = (ViewGroup) findViewById(R.id.id_view_targets);
        findViewById(R.id.id_tv_commit).setOnClickListener(this);
    }

    private void loadTargets() {
        evalTemplate = (EvalTemplate) getIntent().getSerializableExtra("template");
        if (evalTemplate != null) {
            hintView.setVisibility(View.VISIBLE);
        }
        if (SelectionManager.getInstance().getSelectedCount() > 0) {
            // The names arrive as one comma-joined string. At most two name tags are shown,
            // followed by an ellipsis tag when there are more: "A,B,C" shows A, B and "...", while
            // "A" shows only A.
            String[] names = SelectionManager.getInstance().getSelectedNames().split(",");
            int showCount = names.length > 2 ? 2 : names.length;
            for (int i = 0; i < showCount; i++) {
                // These tags are added with the container's default layout params; only the
                // ellipsis tag and the single-student tag get the 10-pixel right margin.
                targetsContainer.addView(createTagView(names[i]));
            }
            if (names.length > 2) {
                targetsContainer.addView(createTagView("..."), buildTagLayoutParams());
            }
        } else {
            StudentEntity student = SelectionManager.getInstance().getCurrentStudent();
            if (student != null && !TextUtils.isEmpty(student.getName())) {
                targetsContainer.addView(createTagView(student.getName()), buildTagLayoutParams());
            }
        }
    }

    private TextView createTagView(String text) {
        TextView tagView = new TextView(this);
        tagView.setText(text);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.parseColor("#1f1f1f"));
        // Converts 5 dp and 15 dp to pixels for the screen density; the int cast drops any
        // fraction.
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tagView.setPadding(padH, padV, padH, padV);
        tagView.setBackgroundResource(R.drawable.shap_tag_gray_color);
        return tagView;
    }

    private LinearLayout.LayoutParams buildTagLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin of 10 is in raw pixels, not dp.
        params.setMargins(0, 0, 10, 0);
        return params;
    }

    private void fillTemplate() {
        if (evalTemplate != null) {
            // The template's type replaces viewType, so the title, the bean prefix and the
            // submitted type all follow the template.
            viewType = evalTemplate.getType();
            contentEdit.setEnabled(true);
            // A type other than 1 or 2 keeps the current star drawable.
            if (viewType == 1) {
                ratingBar.setStarFillDrawable(getResources().getDrawable(com.galrerex.miido.lib.R.drawable.icon_evaluate_reward));
            } else if (viewType == 2) {
                ratingBar.setStarFillDrawable(getResources().getDrawable(R.drawable.icon_evaluate_criticism));
            }
            titleText.setText(viewType == 1 ? "奖励" : "批评");
            tagView.setText(evalTemplate.getTag());
            // Needs a non-null template content; the text is trimmed before it fills the field.
            String content = evalTemplate.getContent().trim();
            contentEdit.setText(content);
            // Puts the caret at the end of the filled text.
            contentEdit.setSelection(content.length());
            ratingBar.setStar(evalTemplate.getBeans());
            ratingBar.setClickable(true);
            // Refreshes the bean label from the star count that was just set.
            updateBeanCount();
        }
    }

    private void updateBeanCount() {
        // The float star count is truncated. Zero shows the choose-beans prompt; 3 stars with
        // viewType 1 shows the reward prefix, then 3, then the bean word.
        int starCount = (int) ratingBar.getStarCount();
        String text = starCount == 0 ? "请选择豆豆数" : getScoreTypeName() + starCount + "个豆豆";
        beanNumView.setText(text);
    }

    private void submitEvaluate(String tag, String content, int beans, int type, String studentIds) {
        showLoading();
        // This activity is passed as the callback, and the reply arrives in onExecute under
        // sendEvaluateCode.
        releaseService.submitTargetEvaluation(this, content, tag, beans, type, studentIds);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // When isDialogDisabled reports true, all handling is skipped, including dismissing the
        // loading dialog.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == ServiceEndpoints.sendEvaluateCode) {
            // An unparsable response falls back to a new BaseModel, whose code then picks the
            // branch.
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show("发送成功");
                // The evaluation type and the truncated bean count are recorded in
                // SelectionManager before RESULT_OK is set.
                SelectionManager.getInstance().applyEvaluation(viewType, (int) ratingBar.getStarCount());
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.id_tv_commit:
                String tag = tagView.getText().toString();
                String content = contentEdit.getEditableText().toString();
                int beans = (int) ratingBar.getStarCount();
                // A tag equal to the prompt text counts as empty, the same as blank text.
                if (TextUtils.isEmpty(tag) || tag.equals("请选择评价项")) {
                    ToastUtils.show("请输入评价项");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入评语");
                } else {
                    // Same choice as in loadTargets: the picked students when there are any,
                    // otherwise the current student.
                    String studentIds = SelectionManager.getInstance().getSelectedCount() > 0
                            ? SelectionManager.getInstance().getSubmitJson()
                            : SelectionManager.getInstance().getCurrentStudentJson();
                    hideKeyboard();
                    submitEvaluate(tag, content, beans, viewType, studentIds);
                }
                break;
            case R.id.id_tv_tag:
                // A result under code 10 refills the form; a cancel under code 10 leaves this
                // screen open.
                EvaluateTagActivity.start(this, 10, 0, viewMode == 2 ? 0 : viewType);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The template is read only on RESULT_OK, and data must then be non-null.
        if ((requestCode == 10 || requestCode == 11) && resultCode == Activity.RESULT_OK) {
            evalTemplate = (EvalTemplate) data.getSerializableExtra("template");
            fillTemplate();
        }
        // Cancelling the picker opened on creation (code 11) also closes this screen.
        if (requestCode == 11 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the caller gets the default cancelled result.
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            // Drops one leading space. setText fires the watcher again, so several leading spaces
            // are removed one per pass.
            if (value.length() > 0 && value.charAt(0) == ' ') {
                contentEdit.setText(value.substring(1, value.length()));
            }
            // Text past 50 characters loses its last character and the caret goes to the new end:
            // 51 characters become 50, with the caret at 50.
            if (value.length() > 50) {
                ToastUtils.show("超出了范围");
                contentEdit.setText(value.substring(0, value.length() - 1));
                contentEdit.setSelection(value.length() - 1);
            }
        }
    };
}
