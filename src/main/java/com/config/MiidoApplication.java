/*
 * Application class for the teacher build. In the main process it sets up toasts, HTTP, instant
 * messaging, analytics, the image loader, Getui push, crash reporting, LinkedME and ROM-specific
 * push; every process opens the database helper and starts MiidoService. Its overrides fix the
 * role to teacher and supply the id WeChatShare registers with, the database and a per-ROM start
 * value. Static helpers bind the Getui alias and register vendor push, depending on romType and
 * the login state in UserSession.
 */
package com.config;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.common.CommonUtils;
import com.common.RomUtils;
import com.hjq.toast.ToastUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.igexin.sdk.PushManager;
import com.manage.UserSession;
import com.microquation.linkedme.android.LinkedME;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garrelor.database.DatabaseHelper;
import com.garrelor.service.MiidoService;
import com.galrerex.miido.im.cache.ImInitializer;
import com.galrerex.miido.linkedme.MiddleActivity;
import com.galrerex.miido.push.service.GetuiPushService;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.teacher.R;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.util.GetuiPrefs;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.vivo.push.PushClient;
import com.syvaza.ToastConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiidoApplication extends MiidoApplication2 {


    @Override
    public void onCreate() {
        super.onCreate();

        CommonUtils.disableHiddenApiWarning();

        // Most setup runs only when the current process name equals the package name. Other
        // processes still get the database and the service below.
        if (CommonUtils.getCurrentProcessName(this).equals(getPackageName())) {

            ToastUtils.init(MiidoApplication.getInstance(), new ToastConfig());
            initHttp();
            initIm();

            StatService.setContext(this);
            StatService.registerActivityLifecycleCallbacks(MiidoApplication.getInstance());

            initStats();
            MiidoApplication.initImageLoader(getApplicationContext());
            //推送初始化
            PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
            // 注册接收个推消息的服务
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MiidoPushIntentService.class);
            //腾讯超级崩溃捕获
            CrashReport.initCrashReport(getApplicationContext());

            //领创运营
            LinkedME.getInstance(this);
            LinkedME.getInstance().a(false);
            //通过Activity的完整类名设置跳转中间页
            LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
            // initPush returns at once when no user is logged in, so at start-up vendor push is
            // registered only if a session is already logged in.
            initPush();
        }

        // Runs in every process, before the service is started.
        DatabaseHelper.getInstance(getApplicationContext());

        Intent serviceIntent = new Intent(this, MiidoService.class);

        // 启动服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }




    }

    @Override
    public UserRole getRole() {
        return UserRole.TEACHER;
    }

    @Override
    public String getAppChannel() {
        // WeChatShare registers its IWXAPI with this value and rebuilds the IWXAPI whenever the
        // value changes.
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return DatabaseHelper.database;
    }

    @Override
    public long getAppStartTime() {
        // Returns a fixed value for each of three ROM families and 0 for any other ROM.
        if (romType == RomUtils.RomType.EMUI) {
            return 2427L;
        } else if (romType == RomUtils.RomType.MIUI) {
            return 2426L;
        } else if (romType == RomUtils.RomType.VIVO) {
            return 7541L;
        } else {
            return 0L;
        }
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }


    private void initHttp() {
        QupaiHttpFinal.getInstance().initOkHttpFinal();

    }

    private void initIm() {
        ImInitializer.register(this);
        // The offline push listener is set only in the main process, while InitBusiness below runs
        // whenever initIm is called.
        if (MsfSdkUtils.isMainProcess(this)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Notifications whose option is anything other than ReceiveAndNotify are not
                    // shown.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.drawable.ic_launcher);
                    }
                }
            });
        }
        // The log level is passed as the enum's ordinal.
        InitBusiness.start(getApplicationContext(), TIMLogLevel.DEBUG.ordinal());
    }

    private void initStats() {
        // 深度调试信息
        StatConfig.setDebugEnable(false);

        // 自动捕获异常
        StatConfig.setAutoExceptionCaught(true);

        // 按周期发送数据
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);

        // 发送周期为10分钟
        StatConfig.setSendPeriodMinutes(10);

        // 开启Java崩溃捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJavaCrashHandlerStatus(true);

        // 关闭JNI Native崩溃捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJniNativeCrashStatus(false);

        // 添加崩溃回调
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).addCrashCallback(new StatCrashCallback() {

            @Override
            public void onJniNativeCrash(String tombstoneMessage) {
                Log.d("Test", "Native crash happened, tombstone message:" + tombstoneMessage);
            }

            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                Log.d("Test", "Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
            }
        });

        //如果用户使用Hybrid周边的API，比如WebView上带有腾讯云分析Javascript SDK，用户需要加入以下处理,才能正常获得JS端的数据
        StatHybridHandler.init(this);

    }


    public static void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, that is 3. The disk cache holds up to 300 MB
        // (314,572,800 bytes) under MD5 file names. LIFO loads the newest request first, and only
        // one size of each image stays in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(300 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Any exception from releaseResources is swallowed so termination carries on.
        try {
            releaseResources();
        } catch (Exception e) {
        }

    }


    /**
     * True when the user has turned off this app's notifications in the system settings.
     */
    public static boolean isNotificationDisabled() {
        return !NotificationManagerCompat.from(getInstance()).areNotificationsEnabled();
    }

    public static void releaseResources() {
    }

    public static void bindPushAlias(String alias) {
        // Logs the alias and the three binding conditions before they are checked.
        LogUtils.getLogger().logDebug("alias=" + alias + " bind=" + GetuiPrefs.isGetuiBound(getInstance()) + " login=" + UserSession.isLoggedIn() + " cid=" + GetuiPrefs.getGetuiCid(getInstance()));
        // Binds only when a Getui client id is stored, no binding is recorded yet and a user is
        // logged in; otherwise the call does nothing.
        if (!TextUtils.isEmpty(GetuiPrefs.getGetuiCid(getInstance())) && !GetuiPrefs.isGetuiBound(getInstance()) && UserSession.isLoggedIn()) {
            PushManager.getInstance().bindAlias(getInstance(), alias);
        }
    }

    public static void unbindPushAlias(String alias) {
        PushManager.getInstance().unBindAlias(getInstance(), alias, true);
    }



    /**
     * 获取华为Push token
     */
    public static void initNotificationChannel() {
        // Only the return code is logged; the token itself is not read here.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtils.getLogger().log("HW get token: end code=" + rtnCode);
            }
        });
    }
    /**
     * 通知华为解绑push消息
     */
    public static void initRomType() {
        // Reads the stored token, defaulting to an empty string, and asks HMS to delete it; the
        // result code is only logged.
        String token = PrefsUtils.getStringWithDefault(getInstance(), "KEY_HUAWEI_TOKEN", "");
        HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtils.getLogger().log("HW deleteToken:end code=" + rtnCode);
            }
        });
    }

    /**
     *第三方init Push
     */
    public static void initPush(){
        // Vendor push is registered only for a logged-in user.
        if (!UserSession.isLoggedIn()) {
            LogUtils.getLogger().log("LoginThirdPush return, not login");
            return;
        }
        // MIUI registers only in the main process, and EMUI initialises the HMS agent before
        // requesting a token. vivo is detected through CommonUtils rather than romType, and other
        // ROMs get no vendor push here.
        if (romType == RomUtils.RomType.MIUI) {
            if (isMainProcess()) {
                MiPushClient.registerPush(getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        } else if (romType == RomUtils.RomType.EMUI) {
            HMSAgent.init(getInstance());
            initNotificationChannel();
        } else if(CommonUtils.isVivo()) {
            PushClient.getInstance(MiidoApplication.getInstance()).initialize();
        }
    }

    /**
     * 判断是否是在主进程运行
     */
    private static boolean isMainProcess() {
        // Finds the running process with this pid and accepts it only if its name equals the
        // package name.
        ActivityManager am = ((ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = MiidoApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
