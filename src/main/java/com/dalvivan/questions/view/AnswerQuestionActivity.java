/*
 * Shows a teacher the live or past results of one class question and controls its lifecycle.
 * initData reads the intent extras, picks answering or history mode, registers a connectivity
 * receiver and requests the result. Each parsed result refills the counters, progress bars and
 * option list. While answering is true, every reply or failure under code 101 schedules handler
 * message 0, which requests the result again after refreshDelay. The popup's re-answer entry
 * restarts the question under a new number, and leaving by back or the title button first tries to
 * end the question, finishing only when the end succeeds.
 */
package com.dalvivan.questions.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.RequestCode;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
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
import com.dalvivan.questions.model.QuestionResultModel;
import com.util.AppUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.listview.MiidoListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnswerQuestionActivity extends TitleBaseActivity {
    /**
     * Shared question service; each request passes this activity as the callback, so replies
     * arrive in onExecute, onError or onNetworkError with a request code.
     */
    private QuestionApi questionService = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);

    private TextView syncTypeView;
    private TextView answerTypeView;
    private TextView answerCountView;
    private TextView allCountView;
    private TextView titleView;
    private ImageView titleImage;
    private LinearLayout openLayout;
    private LinearLayout answerOptionLayout;
    private TextView openTextView;
    private ImageView openImageView;
    private ProgressBar rightProgress;
    private TextView rightCountView;
    private Button rightLookButton;
    private ProgressBar errorProgress;
    private TextView errorCountView;
    private Button errorLookButton;
    private TextView rightRateView;
    private CustomDialog exitDialog;
    private CustomDialog endDialog;

    private MiidoListView listView;
    private AnswerOptionAdapter adapter;

    private String classId;
    private String className;
    private String questionNo;
    /**
     * Defaults to 1 when the extra is missing, and only decides the initial mode and the initial
     * value of answering.
     */
    private int fromType;//1:正在答题，0：历史,题目结束

    private PopupWindow popupWindow;
    /**
     * Backing list handed to AnswerOptionAdapter in initData; showResult clears and refills this
     * same instance and then notifies the adapter, so the field must not be reassigned.
     */
    private List<QuestionDetailModel.DatainfoBean.SelectBean> selectList = new ArrayList<QuestionDetailModel.DatainfoBean.SelectBean>();

    /**
     * Gates both the polling loop and the exit confirmation; set from fromType and set to true
     * again after a successful re-answer.
     */
    private boolean answering = false;//答题中
    /**
     * True when the latest result shows as many commits as the class count, which lets back end
     * the question without the confirmation dialog.
     */
    private boolean allAnswered = false;
    /**
     * Remark image URL from the latest result, reused by the expand toggle and by the full-screen
     * view on click.
     */
    private String remarkUrl;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Delay in milliseconds between result polls while answering.
     */
    private long refreshDelay = 3000L;

    /**
     * Only message 0 is acted on; it re-requests the result without a loading dialog. onDestroy
     * removes pending 0 messages so the polling chain ends with the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadResult(false);
                    break;
                default:
                    break;

            }
        }
    };//用于更新答题数据

    /**
     * Starts for a result with request code 5; the extra keys must match those read in initData.
     */
    public static void start(Activity context, String classId, String className, int fromType, String questionNo) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        intent.putExtra("question_no", questionNo);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.setClass(context, AnswerQuestionActivity.class);
        context.startActivityForResult(intent, 5);
    }

    /**
     * Sends the same extras as the Activity overload, but the fragment receives the code 5 result.
     */
    public static void start(Fragment fragment, String classId, String className, int fromType, String questionNo) {
        Intent intent = new Intent();
        intent.putExtra("fromType", fromType);
        intent.putExtra("question_no", questionNo);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.setClass(fragment.getActivity(), AnswerQuestionActivity.class);
        fragment.startActivityForResult(intent, 5);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_answer_question_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal a queued poll would still fire and send a request after the
        // activity is gone.
        handler.removeMessages(0);
        // Pairs with registerNetReceiver in initData, so each created activity registers and
        // unregisters exactly once.
        unregisterNetReceiver();
    }

    private void initViews() {
        initTitleBar();
        listView = (MiidoListView) findViewById(R.id.listview);
        syncTypeView = (TextView) findViewById(R.id.tvSyncType);
        answerTypeView = (TextView) findViewById(R.id.tvAnswerType);
        answerCountView = (TextView) findViewById(R.id.tvAnswerCount);
        allCountView = (TextView) findViewById(R.id.tvAllCount);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleImage = (ImageView) findViewById(R.id.ivTitleImage);
        // The remark image, the expand row and the two look buttons all route their clicks through
        // onClick below.
        titleImage.setOnClickListener(this);
        openLayout = (LinearLayout) findViewById(R.id.llOpen);
        openLayout.setOnClickListener(this);
        answerOptionLayout = (LinearLayout) findViewById(R.id.llAnswerOption);
        openTextView = (TextView) findViewById(R.id.tvClickOpen);
        openImageView = (ImageView) findViewById(R.id.ivClickOpen);
        rightProgress = (ProgressBar) findViewById(R.id.pbRight);
        rightCountView = (TextView) findViewById(R.id.tvRightCount);
        rightLookButton = (Button) findViewById(R.id.btnRightLook);
        rightLookButton.setOnClickListener(this);
        errorProgress = (ProgressBar) findViewById(R.id.pbError);
        errorCountView = (TextView) findViewById(R.id.tvErrorCount);
        errorLookButton = (Button) findViewById(R.id.btnErrorLook);
        errorLookButton.setOnClickListener(this);
        rightRateView = (TextView) findViewById(R.id.tvRightRate);
        // Runs after initTitleBar because the popup is inflated against titleRightLayout, which is
        // looked up there.
        setupPopup();
    }

    private void initTitleBar() {
        titleText.setText("答题结果");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        // The right icon and its container are looked up here; the container becomes the popup
        // anchor and a click target.
        titleRightIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleRightIcon.setBackgroundResource(R.drawable.ic_more);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightLayout.setOnClickListener(this);
        titleRightLayout.setVisibility(View.VISIBLE);
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        questionNo = getIntent().getStringExtra("question_no");
        fromType = getIntent().getIntExtra("fromType", 1);
        titleText.setText(className);

        adapter = new AnswerOptionAdapter(selectList, getDialogContext());
        listView.setAdapter(adapter);
        if (fromType == 1) {
            answerTypeView.setText(R.string.questions_result_answering);
            answerTypeView.setBackgroundResource(R.drawable.dt_dtz);
            answering = true;
        } else {
            answerTypeView.setText(R.string.questions_result_history);
            answerTypeView.setBackgroundResource(R.drawable.dt_szda_zq);
            answering = false;
        }
        // The sync label is set once here and updated again on every connectivity broadcast.
        refreshSyncStatus(this);
        registerNetReceiver();
        // The first load shows a loading dialog; later polls from the handler pass false so the
        // screen is not blocked every few seconds.
        loadResult(true);
    }

    /**
     * Only sends the request; the reply and the scheduling of the next poll are handled in the
     * response callbacks.
     */
    private void loadResult(boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        questionService.fetchQuestionByNo(this, questionNo);
    }

    /**
     * 结束答题
     */
    public void endQuestion() {
        // The loading dialog cannot be cancelled, so the user waits for the FINISH_QUESTION branch
        // of the callbacks, which either finishes the activity or offers a retry.
        showLoadingCancelable(false);
        questionService.postQuestionByNoAlt(this, questionNo);
    }

    @Override
    public void onExecute(int requestCode, String json) {
        // When isDialogDisabled() is true the reply is dropped before any rescheduling, so polling
        // stops at that point.
        if (isDialogDisabled()) return;
        dismissLoading();
        // Code 101 carries a QuestionResultModel; a parse failure falls back to an empty model,
        // and a non-zero code keeps the current screen but still schedules the next poll while
        // answering.
        if (requestCode == 101) {
            QuestionResultModel model = JsonUtils.fromJsonWithDefault(json, QuestionResultModel.class, new QuestionResultModel());
            if (model.getCode() == 0) {
                showResult(model);
            }
            if (answering) {
                handler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        } else if (requestCode == 100) {
            BaseModelString stringModel = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
            if (stringModel.getCode() == 0) {
                answering = true;
                allAnswered = false;
                answerTypeView.setBackgroundResource(R.drawable.dt_dtz);
                answerTypeView.setText(R.string.questions_result_answering);
                answerCountView.setText("" + 0);
                rightCountView.setText("" + 0);
                rightProgress.setProgress(0);
                errorCountView.setText("" + 0);
                errorProgress.setProgress(0);
                rightRateView.setText("0" + "%");
                questionNo = stringModel.getDatainfo();
                // Drops any poll already queued before polling at once, so only one chain of polls
                // runs for the new question.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (requestCode == RequestCode.FINISH_QUESTION) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                finish();
            } else {
                showEndDialog();
            }
        }
    }

    /**
     * Fills the screen from a result that has datainfo; a result without it changes nothing,
     * including allAnswered.
     */
    private void showResult(QuestionResultModel model) {
        if (model.getDatainfo() != null) {
            if (TextUtils.isEmpty(model.getDatainfo().getQuestion().getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(model.getDatainfo().getQuestion().getTitle());
            }
            remarkUrl = model.getDatainfo().getQuestion().getRemark();
            if (TextUtils.isEmpty(remarkUrl)) {
                titleImage.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(remarkUrl, titleImage, ImageOptions.getDefaultOptions());
            }
            // The option list is replaced in place because the adapter holds this same list.
            selectList.clear();
            selectList.addAll(model.getDatainfo().getSelect());
            adapter.notifyDataSetChanged();

            allCountView.setText("" + model.getDatainfo().getClassCount());
            answerCountView.setText("" + model.getDatainfo().getCommitCount());
            rightCountView.setText("" + model.getDatainfo().getRightCount());
            // Both bars are scaled against the class size, not the commit count, so students who
            // have not answered leave part of each bar empty.
            rightProgress.setProgress(calcPercent(model.getDatainfo().getRightCount(), model.getDatainfo().getClassCount()));
            errorCountView.setText("" + model.getDatainfo().getWrongCount());
            errorProgress.setProgress(calcPercent(model.getDatainfo().getWrongCount(), model.getDatainfo().getClassCount()));
            rightRateView.setText(model.getDatainfo().getRate() + "%");

            // For example, 30 students with 30 commits counts as all answered, while 30 with 29
            // still puts back behind the confirmation dialog.
            allAnswered = model.getDatainfo().getClassCount() == model.getDatainfo().getCommitCount();
        }
    }

    /**
     * Returns numer/denom as a whole percent. The quotient is formatted to two decimals with US
     * symbols so the parse always sees a dot, then multiplied by 100 and truncated. For 7 of 30,
     * 0.2333 formats as ".23", parses to 0.23 and gives 23. A zero denom gives an infinite or NaN
     * quotient, and that ends as 0, either through the catch or through the int cast of NaN.
     */
    private int calcPercent(int numer, int denom) {
        double percent = (double) numer / denom;
        int result = 0;
        try {
            DecimalFormat ddf1 = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            String format = ddf1.format(percent);
            result = (int) (Double.parseDouble(format) * 100);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * A failed result request is retried after refreshDelay while answering, so a dropped
     * connection does not stop polling; a failed end shows the retry dialog.
     */
    @Override
    public void onNetworkError(int requestCode) {
        if (isDialogDisabled()) return;
        dismissLoading();
        if (requestCode == 101) {
            if (answering) {
                handler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        } else if (requestCode == RequestCode.FINISH_QUESTION) {
            showEndDialog();
        }
    }

    /**
     * Same handling as onNetworkError, so a server error and a lost connection lead to the same
     * retry behaviour.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        if (isDialogDisabled()) return;
        dismissLoading();
        if (requestCode == 101) {
            if (answering) {
                handler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        } else if (requestCode == RequestCode.FINISH_QUESTION) {
            showEndDialog();
        }
    }

    /**
     * Confirms ending while students are still answering; built once and reused, it cannot be
     * dismissed by back or an outside touch, and its back button only closes the dialog and keeps
     * the activity open.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowMessage(true);
            builder.setShowTitle(true);
            builder.setTitle(getResources().getString(R.string.questions_answer_dialog_title));
            builder.setMessage(getResources().getString(R.string.questions_answer_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.questions_answer_dialog_finish), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    endQuestion();
                }
            });
            exitDialog = builder.create();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
        }

        exitDialog.show();
    }

    /**
     * Shown when ending fails; retry calls endQuestion again, while the back button closes the
     * activity without a confirmed end. Built once and reused.
     */
    private void showEndDialog() {
        if (endDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowMessage(true);
            builder.setShowTitle(true);
            builder.setTitle(getResources().getString(R.string.questions_end_answer_dialog_title));
            builder.setMessage(getResources().getString(R.string.questions_end_answer_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AnswerQuestionActivity.this.finish();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    endQuestion();
                }
            });
            endDialog = builder.create();
            endDialog.setCancelable(false);
            endDialog.setCanceledOnTouchOutside(false);
        }
        endDialog.show();
    }

    /**
     * The back key and the title back button both come here; leaving always goes through
     * endQuestion, either directly or from the exit dialog's confirm button.
     */
    private void handleBack() {
        if (answering && !allAnswered) {
            showExitDialog();
        } else {
            endQuestion();
        }
    }

    /**
     * Consumes the back key so the default finish never bypasses the end flow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                handleBack();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The x offset puts the popup's right edge at the anchor's centre shifted
                    // right by borderMargin; popupWindow.getWidth() is the size measured in
                    // setupPopup.
                    final int borderMargin = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    popupWindow.showAsDropDown(titleRightLayout, borderMargin + titleRightLayout.getWidth() / 2 - popupWindow.getWidth(), 0);
                }
                break;
            // Re-answer asks the server to restart the question for the current questionNo behind
            // a loading dialog.
            case R.id.ID_VIEW_RE_ANSWER:
                popupWindow.dismiss();
                showLoading();
                questionService.postQuestionByNo(this, questionNo);
                break;
            // Look type 1 opens the correct-answer tab and 0 opens the wrong-answer tab in
            // AnswerStuActivity.
            case R.id.btnRightLook:
                AnswerStuActivity.start(this, classId, className, questionNo, 1);
                break;
            case R.id.btnErrorLook:
                AnswerStuActivity.start(this, classId, className, questionNo, 0);
                break;
            // Toggles the option details. When the remark image is visible, it is resized to 40 dp
            // when collapsed or 320 dp when expanded, and the image is displayed again 500 ms
            // later, after the new layout parameters have taken effect.
            case R.id.llOpen:
                if (answerOptionLayout.getVisibility() == View.VISIBLE) {
                    openTextView.setText(R.string.questions_result_detail_open);
                    openImageView.setBackgroundResource(R.drawable.dt_zk);
                    answerOptionLayout.setVisibility(View.GONE);
                    if (titleImage.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = AppUtils.dpToPx(this, 40.0F);
                        titleImage.setLayoutParams(params);
                        titleImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().displayImage(remarkUrl, titleImage, ImageOptions.getDefaultOptions());
                            }
                        }, 500);
                    }
                } else {
                    openTextView.setText(R.string.questions_result_detail_close);
                    openImageView.setBackgroundResource(R.drawable.dt_zk_s);
                    answerOptionLayout.setVisibility(View.VISIBLE);
                    if (titleImage.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = AppUtils.dpToPx(this, 320.0F);
                        titleImage.setLayoutParams(params);
                        titleImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().displayImage(remarkUrl, titleImage, ImageOptions.getDefaultOptions());
                            }
                        }, 500);
                    }
                }
                break;
            // Opens the remark image full screen only when a URL has been received.
            case R.id.ivTitleImage:
                if (!TextUtils.isEmpty(remarkUrl)) {
                    MiidoBigImageActivity.start(this, remarkUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures the content with unspecified specs so that its natural size can be given to the
     * PopupWindow and used for the offset in onClick; focusable plus outside touch lets a tap
     * outside close it.
     */
    public void setupPopup() {
        View pop = LayoutInflater.from(this).inflate(R.layout.popwin_question_answer_layout, titleRightLayout, false);
        pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(pop, pop.getMeasuredWidth(), pop.getMeasuredHeight());
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        pop.findViewById(R.id.ID_VIEW_RE_ANSWER).setOnClickListener(this);
    }

    /**
     * Ignores its context argument and checks connectivity through getDialogContext(), so initData
     * and the receiver run the same check.
     */
    private void refreshSyncStatus(Context context) {
        if (CommonUtils.isNetworkConnected(getDialogContext())) {
            syncTypeView.setText(R.string.questions_sync_already);
        } else {
            syncTypeView.setText(R.string.questions_sync_none);
        }
    }

    /**
     * Listens for connectivity changes only to update the sync label.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * An inner class, so onReceive can update the activity's sync label directly.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSyncStatus(context);
        }

    }
}
