/*
 * Shows one question's title, optional image and answer options, fetched by question id through
 * QuestionApi. The fromType extra picks the layout mode: 1 is the class question bank, 2 is
 * question-bank management, and 3 is the answer-result view opened by startForIndex. Responses
 * come back through onExecute, onError and onNetworkError, which branch on the request code. A
 * failed detail load opens a close/retry dialog. The title-bar popup offers edit and
 * remove-from-class, and the answer and import rows send further requests whose results show as
 * toasts, open other screens or close this one.
 */
package com.dalvivan.questions.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.adapter.AnswerOptionAdapter;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.QuestionDetailModel;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * Module:  QuestionDetailActivity.java
 * Description: 问题信息界面
 ***********************************************************************/
public class QuestionDetailActivity extends TitleBaseActivity {
    /**
     * Set once in the constructor; every request call passes this activity as its first argument.
     */
    private QuestionApi questionService;

    private MiidoListView listView;
    private AnswerOptionAdapter optionAdapter;
    private TextView titleTextView;
    private TextView syncTextView;
    private ImageView titleImageView;

    private TextView indexAnswerText;
    private TextView indexRightText;
    private TextView indexRightPercentText;
    private ImageView indexRightImage;

    private ScrollView scrollView;

    private LinearLayout answerLayout;
    private LinearLayout importLayout;
    private LinearLayout optionLayout;
    private RelativeLayout indexLayout;

    private View bottomLine;
    private PopupWindow infoPopupWindow;

    private String questionId;
    private String classId;
    private String className;
    private String titleName;
    private String questionClassId;
    private int fromType;

    /**
     * Handed to optionAdapter at creation and later cleared and refilled in place, so the adapter
     * keeps the same list reference across reloads.
     */
    private List<QuestionDetailModel.DatainfoBean.SelectBean> selectList = new ArrayList<>();

    /**
     * Holds the last detail response; onClick reads it for the image preview and for the edit
     * action.
     */
    private QuestionDetailModel detailModel;
    /**
     * Built on first use by showErrorDialog and reused on later failures.
     */
    private CustomDialog errorDialog;

    /**
     * The four index fields are only filled in when fromType is 3.
     */
    private int indexRightOrNo;
    private String indexAnswerOption;
    private String indexRightOption;
    private String indexRightPercent;

    public QuestionDetailActivity() {
        this.questionService = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);
    }

    /**
     * Launches for a result with request code 3; titleName is used as the title only in mode 2.
     */
    public static void start(Activity context, String classId, String className, int fromType, String titleName, String questionId) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        intent.putExtra("questionId", questionId);
        intent.putExtra("titleName", titleName);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.setClass(context, QuestionDetailActivity.class);
        context.startActivityForResult(intent, 3);
    }

    /**
     * Forces mode 3 and carries the answer result instead of class data. The key "indexRightOrNO"
     * must match the one read in initData exactly, including its case.
     */
    public static void startForIndex(Activity context, String questionId, int indexRightOrNo, String indexAnswerOption, String indexRightOption, String indexRightPercent) {
        Intent intent = new Intent();
        intent.putExtra("fromType", 3);
        intent.putExtra("questionId", questionId);
        intent.putExtra("indexRightOrNO", indexRightOrNo);
        intent.putExtra("indexAnswerOption", indexAnswerOption);
        intent.putExtra("indexRightOption", indexRightOption);
        intent.putExtra("indexRightPercent", indexRightPercent);
        intent.setClass(context, QuestionDetailActivity.class);
        context.startActivityForResult(intent, 3);
    }

    /**
     * Same as start, but the result returns to the given fragment. This launcher also sets
     * questionClassId, which mode-1 submission and remove-from-class send.
     */
    public static void startFromFragment(Fragment context, String classId, String className, int fromType, String titleName, String questionId, String questionClassId) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        intent.putExtra("questionId", questionId);
        intent.putExtra("titleName", titleName);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("questionClassId", questionClassId);
        intent.setClass(context.getActivity(), QuestionDetailActivity.class);
        context.startActivityForResult(intent, 3);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_question_detail_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        listView = (MiidoListView) findViewById(R.id.listview);
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        syncTextView = (TextView) findViewById(R.id.tvSync);
        titleImageView = (ImageView) findViewById(R.id.ivTitleImage);
        // The activity itself is the click listener for these views, and onClick dispatches on the
        // view id.
        titleImageView.setOnClickListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.llAnswer);
        answerLayout.setOnClickListener(this);
        importLayout = (LinearLayout) findViewById(R.id.llImport);
        importLayout.setOnClickListener(this);
        bottomLine = findViewById(R.id.viewBottomLine);

        scrollView = (ScrollView) findViewById(com.m7.imkfsdk.R.id.scrollView);

        // Must run after initTitleBar, because the popup inflates its layout against
        // titleRightLayout, which is assigned there.
        initInfoPopupWindow();

        optionLayout = (LinearLayout) findViewById(R.id.llOption);

        indexLayout = (RelativeLayout) findViewById(R.id.rlContentIndex);
        indexRightImage = (ImageView) findViewById(R.id.ivIndexRight);
        indexAnswerText = (TextView) findViewById(R.id.tvIndexAnswer);
        indexRightText = (TextView) findViewById(R.id.tvIndexRight);
        indexRightPercentText = (TextView)findViewById(R.id.tvIndexRightPercent);
    }

    /**
     * 设置标题栏样式
     */
    private void initTitleBar() {
        titleText.setText("标题");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        // The right icon and layout are looked up here into inherited fields, before initData
        // toggles their visibility and the popup uses the layout.
        titleRightIcon = (ImageView)findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleRightIcon.setBackgroundResource(R.drawable.ic_more);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightLayout = (ViewGroup)findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightLayout.setOnClickListener(this);
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        titleName = getIntent().getStringExtra("titleName");
        questionId = getIntent().getStringExtra("questionId");
        questionClassId = getIntent().getStringExtra("questionClassId");
        // Defaults to mode 1 when the extra is absent.
        fromType = getIntent().getIntExtra("fromType", 1);

        // 当前的界面类型是班级题库
        if (fromType == 1) {
            syncTextView.setVisibility(View.VISIBLE);
            importLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            titleText.setText(className);
            // Only mode 1 shows the title-bar menu; modes 2 and 3 hide it.
            titleRightLayout.setVisibility(View.VISIBLE);
        }

        // 当前的界面类型是题库管理
        if (fromType == 2) {
            syncTextView.setVisibility(View.GONE);
            importLayout.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            titleRightLayout.setVisibility(View.GONE);
            titleText.setText(titleName);
        }

        if (fromType == 3) {
            syncTextView.setVisibility(View.GONE);
            // Mode 3 replaces the option list with the index result panel.
            indexLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
            titleText.setText(R.string.questions_detail_index);

            // Any value other than 1, including the default 0 when the extra is missing, shows the
            // error icon.
            indexRightOrNo = getIntent().getIntExtra("indexRightOrNO", 0);
            indexAnswerOption = getIntent().getStringExtra("indexAnswerOption");
            indexRightOption = getIntent().getStringExtra("indexRightOption");
            indexRightPercent = getIntent().getStringExtra("indexRightPercent");

            if (indexRightOrNo == 1) {
                indexRightImage.setBackgroundResource(R.drawable.dt_dui_l);
            } else {
                indexRightImage.setBackgroundResource(R.drawable.dt_error);
            }

            // Each format string receives the raw extra, so a missing extra is formatted as null.
            indexAnswerText.setText(getString(R.string.questions_index_answer_option, indexAnswerOption));
            indexRightText.setText(getString(R.string.questions_index_right_option, indexRightOption));
            indexRightPercentText.setText(getString(R.string.questions_index_class_right_percent, indexRightPercent));
        }

        // The adapter is set before the first load, so the detail response only has to refill
        // selectList and notify.
        optionAdapter = new AnswerOptionAdapter(selectList, getDialogContext());
        listView.setAdapter(optionAdapter);
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called on start, from the retry button, and when a request-code-4 result comes back with
     * RESULT_OK.
     */
    private void loadDetail() {
        showLoading();
        questionService.getQuestionById(this, questionId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();

        if (requestCode == 94) {
            // Parsing falls back to a fresh QuestionDetailModel, and code 0 is the only value
            // treated as success.
            detailModel = JsonUtils.fromJsonWithDefault(result, QuestionDetailModel.class, new QuestionDetailModel());
            if (detailModel.getCode() == 0) {
                if (TextUtils.isEmpty(detailModel.getDatainfo().getQuestion().getTitle())) {
                    // An empty title hides the text view; the image below follows the same rule
                    // using the remark field as its URL.
                    titleTextView.setVisibility(View.GONE);
                } else {
                    titleTextView.setText(detailModel.getDatainfo().getQuestion().getTitle());
                }

                if (TextUtils.isEmpty(detailModel.getDatainfo().getQuestion().getRemark())) {
                    titleImageView.setVisibility(View.GONE);
                } else {
                    titleImageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(detailModel.getDatainfo().getQuestion().getRemark(), titleImageView, ImageOptions.getDefaultOptions());
                }

                selectList.clear();
                selectList.addAll(detailModel.getDatainfo().getSelect());
                optionAdapter.notifyDataSetChanged();
                // Scrolls back to the top so a reload shows the question from its start.
                scrollView.scrollTo(0, 0);
            } else {
                showErrorDialog();
            }
        } else if (requestCode == 98) {
            // On success a generic toast is shown; on failure the server's message is shown.
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (requestCode == 99) {
            BaseModelString model = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
            if (model.getCode() == 0) {
                LogUtils.getLogger().log("question = " + model.getDatainfo());
                // The returned datainfo string is handed to AnswerQuestionActivity together with
                // this class and mode 1.
                AnswerQuestionActivity.start(this, classId, className, 1, model.getDatainfo());
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (requestCode == 102) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                // On success this screen closes; failure only shows a toast.
                finish();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Only a failed detail request (code 94) opens the error dialog; other failures just clear
        // the loading indicator.
        super.onError(requestCode, error);

        if (isDialogDisabled()) return;
        dismissLoading();

        if (requestCode == 94) {
            showErrorDialog();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);

        if (isDialogDisabled()) return;
        dismissLoading();

        if (requestCode == 94) {
            showErrorDialog();
        }
    }

    /**
     * The builder enables cancelling, but setCancelable(false) and
     * setCanceledOnTouchOutside(false) are applied to the created dialog. As a result the back and
     * retry buttons are what close it: back also finishes the activity, and retry reloads the
     * detail.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setTitle(getResources().getString(R.string.questions_detail_error_dialog_title));
            builder.setMessage(getResources().getString(R.string.questions_detail_error_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    QuestionDetailActivity.this.finish();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadDetail();
                }
            });
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleImage:
                // Opens the full-size image only when the remark URL is non-empty.
                if(!TextUtils.isEmpty(detailModel.getDatainfo().getQuestion().getRemark())){
                    MiidoBigImageActivity.start(QuestionDetailActivity.this, detailModel.getDatainfo().getQuestion().getRemark());
                }
                break;
            case R.id.llAnswer:
                showLoading();
                // Mode 1 sends questionClassId and mode 2 sends "0"; fromType goes as a string,
                // for example "2". Any other mode sends nothing and just clears the loading
                // indicator it showed.
                if (fromType == 1) {
                    questionService.submitQuestionInfo(this, classId, questionId, questionClassId, fromType + "");
                } else if (fromType == 2) {
                    questionService.submitQuestionInfo(this, classId, questionId, "0", fromType + "");
                } else {
                    dismissLoading();
                }
                break;
            case R.id.llImport:
                showLoading();
                questionService.fetchQuestionByClassAndId(this, classId, questionId);
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Toggles the popup. x = offset + half the layout width - popup width; for example
                // 10 + 100/2 - 200 = -140 px, which pulls the popup left under the icon.
                if (infoPopupWindow.isShowing()) {
                    infoPopupWindow.dismiss();
                } else {
                    int offest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    infoPopupWindow.showAsDropDown(titleRightLayout, offest + titleRightLayout.getWidth() / 2 - infoPopupWindow.getWidth(), 0);
                }
                break;
            case R.id.ID_VIEW_QUESTION_EDIT:
                infoPopupWindow.dismiss();
                // Edit opens CreateQuestionActivity in mode 1 with the currently loaded
                // detailModel.
                CreateQuestionActivity.startFromActivity(getDialogContext(), classId, className, 1, detailModel);
                break;
            case R.id.ID_VIEW_REMOVE_CLASS:
                infoPopupWindow.dismiss();
                showLoading();
                // Removal sends questionClassId, not questionId.
                questionService.postQuestionById(this, questionClassId);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-code-4 result with RESULT_OK reloads the detail so edits show.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    /**
     * 创建弹窗
     */
    public void initInfoPopupWindow() {
        View actionView = LayoutInflater.from(this).inflate(R.layout.popwin_question_detail_info_layout, titleRightLayout, false);
        // measure(0, 0) passes an unspecified spec, so the view measures to its content size,
        // which then becomes the popup size.
        actionView.measure(0, 0);
        infoPopupWindow = new PopupWindow(actionView, actionView.getMeasuredWidth(), actionView.getMeasuredHeight());
        // A background drawable is set alongside outside-touchable and focusable, so taps outside
        // and the back key dismiss the popup.
        infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        infoPopupWindow.setOutsideTouchable(true);
        infoPopupWindow.setFocusable(true);
        actionView.findViewById(R.id.ID_VIEW_QUESTION_EDIT).setOnClickListener(this);
        actionView.findViewById(R.id.ID_VIEW_REMOVE_CLASS).setOnClickListener(this);
    }
}
