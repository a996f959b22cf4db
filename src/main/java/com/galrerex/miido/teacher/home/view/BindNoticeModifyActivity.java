/*
 * Lets a teacher review the student details a parent submitted for one notice and apply them to a
 * student record. start opens the screen with a noticeId. On creation the views are bound and
 * loadNoticeInfo requests the notice detail, and onExecute turns the reply into one of three
 * layouts chosen by bindType. bindType, hasDouble, classId and realStudentMiidoId are shared by
 * onExecute, onClick and onActivityResult. The first two decide what submit does, and classId
 * gates the student picker. realStudentMiidoId must be set, from the reply or from the picker,
 * before a submit is sent.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.BindNoticeInfoModel;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

/**
 * 描述：信息修改
 */
public class BindNoticeModifyActivity extends TitleBaseActivity {
    /**
     * Obtained once in the constructor from ParentModuleFactory and used for both the detail load
     * and the submit call.
     */
    private TeacherHomeApi presenter;
    private String noticeId;
    private TextView schoolNameView;
    private TextView classNameView;
    private TextView studentNameView;
    private LinearLayout chooseNameLayout;
    private TextView chooseNameView;
    private Button submitButton;
    private TextView serviceView;
    private TextView chooseStudentTopTitleView;
    private TextView chooseStudentTitleView;
    private TextView errorMessageView;
    private ImageView chooseStudentMoreView;
    private String classId;
    private String realStudentMiidoId;
    /**
     * Request code for the student picker. onActivityResult compares against this field, not
     * against its parameter of the same name.
     */
    private final int requestCode = 200;
    /**
     * Stays 3 until the detail reply arrives. classId is still null then, so the picker guard in
     * onClick blocks any early launch.
     */
    private int bindType = 3;
    /**
     * Only the value 1 switches types 1 and 2 to the duplicate-name text and the back button.
     */
    private int hasDouble = 0;

    private CustomDialog retryDialog;

    public BindNoticeModifyActivity() {
        this.presenter = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_notice_modify_activity;
    }

    /**
     * Starts for a result with request code 0. The caller gets RESULT_OK (-1) only after a
     * successful submit is confirmed in showSuccessDialog.
     */
    public static void start(Activity activity, String noticeId) {
        Intent intent = new Intent();
        intent.setClass(activity, BindNoticeModifyActivity.class);
        intent.putExtra("noticeId", noticeId);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Views must be bound before loading, because the reply handler writes into them.
        this.bindViews();
        this.loadFromIntent();
    }

    private void bindViews() {
        this.initTitleBar();
        this.schoolNameView = (TextView) this.findViewById(R.id.tvSchoolName);
        this.classNameView = (TextView) this.findViewById(R.id.tvClassName);
        this.studentNameView = (TextView) this.findViewById(R.id.tvStudentName);
        this.chooseNameLayout = (LinearLayout) this.findViewById(R.id.llChooseName);
        this.chooseNameView = (TextView) this.findViewById(R.id.tvChooseName);
        this.submitButton = (Button) this.findViewById(R.id.btnSubmit);
        this.submitButton.setOnClickListener(this);
        this.serviceView = (TextView) this.findViewById(R.id.tvService);
        this.serviceView.setOnClickListener(this);
        this.chooseStudentTopTitleView = (TextView) this.findViewById(R.id.tvChooseStudentTopTitle);
        this.chooseStudentTitleView = (TextView) this.findViewById(R.id.tvChooseStudentTitle);
        this.errorMessageView = (TextView) this.findViewById(R.id.tvErrorMessage);
        this.chooseStudentMoreView = (ImageView) this.findViewById(R.id.ivChooseStudentMore);
    }

    private void initTitleBar() {
        this.titleText.setText("修订学生信息");
        this.titleLeftLayout.setVisibility(View.VISIBLE);
        this.titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void loadFromIntent() {
        this.noticeId = this.getIntent().getStringExtra("noticeId");

        this.loadNoticeInfo();
    }

    /**
     * Shows the loading view before the request. The retry dialog calls this again, so each retry
     * shows it again.
     */
    private void loadNoticeInfo() {
        this.showLoading();
        this.presenter.loadNoticeDetail(this, this.noticeId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled returns true, the reply is dropped without touching any view.
        if (!this.isDialogDisabled()) {
            this.dismissLoading();
            // Replies are routed by request code: noticeStudentCode is the detail load and
            // modifyStudentCode is the student change.
            if (ApiUrls2.noticeStudentCode == requestCode) {
                BindNoticeInfoModel model = JsonUtils.fromJsonWithDefault(result, BindNoticeInfoModel.class, new BindNoticeInfoModel());
                // Code 0 with a payload fills the screen, and code 1 shows the server message and
                // closes. Any other code, including 0 with no payload, offers a retry.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    this.classId = model.getDatainfo().getClassid();
                    this.schoolNameView.setText("在读学校        " + model.getDatainfo().getSchoolName());
                    this.classNameView.setText("学生班级        " + model.getDatainfo().getClassName());
                    this.studentNameView.setText("学生姓名        " + model.getDatainfo().getStudentName());
                    this.bindType = model.getDatainfo().getBindType();
                    this.hasDouble = model.getDatainfo().getHasDouble();
                    // Types 1 and 2 build the same layout. The current name is shown fixed, the
                    // picker arrow is hidden and submit is enabled at once.
                    if (this.bindType == 1) {
                        this.realStudentMiidoId = model.getDatainfo().getRealStudentMiidoid();
                        this.chooseStudentTopTitleView.setText("系统已根据家长填的学生ID/身份证找到该学生");
                        this.chooseStudentTitleView.setText("当前学生姓名：");
                        this.chooseNameView.setText(model.getDatainfo().getRealStudentName());
                        this.chooseStudentMoreView.setVisibility(View.GONE);
                        // With a name clash, the submit button becomes a back button, and onClick
                        // checks the same two fields to just finish.
                        if (this.hasDouble == 1) {
                            this.errorMessageView.setText("家长提交的姓名与当前班内另一名同学重名，无法修订。您可以联系家长，请家长输入“当前学生姓名”以完成绑定。");
                            this.submitButton.setText(R.string.back);
                        } else {
                            this.errorMessageView.setText("提交后，将把当前学生姓名替换为家长提交的姓名。");
                            this.submitButton.setText(R.string.submit);
                        }

                        this.submitButton.setEnabled(true);
                        this.serviceView.setVisibility(View.GONE);
                    } else if (this.bindType == 2) {
                        this.realStudentMiidoId = model.getDatainfo().getRealStudentMiidoid();
                        this.chooseStudentTopTitleView.setText("系统已根据家长填的学生ID/身份证找到该学生");
                        this.chooseStudentTitleView.setText("当前学生姓名：");
                        this.chooseNameView.setText(model.getDatainfo().getRealStudentName());
                        this.chooseStudentMoreView.setVisibility(View.GONE);
                        if (this.hasDouble == 1) {
                            this.errorMessageView.setText("家长提交的姓名与当前班内另一名同学重名，无法修订。您可以联系家长，请家长输入“当前学生姓名”以完成绑定。");
                            this.submitButton.setText(R.string.back);
                        } else {
                            this.errorMessageView.setText("提交后，将把当前学生姓名替换为家长提交的姓名。");
                            this.submitButton.setText(R.string.submit);
                        }

                        this.submitButton.setEnabled(true);
                        this.serviceView.setVisibility(View.GONE);
                    } else if (this.bindType == 3) {
                        this.chooseNameLayout.setOnClickListener(this);
                        this.chooseStudentTopTitleView.setText("选择一个学生，将其姓名替换为家长提交的信息");
                        this.chooseStudentTitleView.setText("选择学生");
                        this.chooseNameView.setText("");
                        this.errorMessageView.setText("提交后，将把您选中的学生的姓名替换为家长提交的学生姓名。如遇班内学生重名问题，您可与家长联系向其告知系统内记录的学生名称，不必修改学生姓名。");
                        this.chooseStudentMoreView.setVisibility(View.VISIBLE);
                        this.submitButton.setText(R.string.submit);
                        this.submitButton.setEnabled(false);
                        this.serviceView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show("验证类型错误，请更新APP");
                        finish();
                    }
                } else if (model.getCode() == 1) {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                    finish();
                } else {
                    this.showRetryDialog();
                }
            } else if (ApiUrls2.modifyStudentCode == requestCode) {
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                // Success shows a dialog that must be confirmed. Failure shows a toast and leaves
                // the screen open, so submit can be pressed again.
                if (model.getCode() == 0) {
                    this.showSuccessDialog();
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }

    }

    /**
     * On network errors, only the detail load gets a retry dialog; any other request just hides
     * the loading view.
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!this.isDialogDisabled()) {
            this.dismissLoading();
            if (ApiUrls2.noticeStudentCode == requestCode) {
                this.showRetryDialog();
            }
        }

    }

    /**
     * Error replies to the detail load lead to the same retry dialog as network errors; other
     * request codes reach only the base handler.
     */
    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        super.onError(requestCode, volleyError);
        if (ApiUrls2.noticeStudentCode == requestCode) {
            this.showRetryDialog();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // 家长提交的姓名与班内同学重名时按钮为“返回”，直接关闭页面
                if((bindType == 1 || bindType == 2) && hasDouble == 1){
                    finish();
                }else {
                    // For bindType 3 this is reached only after a pick, because submit stays
                    // disabled until then. Without both ids nothing is sent and no message is
                    // shown.
                    if (!TextUtils.isEmpty(this.noticeId) && !TextUtils.isEmpty(this.realStudentMiidoId)) {
                        this.showLoading();
                        this.presenter.markNoticeRead(this, this.realStudentMiidoId, this.noticeId);
                    }
                }
                break;
            case R.id.llChooseName:
                // The bindType test repeats the listener rule from onExecute, and classId must
                // have come from the detail reply. The pick comes back under request code 200.
                if (bindType != 1 && bindType != 2 && !TextUtils.isEmpty(this.classId)) {
                    ClassStudentListActivity.launch(this.getDialogContext(), this.classId, this.requestCode);
                }
                break;
            case R.id.tvService:
                TeacherClassServiceActivity.start(this.getDialogContext());
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }

    }

    /**
     * Neither back press nor an outside tap closes this dialog. The only exit is the button, which
     * sets RESULT_OK and finishes.
     */
    public void showSuccessDialog() {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("提交成功，学生信息已修订。");
        dialogBuilder.setTitleVisible(false);
        dialogBuilder.setContentVisible(true);
        dialogBuilder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BindNoticeModifyActivity.this.setResult(-1);
                BindNoticeModifyActivity.this.finish();
            }
        });
        CustomDialog customDialog = dialogBuilder.create();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK (-1) reply to the picker is used. A cancelled pick leaves the earlier
        // choice and button state as they were.
        if (requestCode == this.requestCode && resultCode == -1) {
            // The id extra becomes what a later submit sends; the name extra is only displayed.
            this.realStudentMiidoId = data.getStringExtra("id");
            this.chooseNameView.setText(data.getStringExtra("name"));
            this.submitButton.setEnabled(true);
        }

    }

    /**
     * Back press and outside taps cannot dismiss this dialog, so the user must choose between
     * closing the screen and reloading. Each call builds a new dialog and keeps only the latest
     * one in retryDialog.
     */
    private void showRetryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(true);
        builder.setContentVisible(true);
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BindNoticeModifyActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BindNoticeModifyActivity.this.loadNoticeInfo();
            }
        });
        builder.setTitle(R.string.parents_index_error_title);
        builder.setMessage(R.string.parents_index_error_content);
        this.retryDialog = builder.create();
        this.retryDialog.setCancelable(false);
        this.retryDialog.setCanceledOnTouchOutside(false);
        this.retryDialog.show();
    }
}
