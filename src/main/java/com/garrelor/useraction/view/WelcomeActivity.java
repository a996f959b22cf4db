/*
 * Startup screen that opens the entry screen only after three conditions are met: write-storage
 * permission, the update check, and a reply to the login-info request. onAfterCreate fetches a
 * video token on a worker thread and asks the IM service for login info, with this activity as the
 * callback. It then either requests storage permission through the permission aspect or goes
 * straight to the update check, the file scans and the splash timer. go() is the only exit. It
 * needs the one-second timer to have fired and no pending update, then sets init, and navigates
 * only once a result tagged 108 has set init2, so whichever condition is met last opens the entry
 * screen. If permission is refused, a dialog that cannot be dismissed either retries the request
 * or sends the user to settings, and onResume checks again when the user returns.
 */
package com.garrelor.useraction.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.aliyun.video.common.utils.ThreadUtils;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionCanceled;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.CancelBean;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.ninetripods.aopermission.permissionlib.util.SettingUtil;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.common.RomUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.igexin.sdk.PushManager;
import com.manage.AppUpdater;
import com.manage.DocumentScanner;
import com.manage.HomeNavigator;
import com.manage.MediaFileScanner;
import com.manage.UserSession;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.cache.ImLoginManager;
import com.galrerex.miido.im.group.ImGroupService;
import com.galrerex.miido.push.service.GetuiPushService;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.teacher.R;
import com.valledex.token.TokenManager;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * Implements ResultCallback so the IM service's replies arrive in onExecute, onError and
 * onNetworkError.
 */
public class WelcomeActivity extends BaseActivity implements ResultCallback {

    /**
     * Static part of the join point for writeExternalStorage; built once at class load and reused
     * by every permission request.
     */
    private static JoinPoint.StaticPart writeStorageStaticPart;
    /**
     * NeedPermission annotation of writeExternalStorage, read by reflection on the first request
     * and cached here.
     */
    private static Annotation writeStorageAnnotation;

    static {
        // Runs when the class loads, so writeStorageStaticPart is set before any instance can call
        // writeExternalStorage.
        prepareJoinPoints();
    }

    /**
     * True while the updater reports a new version; go() will not navigate until a declined
     * optional update or a failed optional download clears it.
     */
    private boolean hasUpdate = false;
    private CustomDialog mPermissionDialog;
    /**
     * Set when the user is sent to the app settings screen; onResume clears it and rechecks the
     * permission once on return.
     */
    private boolean isRiturn;
    private String mDialogStr;

    /**
     * 织入权限切面所需的连接点
     */
    private static void prepareJoinPoints() {
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        // Describes writeExternalStorage as a method-execution join point so the permission aspect
        // can read its signature.
        writeStorageStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "writeExternalStorage", "com.garrelor.useraction.view.WelcomeActivity", "", "", "", "void"),
                261);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class's creation
        // code runs.
        MiidoApplication2.pushEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        //  强行设置状态栏透明
        StatusBarUtils.setStatusBarTransparent(this);
        //  被带到前台且没有附加参数时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && getIntent().getExtras() == null) {
            // Nothing has been started yet, so finishing here leaves no scan, timer or callback
            // running.
            finish();
        } else {
            //  启动看视频的accessToken初始化
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // The fetch is synchronous, so it runs off the main thread and the splash flow
                    // does not wait for it.
                    TokenManager.getInstance().fetchTokenSync();
                }
            });
            //  IM初始化
            initIm();
            boolean permission = hasStoragePermission();//检查运行权限
            //获取SD卡读写权限
            if (android.os.Build.VERSION.SDK_INT >= 23 && !permission) {
                // Only API 23 and above ask for permissions at run time; below that the flow
                // continues whatever the check returned. The rest of startup moves to
                // initAfterPermission, which runs only if the aspect lets the call proceed.
                writeExternalStorage();
            } else {
                //检测版本更新
                initSplashAd();
                //启动文件扫描
                DocumentScanner.getInstance().startScan();
                // Same steps as initAfterPermission, run inline when no request is needed.
                MediaFileScanner.getInstance().startScan();
                //启动闪屏动画
                playSplashAnimation();
            }
        }
    }

    /**
     * Set when a result tagged 108 arrives, whether it succeeded or failed; this is the second
     * condition go() waits on.
     */
    private boolean init2;
    /**
     * Set by go() once the timer has fired and no update is pending; the login-info callbacks call
     * go() again only when it is set.
     */
    private boolean init;

    /**
     * Binds this activity's callbacks to the shared AppUpdater and starts a check; the callbacks
     * adjust hasUpdate and decide between continuing to go() and closing.
     */
    private void initSplashAd() {
        //配置检测选项
        AppUpdater.getInstance().setAllowOptional(true);
        //绑定检测更新行为
        AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
            @Override
            public void onVersionChecked(boolean hasUpdate) {
                // A found update holds go() back until one of the callbacks below clears
                // hasUpdate.
                WelcomeActivity.this.hasUpdate = hasUpdate;
            }

            @Override
            public void onUpdateDeclined(boolean forceUpdate) {
                // Declining a forced update closes this screen; a declined optional update is
                // dropped and startup continues.
                if (forceUpdate) {
                    finish();
                } else {
                    WelcomeActivity.this.hasUpdate = false;
                    go();
                }
            }

            @Override
            public void onUpdateConfirmed() {

            }

            @Override
            public void onDownloadResult(boolean success, boolean needForceUpdate) {
                // A successful download and a required forced update both close this screen. Only
                // a failed optional download continues startup: with success=false and
                // needForceUpdate=false, hasUpdate is cleared and go() runs.
                if (needForceUpdate || success) {
                    finish();
                } else {
                    WelcomeActivity.this.hasUpdate = false;
                    go();
                }
            }
        }, this);
        //检测版本更新
        AppUpdater.getInstance().checkUpdateAlways(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 是否有读写权限
     */
    private boolean hasStoragePermission() {
        // Compares the package's granted state directly with PERMISSION_GRANTED; any other result
        // counts as not granted.
        return (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()));
    }

    /**
     * Set by the one-second timer or by the end of the animation; either one lets go() pass its
     * first check.
     */
    private boolean isAnimationStop = false;

    /**
     * 播放闪屏动画
     */
    private void playSplashAnimation() {
        // Fades from half to full opacity over 1000 ms, then reverses once, so a full run lasts
        // 2000 ms; fillAfter keeps the last frame.
        Animation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationStop = true;
                go();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The Handler uses the current thread's looper. After 1000 ms it sets the same flag and
        // calls go(), so the splash moves on after one second whether or not the animation
        // listener has fired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimationStop = true;
                go();
            }
        }, 1 * 1000);
    }

    /**
     * Called from the timer, the update callbacks, onResume and the login-info callbacks. For
     * example, if the timer fires while init2 is false, init becomes true and nothing else
     * happens; a later result tagged 108 sets init2, sees init, and calls go() again, which opens
     * the entry screen and finishes.
     */
    private void go() {
        if (isAnimationStop && !hasUpdate) {
            init = true;
            if (init2) {
                HomeNavigator.openEntry(WelcomeActivity.this);
                finish();
            }
        }
    }

    /**
     * 初始化统计工具
     */
    private void initStatistics() {
        // IM login starts here, on the branch onExecute takes for every response code other than
        // 18.
        ImLoginManager.getInstance().loginIm();
        // A failure to start the statistics service is only logged, so startup is not interrupted.
        try {
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.2");
            Log.d("Miido", "MTA初始化成功");
        } catch (MtaSDkException e) {

            Log.d("Miido", "MTA初始化失败" + e);
        }

    }

    /**
     * 初始化推送模块
     */
    private void initPush() {
        //初始化SDK
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        //初始化信息
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MiidoPushIntentService.class);
        //个推别名设置
        MiidoApplication.bindPushAlias(UserSession.getUserAlias());
        //手机为华为设备并且已经登录,初始化华为通知栏推送
        if (UserSession.isLoggedIn() && MiidoApplication.getRomType() == RomUtils.RomType.EMUI) {
            MiidoApplication.initNotificationChannel();
        }
    }

    private void initIm() {
        // The IM module is looked up by type and cast; fetchUserLoginInfo reports back through
        // this activity's ResultCallback methods.
        ImGroupService service = (ImGroupService) ModuleFactory.getModule(ModuleType.IM);
        service.fetchUserLoginInfo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after a return from settings rechecks the permission; later
        // resumes go straight to go().
        if (isRiturn) {
            isRiturn = false;
            boolean permission = hasStoragePermission();//检查运行权限
            //获取SD卡读写权限
            if (!permission) {
                writeExternalStorage();
            } else {
                // Null is passed for the join point because initAfterPermission does not use it.
                initAfterPermission(this, null);
            }
        }
        // Runs on every resume, so conditions met while the activity was in the background are
        // acted on when it returns.
        go();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the callbacks bound to the shared AppUpdater in initSplashAd, so they can no
        // longer reach this destroyed activity.
        AppUpdater.getInstance().unbind();

    }

    @Override
    public void onExecute(int requestId, String content) {
        // Only results tagged 108 are handled; all others are ignored.
        if (requestId == 108) {
            init2 = true;
            BaseModel reponse = JsonUtils.parseModel(content, BaseModel.class, new BaseModel(), false);
            // Statistics and push start for every response code except 18; init2 is set either
            // way, so the code never blocks navigation.
            if (reponse.getCode() != 18) {
                initStatistics();
                initPush();
            }
            // If the timer has already passed go() (init is true), this reply was the last missing
            // condition, so go() is retried now.
            if (init) {
                go();
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        if (requestId == 108) {
            // A failed request still counts as a reply, so startup is never held up by it.
            init2 = true;
            if (init) {
                go();
            }
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        if (requestId == 108) {
            init2 = true;
            if (init) {
                go();
            }
        }
    }

    /**
     * 获得读写权限后的初始化
     */
    static final void initAfterPermission(WelcomeActivity activity, JoinPoint joinPoint) {
        // Static so WritePermissionInvoker can call it with the activity from its closure state;
        // the join point argument is not used.
        activity.initSplashAd();
        DocumentScanner.getInstance().startScan();
        MediaFileScanner.getInstance().startScan();
        activity.playSplashAnimation();
    }

    /**
     * Request code 40 is the value that cancel and dealPermission compare against.
     */
    @NeedPermission(value = Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode = 40)
    private void writeExternalStorage() {
        try {
            // Builds the runtime join point with this activity as both this and target.
            JoinPoint joinPoint = Factory.makeJP(writeStorageStaticPart, this, this);
            PermissionAspect permissionAspect = PermissionAspect.aspectOf();
            Object[] objects = new Object[]{this, joinPoint};
            // Closure state is {activity, join point}; WritePermissionInvoker.run reads it back in
            // that order, so the array layout must match.
            ProceedingJoinPoint proceedingJoinPoint = new WritePermissionInvoker(objects).linkClosureAndJoinPoint(69648);
            Annotation annotation = writeStorageAnnotation;
            // The reflective lookup happens only once; later requests reuse the static cache.
            if (annotation == null) {
                annotation = WelcomeActivity.class.getDeclaredMethod("writeExternalStorage")
                        .getAnnotation(NeedPermission.class);
                writeStorageAnnotation = annotation;
            }
            // The aspect decides whether to proceed; proceeding runs WritePermissionInvoker.run
            // and so initAfterPermission.
            permissionAspect.aroundJoinPoint(proceedingJoinPoint, (NeedPermission) annotation);
        } catch (Throwable thrown) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * 权限申请被取消时提示并重新申请
     */
    @PermissionCanceled
    public void cancel(CancelBean deniedResult) {
        // Null or any other request code is ignored; only the storage request (40) opens the
        // dialog.
        if (deniedResult != null && deniedResult.getRequestCode() == 40) {
            showPermissionDialog(false);
        }
    }

    @PermissionDenied
    public void dealPermission(DenyBean grantResult) {
        if (grantResult != null && grantResult.getRequestCode() == 40) {
            showPermissionDialog(true);
        }
    }

    /**
     * start picks the dialog variant. With false, the button reads 我知道了 and requests the
     * permission again; with true, it reads 去设置, sets isRiturn and opens the app settings so that
     * onResume rechecks on return.
     */
    private void showPermissionDialog(final boolean start) {
        CustomDialog.DialogBuilder mDailogBuilder = new CustomDialog.DialogBuilder(this);
        if (!start) {
            mDialogStr = "我知道了";
        } else {
            mDialogStr = "去设置";
        }
        mDailogBuilder.setPositiveButton(mDialogStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!start) {
                    writeExternalStorage();
                } else {
                    isRiturn = true;
                    SettingUtil.openAppSettings(getDialogContext());
                }
            }
        });
        if (!start) {
            mDailogBuilder.setMessage(String.format(getString(com.galrerex.miido.lib.R.string.splash_open_setting), AppUtils.getAppName(this)));
        } else {
            mDailogBuilder.setMessage(String.format(getString(com.galrerex.miido.lib.R.string.splash_open_setting_other), AppUtils.getAppName(this)));
        }
        mPermissionDialog = mDailogBuilder.create();
        // Back and outside touches cannot close it, so the user must press the button and the flow
        // cannot stall with no dialog shown.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.show();
    }

    /**
     * 以非受检方式重新抛出切面调用中的异常
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so Java's type check lets a checked
        // Throwable be thrown without a throws clause. The cast is unchecked and the original
        // object is thrown. The method never returns; the caller's throw only satisfies flow
        // analysis.
        throw (T) thrown;
    }
}
