/*
 * Checks the server for a newer app version, asks the user in a dialog, downloads the package on a
 * background thread and hands it to the system installer. A check call sends the request, and
 * responseListener parses the reply into versionModel, downloadUrl and versionName, then reports
 * to the bound UpdateCallback and shows the prompt. Confirming opens a progress dialog and starts
 * a download thread, which posts progress, finish, cancel and error messages to the Handler built
 * in bind. That handler updates the dialog on the thread that called bind and starts installation.
 * bind must run before a check, because the dialogs need the activity and the download thread
 * needs the handler.
 */
package com.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.android.volley.VolleyError;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.util.AppUtils;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 应用程序升级管理器
 */

public class AppUpdater {
    /**
     * Created lazily by getInstance; every caller shares this one updater.
     */
    private static AppUpdater instance;
    private UpdateCallback callback;
    private Activity activity;
    private Dialog progressDialog;
    private TextView progressText;
    private String downloadUrl;
    private String versionName;
    private String tipText;
    private boolean showAlways = true;// 为 false 时服务端不要求提示则不提示
    /**
     * Set by requestVersion and cleared on every reply path, so a check requested while one is in
     * flight is dropped.
     */
    private boolean checking;// 是否检查中
    /**
     * Last parsed check reply; the dialog and the handler read its ismust flag from it, so they
     * rely on a successful check having run first.
     */
    private VersionUpdateModel versionModel;
    /**
     * Built in bind on the calling thread's looper; the download thread reaches the UI only
     * through it.
     */
    private Handler handler;
    private Context context;
    /**
     * When false, the reply's ismust is overwritten with "0", so the dialog shows the optional
     * button and callbacks get false.
     */
    private boolean allowOptional = true;// 为 false 时不强制升级
    /**
     * Set by the cancel button and polled by the download loop; downloadApk resets it before each
     * new download.
     */
    private boolean cancelled = false;
    /**
     * These are the msg.what codes handled in bind; only msgProgress carries data, a percentage in
     * arg1.
     */
    private final int msgProgress = 1;// 进度显示
    private final int msgFinish = 2;// 完成消息
    private final int msgCancel = 3;// 取消消息
    private final int msgDownloadError = 4;// 下载出错消息
    private final int msgSaveError = 5;// 保存文件出错消息

    private TeacherHomeApi apiService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    private ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onExecute(int requestCode, String data) {
            BaseModel returnModel = JsonUtils.fromJsonWithDefault(data, BaseModel.class, new BaseModel());
            // Only request code 11 is handled; any other code leaves checking set.
            if (11 == requestCode) {
                checking = false;
                if (returnModel.getCode() == 0) {
                    versionModel = JsonUtils.fromJsonWithDefault(data, VersionUpdateModel.class, new VersionUpdateModel());
                    // With showAlways false and a server showtip of 0, this returns without
                    // calling the callback at all.
                    if (!showAlways) {
                        if (versionModel.getDatainfo().getShowtip() == 0) {
                            // 不显示提示
                            return;
                        }
                    }
                    if (!allowOptional) {
                        // 不强制升级
                        versionModel.getDatainfo().setIsmust("0");
                    }
                    // Both the top-level code above and this model's code must be 0 before the
                    // reply counts as a new version.
                    if (versionModel.code == 0) {
                        downloadUrl = versionModel.getDatainfo().getUrl();
                        versionName = versionModel.getDatainfo().getVersion();

                        // The prompt is shown only while a callback is bound; a non-empty tipText
                        // replaces the server's description.
                        if (callback != null) {
                            callback.onVersionChecked(true);
                            if (!TextUtils.isEmpty(tipText)) {
                                showUpdateDialog(tipText, versionName);
                            } else {
                                showUpdateDialog(versionModel.getDatainfo().getDescription(), versionName);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onVersionChecked(false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onVersionChecked(false);
                    }
                }
            }
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            // Failure clears checking so a later check can be sent, and reports no new version.
            checking = false;
            if (callback != null) {
                callback.onVersionChecked(false);
            }
        }

        @Override
        public void onNetworkError(int requestCode) {
            checking = false;
            if (callback != null) {
                callback.onVersionChecked(false);
            }

        }
    };

    /**
     * Holds the application context so the singleton can outlive activities; dialogs still use the
     * bound activity.
     */
    private AppUpdater() {
        context = MiidoApplication.getInstance();
    }

    public void setAllowOptional(boolean allowOptional) {
        this.allowOptional = allowOptional;
    }

    public static AppUpdater getInstance() {
        if (instance == null) {
            instance = new AppUpdater();
        }
        return instance;
    }

    /**
     * Replaces the callback, activity and handler; must be called on a thread with a looper,
     * usually the main thread, since Looper.myLooper() supplies it.
     */
    public void bind(UpdateCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
        LogUtils.getLogger().debug("context:A" + (this.activity == null));
        Looper mainLooper = Looper.myLooper();
        handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                // activity 已解绑或正在结束时不处理
                if(AppUpdater.this.activity == null || AppUpdater.this.activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case msgProgress:
                        // The label is the progress text plus the percentage, e.g. arg1 42 gives
                        // the label, five spaces, then "42 %".
                        progressText.setText(context.getString(R.string.update_process) + "     " + msg.arg1 + " %");
                        break;
                    // Reports success with the required flag, then launches the installer for the
                    // saved file.
                    case msgFinish:
                        progressDialog.dismiss();
                        if (AppUpdater.this.callback != null) {
                            AppUpdater.this.callback.onDownloadResult(
                                    true,
                                    versionModel.getDatainfo().getIsmust().equals("1"));
                        }
                        installApk();
                        break;
                    // Reports failure; the partial file stays until the next saveApk clears the
                    // directory.
                    case msgCancel:
                        progressDialog.dismiss();
                        if (AppUpdater.this.callback != null) {
                            AppUpdater.this.callback.onDownloadResult(
                                    false,
                                    versionModel.getDatainfo().getIsmust().equals("1"));
                        }
                        break;
                    // Download and save errors only show a toast; the callback is not told.
                    case msgDownloadError:
                        progressDialog.dismiss();
                        ToastUtils.show(R.string.update_download_error);
                        break;
                    case msgSaveError:
                        progressDialog.dismiss();
                        ToastUtils.show(R.string.update_save_error);
                        break;
                }
            }
        };
    }

    /**
     * The handler is kept, so messages still arriving after this are dropped by the activity check
     * in handleMessage.
     */
    public void unbind() {
        callback = null;
        activity = null;
    }

    /**
     * Always shows the prompt, with the server's description as its text.
     */
    public void checkUpdate() {
        tipText = "";
        showAlways = true;
        requestVersion();
    }

    /**
     * Passing false lets the server's showtip value suppress the prompt.
     */
    public void checkUpdateAlways(boolean showAlways) {
        tipText = "";
        this.showAlways = showAlways;
        requestVersion();
    }

    /**
     * The given tips replace the server's description in the dialog.
     */
    public void checkUpdateWithTips(String tips) {
        LogUtils.getLogger().debug("tips" + tips);
        showAlways = true;
        tipText = tips;
        requestVersion();
    }

    /**
     * Ignored while a check is pending; sends the installed version name with the request.
     */
    private void requestVersion() {
        if (!checking) {
            checking = true;
            apiService.checkVersion(responseListener, AppUtils.getVersionName(context));
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick a button; what
     * a required update does on decline is left to the callback.
     */
    public void showUpdateDialog(String releasenote, String version) {
        LogUtils.getLogger().debug("context:" + (activity == null));
        if (activity != null) {
            CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(activity);
            dialog.setTitleVisible(true);
            dialog.setTitle(context.getString(R.string.update_new_version, version));
            dialog.setMessage(releasenote);
            dialog.setCancelable(false);

            // "1" marks a required update; the negative button then reads exit and
            // onUpdateDeclined gets true.
            final boolean ismust = versionModel.getDatainfo().getIsmust().equals("1");
            dialog.setNegativeButton(ismust ? R.string.exit : R.string.update_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onUpdateDeclined(ismust);
                            }
                        }
                    });
            dialog.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onUpdateConfirmed();
                    }
                    startDownload();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * The progress dialog is created before the thread starts, so progressDialog and progressText
     * exist before the first message arrives.
     */
    private void startDownload() {
        showProgressDialog();
        downloadApk(downloadUrl);
    }

    private void showProgressDialog() {
        if (activity != null) {
            CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(activity);
            dialog.setTitle(R.string.updating);
            dialog.setMessage(R.string.update_process);
            // Cancel posts msgCancel at once; the download loop stops at its next check of
            // cancelled.
            dialog.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled = true;
                    handler.sendEmptyMessage(msgCancel);
                }
            });
            progressDialog = dialog.create();
            progressText = dialog.getMessageView();
            progressDialog.show();
            // Posts an initial 0 percent so the label shows a percentage before any bytes arrive.
            Message msg = new Message();
            msg.what = msgProgress;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * 下载安装包
     *
     * @param url
     */
    private void downloadApk(final String url) {
        // Reset before the thread starts so an earlier cancel does not stop this download.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL myurl = new URL(url);
                    URLConnection conn = myurl.openConnection();
                    InputStream is = conn.getInputStream();
                    // URLConnection returns -1 when the length is unknown; saveApk then reports 0
                    // percent throughout.
                    int filesize = conn.getContentLength();

                    saveApk(is, filesize);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure opening the URL or its stream posts msgDownloadError.
                    handler.sendEmptyMessage(msgDownloadError);
                }
            }
        }).start();
    }

    /**
     * 保存安装包
     *
     * @param is
     * @param filesize
     */
    public void saveApk(InputStream is, int filesize) {
        // Runs on the download thread: empties the package directory or creates it, writes the
        // stream into a file named after versionName in 3 KB chunks, and posts progress after each
        // chunk until end of stream or cancel.
        int currentPos = 0;// 当前文件读取位置
        String path = FileUtils.getApkDir(context);
        try {
            File myDirectory = new File(path);
            // Deleting every file here leaves only the package being downloaded in the directory.
            if (myDirectory != null && myDirectory.exists()) {
                File[] fileArray = myDirectory.listFiles();
                for (File file : fileArray) {
                    file.delete();
                }
            } else {
                myDirectory.mkdirs();
            }
            File apkFile = new File(myDirectory, "Miido_" + versionName + ".apk");
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte[] buffer = new byte[3 * 1024];
            // On cancel the loop exits without msgFinish; the file is still flushed and closed
            // below.
            while (!cancelled) {
                int count = is.read(buffer);
                if (count == -1) {
                    handler.sendEmptyMessage(msgFinish);
                    break;
                }
                fos.write(buffer, 0, count);
                currentPos += count;
                Message msg = new Message();
                msg.what = msgProgress;
                // Computed in float so 100 × currentPos cannot overflow int; e.g. 1,536,000 of
                // 6,144,000 bytes gives 25.
                msg.arg1 = filesize > 0 ? (int) (100 * ((float) currentPos / (float) filesize)) : 0;
                handler.sendMessage(msg);
            }

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any file or stream failure here posts msgSaveError.
            handler.sendEmptyMessage(msgSaveError);
        }
    }

    /**
     * 安装
     */
    private void installApk() {
        // Rebuilds the same path as saveApk, so versionName must not change between download and
        // install; nothing happens if the file is missing.
        LogUtils.getLogger().debug("开始安装");
        String path = FileUtils.getApkDir(context);
        File myDirectory = new File(path);
        File apkFile = new File(myDirectory, "Miido_" + versionName + ".apk");
        if (myDirectory.exists() && apkFile.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Needed because the installer is started from the application context, not an
            // activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 file URIs cannot be passed to other apps, so a FileProvider content URI
            // with a read grant is used; its authority, package name plus ".fileprovider", must
            // match a provider declared for this app.
            if (Build.VERSION.SDK_INT >= 24) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(
                        context.getApplicationContext(),
                        context.getPackageName() + ".fileprovider",
                        apkFile);
                install.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(apkFile);
                install.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        }
    }

    /**
     * onDownloadResult is delivered through the handler, on the thread that called bind.
     */
    public interface UpdateCallback {
        void onUpdateConfirmed();

        void onVersionChecked(boolean hasNewVersion);

        void onDownloadResult(boolean succeed, boolean ismust);

        void onUpdateDeclined(boolean ismust);
    }
}
