/*
 * Takes text or images shared into the app by other apps and hands them to ChooseImObjectActivity,
 * where the user picks an IM recipient. handleIntent turns a single text, a single image or
 * several images into fields and records which in shareType. It then checks login and network,
 * logs into IM and on success calls forwardShare. Content URIs become file paths through
 * MediaStore, and paths inside the app's own data directory are refused. Errors show a
 * non-cancelable dialog whose button closes the screen.
 */
package com.galrerex.miido.im.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.config.BaseActivity;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.util.AppUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.im.cache.ImLoginManager;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.syvaza.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 从外部分享到app的界面
 */
public class ShareIMFromOutActivity extends TitleBaseActivity {

    private String sharedText;
    private String sharedImagePath;
    private ArrayList<String> sharedImagePaths = new ArrayList<>();

    /**
     * Share kind read by handleIntent and forwardShare: 0 means nothing usable, 1 text, 2 one
     * image path, 3 a list of image paths.
     */
    private int shareType = 0;// 无效分享

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_im_from_out_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        try {
            // Exceptions from the parent setup are swallowed so the intent is still handled.
            super.onAfterCreate(savedInstanceState);
        }catch (Exception ex){

        }
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent){


        // Without a signed-in user, only the error dialog appears and the intent is not read.
        if(!MiidoApplication2.isLoggedIn()){
            showErrorDialog("请您登录"+getString(R.string.app_name)+"app后再来转发哟");
            return;
        }

        String action = intent.getAction();
        String type = intent.getType();

        // Single shares need a non-null MIME type. Text must be non-empty. An image must resolve
        // to a file path that exists, and its extension is not checked here.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String share = intent.getStringExtra(Intent.EXTRA_TEXT);
                LogUtils.getLogger().debug("share = " + share);
                if(!TextUtils.isEmpty(share)){
                    sharedText = share;
                    shareType = 1;
                }else{
                    ToastUtils.show("不能发空的文本消息");
                }
            } else if (type.startsWith("image/")) {
                Uri share = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                String sharePath = getFilePathFromUri(share);
                LogUtils.getLogger().debug("uri = " + share);
                LogUtils.getLogger().debug("path = " + sharePath);
                if(!TextUtils.isEmpty(sharePath) && (new File(sharePath)).exists()){
                    sharedImagePath = sharePath;
                    shareType = 2;
                }else {
                    ToastUtils.show("文件不存在");
                }
            }
        }

        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // The list is cleared first so paths from an earlier intent do not mix in. Each entry
            // must resolve, exist and have an image extension, and entries that fail are skipped
            // silently.
            if (type.startsWith("image/")) {
                sharedImagePaths.clear();
                ArrayList<Uri> shareList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if(shareList != null){
                    for (Uri share : shareList) {
                        String sharePath = getFilePathFromUri(share);
                        LogUtils.getLogger().debug("uri = " + share);
                        LogUtils.getLogger().debug("path = " + sharePath);
                        if(!TextUtils.isEmpty(sharePath) && (new File(sharePath)).exists() && isImageFile(sharePath)){
                            sharedImagePaths.add(sharePath);
                        }
                    }
                    if(sharedImagePaths != null && sharedImagePaths.size() > 0 ){
                        shareType = 3;
                    }else{
                        ToastUtils.show("无法发送图片之外的文件");
                    }
                }else {
                    ToastUtils.show("文件不存在");
                }
            }
        }

        // Nothing usable was found, so the screen closes. Any toast above has already explained
        // why.
        if (shareType == 0){
            finish();
            return;
        }

        if (!AppUtils.isNetworkConnected(getDialogContext())) {
            showErrorDialog("哎呀呀，网络好像不太给力哟~\n重试后如仍提示，请尝试重启"+getString(R.string.app_name)+"app");
            return;
        }


        // The loading indicator cannot be cancelled while the IM login runs. Only success forwards
        // the share; an error shows the network dialog.
        showLoadingCancelable(false);
        ImLoginManager.getInstance().loginImWithCallback(new TIMCallBack(){
            @Override
            public void onError(int i, String s) {
                dismissLoading();
                showErrorDialog("哎呀呀，网络好像不太给力哟~\n重试后如仍提示，请尝试重启"+getString(R.string.app_name)+"app");

            }

            @Override
            public void onSuccess() {
                dismissLoading();
                forwardShare();
            }
        });



    }

    private boolean isImageFile(String sharePath) {
        if(TextUtils.isEmpty(sharePath)){
            return false;
        }
        // Case-insensitive extension check. "IMG.JPG" passes, while ".gif" or a path with no
        // extension fails.
        if(sharePath.toLowerCase().endsWith(".jpg") ||
                sharePath.toLowerCase().endsWith(".jpeg") ||
                sharePath.toLowerCase().endsWith(".png") ||
                sharePath.toLowerCase().endsWith(".bmp") ){

            return true;

        }
        return false;
    }


    private void forwardShare(){
        if(shareType == 1){
            // Text and a single image both go through startWithText, differing in one argument and
            // in the payload, which is the text itself or the image path.
            ChooseImObjectActivity.startWithText(getDialogContext(), 3, false, 0, sharedText);
        }else if(shareType == 2){
            ChooseImObjectActivity.startWithText(getDialogContext(), 3, false, 1, sharedImagePath);
        }else if(shareType == 3){
            ChooseImObjectActivity.startWithImages(getDialogContext(), 4, false, 1, sharedImagePaths);
        }
        // Closes once the chooser has started, so this screen never stays behind it.
        finish();
    }



    private void showErrorDialog(String msg){
        // Skips the dialog when the activity is already closing, for example after onPause has
        // called finish.
        if(isFinishing()) return;
        final CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(ShareIMFromOutActivity.this);
        dialogBuilder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });

        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setMessage(msg);
        final CustomDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onExecute(int requestCode, String json) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        // Leaving the screen for any reason ends it, so a half-handled share is not resumed later.
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed and does nothing, so the error dialog or the login flow
                // decides when the screen closes.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 根据相册的uri地址获取路径
     */
    protected String getFilePathFromUri(Uri contentUri){
        // Asks the content provider for the MediaStore DATA column, which holds a file path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = ShareIMFromOutActivity.this.getContentResolver().query(contentUri, proj, null, null, null);
        String result;
        if(cursor != null){
            int column_index = cursor.getColumnIndex(proj[0]);
            // providers without a file path column or without rows yield no path
            result = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
            // Null, the literal text "null" and paths inside the app's own data directory are all
            // refused with null.
            if (result != null && !result.equals("null") && !isInAppDataDir(result)){
                return result;
            }
        }else{
            // With no cursor, the URI's path is taken directly as a file path, as for a file URI,
            // and is accepted only if the file exists outside the data directory.
            File file = new File(contentUri.getPath());
            if(file.exists() && !isInAppDataDir(file.getPath())){
                result = file.getAbsolutePath();
                return result;
            }
        }
        return null;
    }

    /**
     * 判断路径是否位于本应用的私有数据目录内
     */
    private boolean isInAppDataDir(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a path like
            // dataDir/../pkg/files/x still counts as inside.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling such as "/data/data/pkg2" from matching a data
            // directory "/data/data/pkg".
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, it is treated as inside the directory, so
            // getFilePathFromUri returns null.
            return true;
        }
    }




}
