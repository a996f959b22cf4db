/*
 * Shows the form for creating or editing one evaluation item, made of a short tag, a remark and a
 * bean count typed as reward or criticism, and lets an existing item be deleted. launch passes the
 * mode, the type and an optional template through the Intent. onAfterCreate reads them, builds the
 * title and views, and in edit mode requests the template detail. Each server call shows loading
 * first and is answered in onExecute by action id: a detail response fills the form, while a
 * successful add, update or delete sets RESULT_OK and finishes. Commit validates the fields, and a
 * confirmation dialog then chooses add or update from viewMode.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.dalvivan.release.model.EvalTemplate;
import com.dalvivan.release.model.EvalTemplateDetailModel;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.ratingbar.MiidoRatingBar;

/**
 * 创建/修改评价项
 */

public class EvaluateCreateEditTagActivity extends TitleBaseActivity {
    /**
     * Each request below passes this activity along with its arguments, and onExecute handles the
     * responses by action id.
     */
    private EvaluateApi templateApi = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    /**
     * Opens the screen for a result. Mode 0 creates and mode 1 edits; type 1 is reward and type 2
     * is criticism. templItem may be null when creating, as EvaluateMyTagActivity does with
     * requestCode 10 and mode 0.
     */
    public static void launch(Activity activity, int requestCode, int mode, int type, EvalTemplate templItem) {
        Intent intent = new Intent();
        intent.setClass(activity, EvaluateCreateEditTagActivity.class);
        intent.putExtra("viewMode", mode);
        intent.putExtra("viewType", type);
        intent.putExtra("template", templItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 1 is reward, 2 is criticism, and 0 fails the commit check as no type chosen. It defaults to
     * 1 when the extra is missing, and fillTemplate overwrites it with the loaded template's type.
     */
    private int viewType;

    /**
     * 0 is create and 1 is edit; it defaults to 0. getModeText, initContent and the confirm dialog
     * all branch on it.
     */
    private int viewMode;
    /**
     * Read from the Intent only in edit mode and then replaced by the server's detail copy. It
     * stays null when creating, so deleteTemplate sends nothing in that case.
     */
    private EvalTemplate template;


    private EditText tagEdit;
    private EditText contentEdit;
    private TextView rewardView;
    private TextView criticismView;
    private TextView beanCountView;
    private MiidoRatingBar beanRatingBar;
    private TextView creatorView;
    private TextView noticeHintView;
    private TextView deleteView;
    private View attentionView;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_create_edit_tag;
    }

    @Override
    protected void onAfterCreate(Bundle mSavedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(mSavedInstanceState);
        // The extras must be read before initTitleBar and initContent, because both branch on
        // viewType and viewMode.
        viewType = getIntent().getIntExtra("viewType", 1);
        viewMode = getIntent().getIntExtra("viewMode", 0);
        initTitleBar();
        initViews();
        initContent();


        // Runs last so that the button selection and the star drawable match viewType. It resets
        // the rating to 0; in edit mode, fillTemplate later sets the stars when the detail
        // response arrives.
        updateTypeSelection();
    }


    private void initTitleBar() {
        // The title is built as mode plus type plus 项. For example, viewMode 1 with viewType 2
        // gives 修改批评项.
        titleText.setText(getModeText() + getTypeText() + "项");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private String getModeText() {
        return viewMode == 1 ? "修改" : "创建";
    }

    private String getTypeText() {
        return viewType == 1 ? "奖励" : "批评";
    }

    /**
     * Used in the bean label, where criticism reads as a deduction (扣除) rather than as 批评.
     */
    private String getDeductOrRewardText() {
        return viewType == 1 ? "奖励" : "扣除";
    }

    private void initViews() {
        tagEdit = (EditText) findViewById(R.id.id_et_tag);
        contentEdit = (EditText) findViewById(com.galrerex.miido.lib.R.id.id_et_content);

        // The input filters cap the tag at 4 characters and the remark at 50 while the user types.
        tagEdit.setFilters(TextInputFilters.getLengthFilters(4));
        contentEdit.setFilters(TextInputFilters.getLengthFilters(50));

        beanCountView = (TextView) findViewById(R.id.id_tv_bean_num);
        creatorView = (TextView) findViewById(R.id.id_tv_creator);
        noticeHintView = (TextView) findViewById(R.id.id_tv_notice_hint);

        attentionView = findViewById(R.id.id_view_attention);
        attentionView.setOnClickListener(this);
        beanRatingBar = (MiidoRatingBar) findViewById(R.id.id_rating_bar_bean);
        // Every rating change rebuilds the bean label, so the text always follows the stars.
        beanRatingBar.setOnRatingChangeListener(new MiidoRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float ratingCount) {
                updateBeanCount();
            }
        });

        rewardView = (TextView) findViewById(R.id.id_tv_reward);
        rewardView.setOnClickListener(this);
        criticismView = (TextView) findViewById(R.id.id_tv_criticism);
        criticismView.setOnClickListener(this);
        deleteView = (TextView) findViewById(R.id.id_tv_del);
        deleteView.setOnClickListener(this);
        // These views share onClick with the others, and onClick dispatches on the view id.
        findViewById(R.id.id_tv_commit).setOnClickListener(this);
        findViewById(R.id.id_tv_attention).setOnClickListener(this);
        findViewById(R.id.id_tv_know).setOnClickListener(this);
    }

    /**
     * In edit mode, shows the school-wide hint and the delete button and starts the detail
     * request. A missing template returns early, which skips both the extra attention note and the
     * type button setup below.
     */
    private void initContent() {

        //修改模式
        if (viewMode == 1) {
            noticeHintView.setText("修改将同步到全校所有老师");
            deleteView.setVisibility(View.VISIBLE);
            template = (EvalTemplate) getIntent().getSerializableExtra("template");
            if (template == null) {
                return;
            }
            loadTemplate(template.getId());

        }

        TextView textView = (TextView) findViewById(R.id.id_tv_attention_content);
        // Appends a third note to the attention text that comes from the layout.
        textView.setText(new StringBuilder(textView.getText()).append("\n 3，提交后不可修改，如需修改请联系学校管理员。").toString());


        // Only the button for the current type stays visible; for any other viewType, both keep
        // their layout visibility.
        if (viewType == 1) {
            rewardView.setVisibility(View.VISIBLE);
            criticismView.setVisibility(View.GONE);
        } else if (viewType == 2) {
            rewardView.setVisibility(View.GONE);
            criticismView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Selects the button for viewType, swaps the star drawable between the reward and criticism
     * icons, and clears the stars. Any other viewType deselects both buttons and makes the bar
     * non-clickable, which leaves commit blocked on the type check.
     */
    private void updateTypeSelection() {
        if (viewType == 1) {
            rewardView.setSelected(true);
            criticismView.setSelected(false);
            beanRatingBar.setClickable(true);
            beanRatingBar.setStarFillDrawable(getResources().getDrawable(com.galrerex.miido.lib.R.drawable.icon_evaluate_reward));
            beanRatingBar.setStar(0);
        } else if (viewType == 2) {
            rewardView.setSelected(false);
            criticismView.setSelected(true);
            beanRatingBar.setClickable(true);
            beanRatingBar.setStarFillDrawable(getResources().getDrawable(R.drawable.icon_evaluate_criticism));
            beanRatingBar.setStar(0);
        } else {
            rewardView.setSelected(false);
            criticismView.setSelected(false);
            beanRatingBar.setClickable(false);
            beanRatingBar.setStar(0);
        }
    }

    /**
     * Copies the loaded template into the form and locks the type. Only that type's button stays
     * visible, and it is made non-clickable, so onClick cannot change viewType afterwards. Any
     * type other than 1 is shown as criticism.
     */
    private void fillTemplate() {
        if (template != null) {
            creatorView.setVisibility(View.VISIBLE);
            creatorView.setText("创建者：" + template.getName() + template.getCallname());
            tagEdit.setText(template.getTag());
            contentEdit.setText(template.getContent());
            // Moves the cursor to the end of the remark; getContent() must be non-null here, or
            // length() throws.
            contentEdit.setSelection(template.getContent().length());
            beanRatingBar.setStar(template.getBeans());
            viewType = template.getType();
            if (template.getType() == 1) {
                rewardView.setVisibility(View.VISIBLE);
                rewardView.setClickable(false);
                criticismView.setVisibility(View.GONE);
            } else {
                rewardView.setVisibility(View.GONE);
                criticismView.setVisibility(View.VISIBLE);
                criticismView.setClickable(false);
            }

            // Needed here because viewType changed above and the label wording depends on it.
            updateBeanCount();
        }
    }

    /**
     * The float star count is cast to int, so 2.5 stars count as 2. Zero shows a prompt;
     * otherwise, for example, viewType 2 with 3 stars gives 扣除3个豆豆.
     */
    private void updateBeanCount() {
        int beanCount = (int) beanRatingBar.getStarCount();
        String showText = "";

        if (beanCount == 0) {
            showText = "请选择豆豆数";
        } else {
            showText = getDeductOrRewardText() + beanCount + "个豆豆";
        }

        beanCountView.setText(showText);
    }

    private void loadTemplate(int id) {
        showLoading();
        templateApi.loadDetailById(this, id);
    }

    private void addTemplate(String tag, String content, int beans, int type) {
        showLoading();
        templateApi.submitReward(this, tag, content, beans, type);

    }


    private void updateTemplate(String tag, String content, int beans, int type, int id) {
        showLoading();
        templateApi.updateReward(this, tag, content, beans, type, id);
    }

    private void deleteTemplate() {
        if (template != null) {
            showLoading();
            templateApi.deleteReward(this, template.getId());
        }
    }

    /**
     * Stops before dismissing loading when isDialogDisabled returns true. Otherwise each branch
     * parses with a fresh model as fallback, treats code 0 as success, and toasts the server
     * message for any other code.
     */
    @Override
    public void onExecute(int actionId, String result) {
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        // Add and update share one branch. The toast word comes from viewMode, for example 修改成功 in
        // edit mode.
        if (actionId == ServiceEndpoints.addEvalTemplateCode || actionId == ServiceEndpoints.updateEvalTemplateCode) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

            if (baseModel.getCode() == 0) {
                ToastUtils.show(getModeText() + "成功");
                // RESULT_OK lets the caller reload its list; EvaluateMyTagActivity does this for
                // requestCode 10.
                setResult(RESULT_OK);
                finish();
            } else {
                CommonUtils.showToast(this, baseModel.getMessage());
            }
        } else if (actionId == ServiceEndpoints.delTemplateCode) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

            if (baseModel.getCode() == 0) {
                ToastUtils.show("删除成功");
                setResult(RESULT_OK);
                finish();
            } else {
                CommonUtils.showToast(this, baseModel.getMessage());
            }
        } else if (actionId == ServiceEndpoints.templateInfoCode) {
            EvalTemplateDetailModel model = JsonUtils.fromJsonWithDefault(result, EvalTemplateDetailModel.class, new EvalTemplateDetailModel());

            if (model.getCode() == 0) {
                // The server copy replaces the Intent template, so later update and delete use its
                // id.
                template = model.getDatainfo();
                fillTemplate();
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

            case R.id.id_tv_reward:
                // Choosing a type also resets the stars through updateTypeSelection, so the bean
                // count must be picked again.
                viewType = 1;
                updateTypeSelection();
                break;

            case R.id.id_tv_criticism:
                viewType = 2;
                updateTypeSelection();
                break;

            case R.id.id_tv_commit:
                // Fields are checked in the order tag, type, beans, remark. The first failure
                // shows a toast and returns without opening the dialog.
                String tag = tagEdit.getEditableText().toString();
                String content = contentEdit.getEditableText().toString();
                // Truncated like the label, so the number confirmed matches the number displayed.
                int beans = (int) beanRatingBar.getStarCount();
                if(TextUtils.isEmpty(tag)) {
                    ToastUtils.show("请输入标题");
                    return;
                }
                LogUtils.getLogger().log("mViewType="+ viewType);
                if(viewType == 0) {
                    ToastUtils.show("请选择评价类型");
                    return;
                }
                if(beans == 0) {
                    ToastUtils.show("请选择豆豆数");
                    return;
                }

                if(TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入评语");
                    return;
                }

                // Closes the soft keyboard using the tag field's window token, so it does not
                // cover the dialog.
                hideKeyboard();
                showConfirmDialog(tag, content, beans);
                break;

            case R.id.id_tv_attention:
                // The attention overlay is shown by this link and hidden again by a tap on the
                // overlay itself or on the know button.
                attentionView.setVisibility(View.VISIBLE);
                break;

            case R.id.id_view_attention:
                attentionView.setVisibility(View.GONE);
                break;

            case R.id.id_tv_know:
                attentionView.setVisibility(View.GONE);
                break;

            case R.id.id_tv_del:
                showDeleteDialog();
                break;

            default:
                break;
        }
    }

    private String getScorePrefix() {
        // Builds the sign shown in the confirm message. For example, viewType 1 with 3 beans reads
        // 奖励+3个豆豆, and viewType 2 reads 批评-3个豆豆.
        return viewType==1? "奖励+" : "批评-";
    }

    /**
     * The message repeats the tag, the signed bean count and the remark for a final check. The
     * setCancelable(false) and setCanceledOnTouchOutside(false) calls on the created dialog come
     * after the builder's settings.
     */
    private void showConfirmDialog (String tag, String content, int beans) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("请确认内容");
        builder.setMessage(tag + "，" + getScorePrefix() + beans + "个豆豆，评语：" + content);
        builder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.ok1),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // viewMode 0 adds. Any other mode updates, which reads template.getId()
                        // and so needs a loaded template.
                        if(viewMode == 0) {
                            addTemplate(tag, content, beans, viewType);
                        } else { //更新
                            updateTemplate(tag, content, beans, viewType, template.getId());
                        }
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    /**
     * Asks before deleting. On confirm, deleteTemplate sends the request only if a template is
     * set, and onExecute finishes the screen on success.
     */
    private void showDeleteDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("确认删除该评价项吗？");
        builder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.ok1),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteTemplate();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Uses the tag field's window token; the same window also holds the remark field.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0);
    }


    /**
     * Removes one leading space per call. Text longer than 4 characters is cut by its last
     * character, with a toast, and the cursor is moved to the new end; for example, 5 characters
     * become 4, with the cursor at 4.
     */
    private TextWatcher tagWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.getLogger().log("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.getLogger().log( "onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {

            String text = s.toString();
            LogUtils.getLogger().log("afterTextChanged");
            if (text.length() > 0 && text.charAt(0) == ' ') {
                tagEdit.setText(text.substring(1, text.length()));

            }
            if (text.length() > 4) {
                ToastUtils.show("超出了范围");
                tagEdit.setText(text.substring(0, text.length() - 1));
                tagEdit.setSelection(text.length() - 1);
            }
        }
    };



    /**
     * Applies the same rules as the tag watcher, with a limit of 50: one leading space is removed,
     * and 51 characters are cut to 50 with the cursor at 50.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String text = s.toString();
            if (text.length() > 0 && text.charAt(0) == ' ') {
                contentEdit.setText(text.substring(1, text.length()));

            }
            if (text.length() > 50) {
                ToastUtils.show("超出了范围");
                contentEdit.setText(text.substring(0, text.length() - 1));
                contentEdit.setSelection(text.length() - 1);
            }
        }
    };

}
