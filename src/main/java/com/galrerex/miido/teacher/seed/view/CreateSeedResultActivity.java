/*
 * Confirms that a seed was created or published and offers the next step. launch passes the id,
 * name, content, style and two flags as extras. After initViews, loadIntentData reads them and
 * sets the title, the finish button label, the texts and the style picture. The detail button
 * opens the unpublished or published detail screen for the seed id and closes this one. When
 * sharing is allowed, the finish button requests share info through TeacherSeedApi. onExecute
 * receives it under request code 246 and opens a dialog that shares through WeChatShare or to an
 * IM chat.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedShareModel;

/**
 * 创建豆苗：创建成功结果页。
 *
 */
public class CreateSeedResultActivity extends TitleBaseActivity {
    private boolean isCreated;// true 是创建新的活动，fasle 发布新活动
    private long seedId;
    private String seedName;
    private String seedContent;
    private int seedStyle;
    private boolean canShare;
    private TextView seedNameView;
    private TextView contentView2;
    private ImageView styleView;
    private Button detailButton;
    private Button finishButton;
    private Dialog shareDialog;

    /**
     * Looked up from the module factory by ModuleType.SEEDNEW; its share-info response arrives
     * through onExecute.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    /**
     * @param isCreate   true 是创建新的活动，false 发布新活动
     * @param seedId     活动id
     * @param canShare   true表示可以分享
     */
    public static void launch(Activity activity,
                              boolean isCreate,
                              long seedId,
                              String seedName,
                              String seedContent,
                              int seedStyle,
                              boolean canShare) {
        // Started without a result, so nothing is reported back to the launching screen. The keys
        // must match those read in loadIntentData.
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedResultActivity.class);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedName", seedName);
        intent.putExtra("seedContent", seedContent);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("canShare", canShare);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_seed_result_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // initViews runs first because loadIntentData writes into the views it finds.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        initTitleBar();
        seedNameView = (TextView) findViewById(R.id.tvSeedName);
        contentView2 = (TextView) findViewById(R.id.tvContent);
        styleView = (ImageView) findViewById(R.id.ivStyle);
        detailButton = (Button) findViewById(R.id.btnDetail);
        // Both buttons route their clicks into this activity's onClick.
        detailButton.setOnClickListener(this);
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText("创建成功");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }


    private void loadIntentData() {
        // Missing extras fall back to false, 0 and null; a seedId of 0 would then be passed to the
        // detail screens and to the share request.
        isCreated = getIntent().getBooleanExtra("isCreate", false);
        seedId = getIntent().getLongExtra("seedId", 0);
        seedName = getIntent().getStringExtra("seedName");
        seedContent = getIntent().getStringExtra("seedContent");
        seedStyle = getIntent().getIntExtra("seedStyle", 0);
        canShare = getIntent().getBooleanExtra("canShare", false);
        // This replaces the title set in initTitleBar; 发布成功 is shown when the seed was published
        // rather than created.
        if (isCreated) {
            titleText.setText("创建成功");
        } else {
            titleText.setText("发布成功");
        }
        // The same button either starts sharing or just closes, matching the branch in onClick.
        if (canShare) {
            finishButton.setText("分享豆苗");
        } else {
            finishButton.setText("完成");
        }
        seedNameView.setText(seedName);
        // Empty or null content hides the text view instead of showing a blank line.
        if (TextUtils.isEmpty(seedContent)) {
            contentView2.setVisibility(View.GONE);
        } else {
            contentView2.setVisibility(View.VISIBLE);
            contentView2.setText(seedContent);
        }
        // Styles 0 to 3 choose the matching large picture, so 1 gives create_seed_style_big2.
        // Other values leave the image from the layout.
        switch (seedStyle) {
            case 0:
                styleView.setImageResource(R.drawable.create_seed_style_big1);
                break;
            case 1:
                styleView.setImageResource(R.drawable.create_seed_style_big2);
                break;
            case 2:
                styleView.setImageResource(R.drawable.create_seed_style_big3);
                break;
            case 3:
                styleView.setImageResource(R.drawable.create_seed_style_big4);
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        // The share-info response is recognized by this code; responses with other codes only
        // clear the loading indicator.
        final int requestShareInfo = 246;
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestShareInfo == requestCode) {
            SeedShareModel bean = JsonUtils.fromJsonWithDefault(responseString, SeedShareModel.class, new SeedShareModel());
            // The dialog opens only when the code is 0 and datainfo is present. Otherwise the
            // server message is shown, or the generic operation_fail text when it is empty.
            if (bean.getCode() == 0 && bean.getDatainfo() != null) {
                showShareDialog(bean.getDatainfo().getTitle(), bean.getDatainfo().getContent(), bean.getDatainfo().getUrl());
            } else {
                if (TextUtils.isEmpty(bean.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after finishing; every other key falls through to the default handling.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                handled = true;
                break;
        }
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnDetail:
                // Created seeds go to the unpublished detail screen and published ones to the
                // published detail screen, both with request code 0 and the seed id.
                if (isCreated) {
                    //进入未发布豆苗详情
                    SeedDetailUnPublishActivity.start(getDialogContext(), 0, seedId);
                } else {
                    //进入已发布豆苗详情
                    SeedDetailPublishActivity.start(getDialogContext(), 0, seedId, 1);
                }
                // Finishing after the launch removes this page, so going back from the detail
                // screen skips it.
                finish();
                break;
            case R.id.btnFinish:
                if (canShare) {
                    showLoading();
                    // The loading indicator shown here is cleared in onExecute when the share-info
                    // response arrives.
                    seedPresenter.getBeanAlbum(this, seedId);
                } else {
                    finish();
                }
                break;
        }
    }

    private void showShareDialog(final String title, final String content, final String url) {
        // The dialog is built once and cached. Later calls only show it again, so its click
        // handlers keep the title, content and url from the first call.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View mView = inflater.inflate(R.layout.seed_rewards_share_im_dialog,
                    null);
            ImageView iv_friends = (ImageView) mView.findViewById(R.id.ivFriends);
            iv_friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null)
                        shareDialog.dismiss();
                    // The ivFriends icon shares with scene 0 and the ivFriend icon with scene 1;
                    // each handler closes the dialog before sharing.
                    shareToPlatform(0, title, content, url);
                }
            });
            ImageView iv_friend = (ImageView) mView.findViewById(R.id.ivFriend);
            iv_friend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null)
                        shareDialog.dismiss();
                    shareToPlatform(1, title, content, url);
                }
            });
            ImageView iv_im = (ImageView) mView.findViewById(R.id.ivIM);
            iv_im.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null)
                        shareDialog.dismiss();
                    shareToIm(title, content);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);

            // The custom view is added after show(), once the dialog window exists, and fills the
            // width with a wrapping height.
            shareDialog.show();
            shareDialog.addContentView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    private void shareToIm(String title, String content) {
        //分享首先先跳转到选择某人界面
        ShareSeedModel shareSeedModel = new ShareSeedModel(title, content, seedId + "", "");
        ChooseImObjectActivityApp.launch(getDialogContext(), 3, true, 2, 103, JsonUtils.toJson2(shareSeedModel));
    }

    private void shareToPlatform(int scene, String title, String content, String url) {
        // Shares the url as a webpage with the ic_seed_share_image drawable, passing the
        // application context rather than the activity.
        WeChatShare.shareWebpageResId(getApplication(), scene, title, content, url, R.drawable.ic_seed_share_image);
    }

}
