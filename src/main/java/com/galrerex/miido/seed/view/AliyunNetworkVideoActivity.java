/*
 * Entry screen that decides how a network video is played and then hands off to
 * AliyunVideoPlayerActivity. On create it requires a connection, then reads the type, url and
 * isByToken extras. Type 0 opens the player at once with the url, type 1 first fetches playback
 * credentials, and any other type closes the screen. Credential replies arrive in onExecute, which
 * stores the three values in fields and opens the player with the url used as the vid. The screen
 * finishes itself after starting the player, and also when request 232 fails.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.AliyunVideoAuthModel;
import com.galrerex.miido.seed.request.SeedRequest;
import com.valledex.net.model.GetTokenInfo;
import com.util.AppUtils;
import com.util.JsonUtils;

public class AliyunNetworkVideoActivity extends ErrorHandlingActivity {

    /**
     * 0 plays videoUrl directly; 1 treats videoUrl as a vid that needs credentials first.
     */
    private int type;
    private String videoUrl;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    /**
     * Chooses which credential request requestAuth sends; it stays false unless the screen was
     * opened through startByToken.
     */
    private boolean isByToken;

    SeedRequest seedRequest = (SeedRequest) ModuleFactory.getModule(ModuleType.SEEDNEW);
    AssociationApi associationRequest = (AssociationApi) ModuleFactory.getModule(ModuleType.ASSOCIATION);

    @Override
    protected BaseActivity getDialogContext() {
        return AliyunNetworkVideoActivity.this;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aliyun_network_video_player_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        if (AppUtils.isNetworkConnected(getDialogContext())) {
            type = getIntent().getIntExtra("type", 0);
            videoUrl = getIntent().getStringExtra("url");
            isByToken = getIntent().getBooleanExtra("isByToken", false);
            if (type == 0) {
                //url
                playByUrl();
            } else if (type == 1) {
                //vid
                requestAuth();
            } else {
                finish();
            }
        } else {
            ToastUtils.show("当前无网络，无法播放视频");
            finish();
        }
    }

    /**
     * Leaves isByToken unset, so a type 1 launch from here fetches credentials with getUserInfo.
     */
    public static void start(Context context, int type, String url) {
        Intent intent = new Intent();
        intent.setClass(context, AliyunNetworkVideoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startByToken(Context context, int type, String url, boolean isByToken) {
        Intent intent = new Intent();
        intent.setClass(context, AliyunNetworkVideoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("isByToken", isByToken);
        context.startActivity(intent);
    }


    /**
     * The loading indicator shown here is dismissed in onExecute, onNetworkError or onError.
     */
    public void requestAuth() {
        showLoading();
        if (isByToken) {
            associationRequest.loadMyAssociations(this);
        } else {
            seedRequest.getUserInfo(this);
        }
    }

    /**
     * 播放
     */
    private void playByUrl() {
        openPlayer();
    }

    /**
     * 打开播放器播放
     */
    private void openPlayer() {
        // For type 1 this is reached only from onExecute, after the three credential fields are
        // filled.
        if (type == 0) {
            AliyunVideoPlayerActivity.startByUrl(getDialogContext(), videoUrl);
        } else {
            AliyunVideoPlayerActivity.startByVid(getDialogContext(), videoUrl, accessKeyId, accessKeySecret, securityToken);
        }
        // Finishing here removes this screen from the back stack, so leaving the player does not
        // return to it.
        finish();
    }


    @Override
    public void onExecute(int requestId, String extra) {
        if (isDialogDisabled()) return;
        dismissLoading();
        // 232 is the id getUserInfo sends; the reply is parsed with a new AliyunVideoAuthModel as
        // the default, and it counts as success only with code 0 and non-null datainfo.
        if (requestId == 232) {
            AliyunVideoAuthModel authModel = JsonUtils.fromJsonWithDefault(extra, AliyunVideoAuthModel.class, new AliyunVideoAuthModel());
            if (authModel.getCode() == 0 && authModel.getDatainfo() != null) {
                accessKeyId = authModel.getDatainfo().getAccessKeyId();
                accessKeySecret = authModel.getDatainfo().getAccessKeySecret();
                securityToken = authModel.getDatainfo().getSecurityToken();

                playByUrl();
            } else {
                ToastUtils.show("授权失败");
                finish();
            }
        } else if (requestId == 315) {
            GetTokenInfo authModel = JsonUtils.fromJsonWithDefault(extra, GetTokenInfo.class, new GetTokenInfo());
            if (authModel.code == 0 && authModel.getDatainfo() != null) {
                accessKeyId = authModel.getDatainfo().getAccessKeyId();
                accessKeySecret = authModel.getDatainfo().getAccessKeySecret();
                securityToken = authModel.getDatainfo().getSecurityToken();

                playByUrl();
            }
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (isDialogDisabled()) return;
        dismissLoading();
        // Only a failed credential request 232 closes the screen; other ids just dismiss loading
        // after the base handling.
        if (requestId == 232) {
            finish();
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        if (isDialogDisabled()) return;
        dismissLoading();
        if (requestId == 232) {
            finish();
        }
    }

}
