/*
 * Lets a user create a new reward item, or edit an existing one, for the miidoId passed in. It
 * sends the form through SeedApi and returns RESULT_OK to the starting activity when the response
 * code is 0. start() packs the id and an optional reward bean into the intent, and onAfterCreate
 * builds the views before reading those extras. Whether the bean is null decides both the title
 * and whether Save calls addReward or updateReward. iconIndex is shared state: it is read from the
 * bean, changed by the icon picker's result, shown by refreshIcon and sent with the save.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.seed.adapter.SeedIcons;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.SeedRewardsModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

/**
 * 创建Seed+奖励item
 */

public class SeedRewardsCreateActivity extends TitleBaseActivity {
    /**
     * Read from the intent in initData and sent with every add or update request.
     */
    private String miidoId;
    private RelativeLayout changeIconLayout;
    private LinearLayout showWhatLayout;
    private EditText rewardsNameEdit,rewardsCountEdit;
    private ImageView rewardsImage;

    /**
     * Fetched once per instance from the factory by module type; the cast assumes the SEEDPARENTS
     * module is a SeedApi.
     */
    private SeedApi seedParentsService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    /**
     * Null in create mode; when set, its fields prefill the form and its id is sent to
     * updateReward.
     */
    private SeedRewardsModel.DatainfoBean.RewardsBean currentBean;
    /**
     * Stays 0 unless the bean's ico is numeric or an icon is picked; sent as a decimal string with
     * each save.
     */
    private int iconIndex = 0;

    /**
     * Request code 1 lets the caller recognise this activity's result, which is RESULT_OK only
     * after a successful save. Passing null as bean opens the form in create mode.
     */
    public static void start(Activity activity, String miidoId, SeedRewardsModel.DatainfoBean.RewardsBean bean){
        Intent intent = new Intent();
        intent.putExtra("miidoId",miidoId);
        intent.putExtra("mCurrentBean",bean);
        intent.setClass(activity,SeedRewardsCreateActivity.class);
        activity.startActivityForResult(intent, 1);
    }


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_rewards_create_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews must run first because initData writes into the edit texts and image found
        // there.
        initViews();
        initData();
    }

    private void initViews(){
        initTitleBar();
        showWhatLayout = (LinearLayout) this.findViewById(R.id.llShowWhat);
        showWhatLayout.setOnClickListener(this);
        changeIconLayout = (RelativeLayout)this.findViewById(R.id.llChangeIcon);
        changeIconLayout.setOnClickListener(this);
        rewardsNameEdit = (EditText)this.findViewById(R.id.etRewardsName);
        rewardsNameEdit.setFilters(TextInputFilters.getLengthFilters(18));
        rewardsCountEdit = (EditText)this.findViewById(R.id.etRewardsCount);
        // With at most 4 characters, a count that passes the numeric check in onClick is at most
        // 9999, well inside int range for parseInt.
        rewardsCountEdit.setFilters(TextInputFilters.getLengthFilters(4));
        rewardsImage = (ImageView)this.findViewById(R.id.ivRewardsImage);
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_rewards_create_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.save);
    }

    private void initData(){
        miidoId = getIntent().getStringExtra("miidoId");
        currentBean = (SeedRewardsModel.DatainfoBean.RewardsBean)getIntent().getSerializableExtra("mCurrentBean");
        if(currentBean == null){
            titleText.setText(R.string.seed_rewards_create_title);
        } else {
            titleText.setText(R.string.seed_rewards_modify_title);
            rewardsCountEdit.setText(""+currentBean.getCharge());
            // Cursor goes to the end of the prefilled text so typing continues after it.
            rewardsCountEdit.setSelection(rewardsCountEdit.getText().length());
            rewardsNameEdit.setText(currentBean.getName());
            rewardsNameEdit.setSelection(rewardsNameEdit.getText().length());
            // A non-numeric ico falls back to icon 0, so parseInt is only reached for values
            // isNumeric accepts.
            if(AppUtils.isNumeric(currentBean.getIco())){
                iconIndex = Integer.parseInt(currentBean.getIco());
            }else{
                iconIndex = 0;
            }
            // Only edit mode refreshes here; in create mode the layout's own image stays until an
            // icon is picked.
            refreshIcon();
        }
    }

    private void refreshIcon(){
        // Sets the background, not the image source, to the drawable SeedIcons maps iconIndex to.
        rewardsImage.setBackgroundResource(SeedIcons.getRewardIconByLevel(iconIndex));
    }


    /**
     * 处理消息
     */
    @Override
    public void onExecute(int what, String result) {
        // Responses that arrive once the dialog context is disabled are dropped before any UI
        // call.
        if(isDialogDisabled()){
            return;
        }
        dismissLoading();
        switch (what) {
            case 85:
            case 87: {
                // Both request codes are handled alike. Unparseable JSON falls back to a fresh
                // BaseModel, so getCode never meets null; code 0 closes the form with RESULT_OK,
                // and anything else shows a failure toast.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    ToastUtils.show(R.string.operation_fail);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:{
                finish();
                break;
            }
            case R.id.ID_VIEW_TITLE_RIGHT:{
                // Checks run in order: empty name, then non-numeric count, then count <= 0. The
                // first failure shows a toast and breaks out without a request. For example, name
                // "Toy" with count "0" passes the first two checks and stops at the third.
                String name = rewardsNameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.show(R.string.seed_rewards_input_name_empty);
                    break;
                }
                String charge = rewardsCountEdit.getText().toString().trim();
                if(!AppUtils.isNumeric(charge)){
                    ToastUtils.show(R.string.seed_rewards_input_home_doudou_empty);
                    break;
                }
                if(Integer.parseInt(charge) <= 0){
                    ToastUtils.show(R.string.seed_rewards_input_home_sero_empty);
                    break;
                }
                // The loading indicator is shown before the request; onExecute dismisses it when
                // the response comes back.
                showLoading();
                // Create sends name before charge, while update sends the bean id and then charge
                // before name.
                if(null == currentBean)
                    seedParentsService.addReward(this, miidoId, name,charge, iconIndex+"");
                else
                    seedParentsService.updateReward(this, miidoId, currentBean.getId()+"",charge,  name, iconIndex+"");
                break;
            }
            case R.id.llChangeIcon:{
                // The picker's result is handled in onActivityResult.
                SeedRewardsChooseIconActivity.start(getDialogContext(), iconIndex);
                break;
            }
            case R.id.llShowWhat:{
                WebViewActivity.start(getDialogContext(), 6, getString(R.string.seed_why_set_rewards), ApiUrls2.shareHowToSetUrl);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancel leaves iconIndex unchanged; a result without an
        // iconIndex extra resets it to 0.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            iconIndex = data.getIntExtra("iconIndex",0);
            refreshIcon();
        }
    }
}
