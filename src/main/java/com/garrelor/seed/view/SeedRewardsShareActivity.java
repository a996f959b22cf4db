/*
 * Shows the reward name and owner name it was started with, plays a rotating animation, and offers
 * to share a web page through WeChatShare. start() fills three string extras that initData copies
 * into fields and text views. The share button opens a dialog that is built once and cached; each
 * of its two images dismisses it and calls share with type 0 or 1. share builds the page URL and
 * texts from the same names read in initData.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

/**
 *   创建奖励成功后的界面
 */

public class SeedRewardsShareActivity extends ErrorHandlingActivity {

    private LinearLayout backLayout;
    private ImageView blingImage;
    private TextView rewardsNameText, nameText;
    private Button shareButton;

    /**
     * Filled from the intent in initData; miidoName and rewardsName also feed the share URL and
     * strings.
     */
    private String miidoId,rewardsName,miidoName;
    /**
     * Created on first use and reused, so its listeners and content view are attached only once.
     */
    private Dialog shareDialog;


    /**
     * Launched with startActivity, so the RESULT_OK set in onExecute never reaches this caller.
     */
    public static void start(Activity activity, String miidoId, String miidoName, String rewardsName){
        Intent intent = new Intent();
        intent.putExtra("miidoId",miidoId);
        intent.putExtra("miidoName",miidoName);
        intent.putExtra("rewardsName",rewardsName);
        intent.setClass(activity,SeedRewardsShareActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_rewards_share_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Views are looked up first because initData writes the names into them.
        initViews();
        initData();
    }

    private void initViews(){
        initTitleBar();
        blingImage = (ImageView)this.findViewById(R.id.ivBlingBling);
        rewardsNameText = (TextView)this.findViewById(R.id.tvRewardsName);
        nameText = (TextView)this.findViewById(R.id.tvName);
        shareButton = (Button)this.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        // The back click is wired here directly on the title view.
        backLayout = (LinearLayout) this.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        backLayout.setOnClickListener(this);
    }

    private void initData(){
        miidoId = getIntent().getStringExtra("miidoId");
        rewardsName = getIntent().getStringExtra("rewardsName");
        miidoName = getIntent().getStringExtra("miidoName");
        rewardsNameText.setText(rewardsName);
        nameText.setText(miidoName);

        // The rotation starts 400 ms later, posted on the image view's own message queue.
        blingImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                blingImage.startAnimation(AnimationUtils.loadAnimation(getDialogContext(),R.anim.anim_rotate_share));
            }
        },400);
    }


    /**
     * 处理消息
     */
    @Override
    public void onExecute(int what, String result) {
        if(isDialogDisabled()){
            return;
        }
        dismissLoading();
        switch (what) {
            // Code 0 in the parsed response closes the screen; any other code, including the
            // default BaseModel's, shows a failure toast.
            case 85:{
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

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // The first call builds and shows the dialog; later calls only show the cached one again.
        if(shareDialog == null){
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ImageView shareFriends = (ImageView) view.findViewById(R.id.ivFriends);
            shareFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shareDialog != null){
                        shareDialog.dismiss();
                    }
                    // The dialog is dismissed first, then share runs with type 0.
                    share(0);
                }
            });

            ImageView shareFriend = (ImageView) view.findViewById(R.id.ivFriend);
            shareFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shareDialog != null){
                        shareDialog.dismiss();
                    }
                    // Same as the other image, but with type 1.
                    share(1);
                }
            });

            // Touching outside the dialog does not close it.
            shareDialog.setCanceledOnTouchOutside(false);
            // show() comes before addContentView, so the custom view is added to a window the
            // alert has already set up.
            shareDialog.show();

            shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            shareDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:{
                finish();
                break;
            }
            case R.id.btnShare:{
                showShareDialog();
                break;
            }
        }
    }

    /**
     * type is passed on as it is: 0 from the ivFriends image, 1 from ivFriend.
     */
    private void share(int type){
        // The names are URL encoded before they are appended to the query string.
        String url = ApiUrls2.sharePageUrl +"?name="+Uri.encode(miidoName)+"&change="+Uri.encode(rewardsName);
        // Title and content are both formatted with miidoName alone; rewardsName reaches the share
        // only through the URL.
        String shareTitle = getString(R.string.seed_winxin_share_title,miidoName);
        String shareContent = getString(R.string.seed_winxin_share_content,miidoName);
        // The application context is passed rather than the activity.
        WeChatShare.shareWebpageDefault(getApplication(),type,shareTitle,shareContent,url);
    }
}
