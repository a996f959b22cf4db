/*
 * Background service that receives push payloads as JSON in the "data" extra of its start intents,
 * drops ones that are too short, can't be parsed or are already recorded, and routes the rest by
 * their Command number. Depending on the command, handlers store the payload through the reply,
 * answer, system-message or seed-water stores, raise red-point flags and post MiidoEventBus
 * events. They then vibrate when the app is in the foreground, or post a status-bar notification
 * through showNotification and postNotification when it isn't. The service also handles
 * device-list request results as a ResultCallback, and command 300 zips and uploads request logs
 * on a BackgroundTask.
 */
package com.garrelor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.config.AppForeground;
import com.config.AppPreferences;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.m7.imkfsdk.R;
import com.manage.MessageFlagStore;
import com.manage.ParentHintStore;
import com.manage.UserSession;
import com.garrelor.database.DeviceDao;
import com.garrelor.database.MessageDao;
import com.garrelor.database.SeedWaterDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.message.service.MessageRequester;
import com.galrerex.miido.im.model.PushOnlyNotificationModel;
import com.galrerex.miido.message.dao.SystemMessageDao;
import com.galrerex.miido.message.dao.UserAnswerDao;
import com.galrerex.miido.message.dao.UserReplyDao;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.galrerex.miido.message.model.SystemMessageModel;
import com.galrerex.miido.push.model.ParasMessageAnswerModel;
import com.galrerex.miido.push.model.ParasMessageReplyModel;
import com.galrerex.miido.push.model.ParasSystemMsgModel;
import com.galrerex.miido.push.model.PushAdmireModel;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.service.MiidoServiceLib;
import com.galrerex.miido.teacher.home.model.PushModel2;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.seed.model.PushSeedWaterModel;
import com.util.AppUtils;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

/**
 * Implements ResultCallback: onExecute handles JSON results keyed by a request type number, while
 * onError and onNetworkError do nothing.
 */
public class MiidoService extends MiidoServiceLib implements ResultCallback {
    private MessageRequester messageManager= (MessageRequester) ParentModuleFactory.getParentModule(ModuleType.MESSAGE);
    private static boolean isRunning = false;
    private MessageDao helper;
    private NotificationManager notificationManager;
    /**
     * Reset to an empty list in onCreate and replaced by DeviceDao.queryAll() on each
     * onStartCommand.
     */
    private List<DeviceEntity> deviceList;
    @Override
    public void onExecute(int type, String json) {
        // A fresh BaseModel is passed as the fallback, so model is expected to be non-null for the
        // code checks below.
        BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());

        // Type 200 only logs whether the receipt call returned code 0; nothing else reacts to it.
        if (type == 200) {
            if (model.code == 0) {
                android.util.Log.d("MiidoService", "Message receipt was sent successfully");
            } else {
                android.util.Log.w("MiidoService", "Message receipt was sent unsuccessfully");
            }
        }
        // Type 2 replaces the whole device list held by UserSession; when exactly one device comes
        // back, event 903 is posted with an empty payload.
        if (2 == type) {
            MiidoFriendListEntity friendListEntity = JsonUtils.fromJsonWithDefault(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (friendListEntity.code == 0&&friendListEntity.getDatainfo()!=null) {
                UserSession.replaceDevices(friendListEntity.getDatainfo());
                if (friendListEntity.getDatainfo().size()==1){
                    EventBus.getDefault().post(new MiidoEventBus(903, ""));
                }
            }
        }
        // Type 3 appends to the device list instead of replacing it, then forwards the raw JSON in
        // event 222.
        if (3==type){
            MiidoFriendListEntity friendListEntity = JsonUtils.fromJsonWithDefault(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (friendListEntity.getCode()==0&&friendListEntity.getDatainfo()!=null) {
                UserSession.addDevices(friendListEntity.getDatainfo());
                EventBus.getDefault().post(new MiidoEventBus(222, json));
            }
        }
    }

    /**
     * Request failures and network errors are ignored, so UserSession keeps whatever device list
     * it already had.
     */
    @Override
    public void onError(int type, VolleyError error) {
    }

    @Override
    public void onNetworkError(int type) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new MessageDao();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // init device list
        deviceList = new ArrayList<>();
        // From Android O on, a service started with startForegroundService must call
        // startForeground soon after, so a minimal notification on channel "miido" with id
        // NOTIFICATION_ID is posted here; earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建前台进程状态
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "miido")
                    .setSmallIcon(com.galrerex.miido.teacher.R.drawable.notification_logo).build());
        }
    }

    @Override
    public void onDestroy() {
        // The true argument removes the foreground notification before teardown.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Builds a legacy Notification whose body is the notification_view layout; only InnerService
     * uses it, as the notification it needs for startForeground.
     */
    private static Notification buildForegroundNotification(Context context) {
        Notification notification = new Notification();
        notification.icon = R.drawable.abc_ab_share_pack_mtrl_alpha;
        notification.contentView = new RemoteViews(context.getPackageName(),
                com.galrerex.miido.teacher.R.layout.notification_view);
        return notification;
    }

    /**
     * Foreground notification id; it differs from every id postNotification is given here (command
     * numbers, 0, or 1000 to 1999), so push notifications don't replace it.
     */
    private static int NOTIFICATION_ID = 2147483646;
    /**
     * Helper service that enters the foreground with id 10086 and calls stopSelf right away from
     * onCreate, so it lives only for that step; onDestroy removes its notification.
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            Log.e("MiidoInnerService", "before startForeground");
            startForeground(10086, buildForegroundNotification(this));
            Log.e("MiidoInnerService", "before stopSelf()");
            stopSelf();
        }
        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;

        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The cached device list is refreshed from the database before each push is handled.
        deviceList = DeviceDao.getInstance().queryAll();
        // The intent can be null when the system restarts the service, so only a real intent's
        // "data" extra reaches handlePush; the return value comes from MiidoServiceLib.
        if (intent != null) {
            String data = intent.getStringExtra("data");
            handlePush(data);
        }

        return super.onStartCommand(intent, flags, startId);

    }
    // 处理推送消息
    public void handlePush(String sPush){
        // The steps are: log the payload, reject short input, parse the common PushModel header,
        // skip duplicates, then dispatch on Command; each branch parses sPush again into its own
        // model class.
        LogUtils.getLogger("Miido").info("push:"+sPush);
        // Payloads of four characters or fewer are ignored, so for example the literal "null"
        // (length 4) or "{}" never reach parsing.
        if(sPush == null || sPush.length() <=4){
            return ;
        }
        PushModel model = null;
        try {
            // A payload that can't be parsed into PushModel is logged and dropped before any store
            // is touched.
            model=JsonUtils.fromJson2(sPush,PushModel.class);
        } catch (Exception e) {
            LogUtils.getLogger().info("push消息解析错误 ："+sPush);
            return;
        }
        try {
            // The duplicate key is MessageId followed by Time; for example "m1" and 25 give
            // "m125". When checkMessageRecorded reports the key, the push is dropped, but if the
            // check throws, the error is logged and the push is still handled.
            if(AppPreferences.checkMessageRecorded(model.MessageId+model.Time)){
                return;
            }
        } catch (Exception e2) {
            LogUtils.getLogger().info("重复消息 ："+sPush);
            e2.printStackTrace();
        }

        int messageCommand = model.Command;
        switch(messageCommand){
            case 330:
                handleMessageReply(messageCommand,sPush);
                break;
            case 340:
                handleOnlyNotification(sPush);
                break;
            case 350:
                handleMessageAnswer(messageCommand,sPush);
                break;
            case 400://系统消息
                handleSystemMessage(messageCommand,sPush);
                break;
            case 300://上传日志
                uploadLogs();
                break;
            case 315://浇花消息
                try {
                    PushSeedWaterModel  swModel = JsonUtils.fromJson2(sPush,PushSeedWaterModel.class);
                    // Only seed-water records of type 0 or 1 are considered; other types are
                    // ignored without any alert.
                    if(swModel.getParasExt().getType()==0||swModel.getParasExt().getType()==1){
                        boolean r = SeedWaterDao.getInstance().insert(swModel.getParasExt());
                        if(r){//如果入库，则展示
                            ParentHintStore.setSeedWaterRedPoint(true);
                            // The event carries the sender From from the header parse, not from
                            // swModel.
                            EventBus.getDefault().post(new MiidoEventBus(model.Command, model.From));
                            if(AppForeground.isForeground()){
                                vibrate2();
                            }else{
                                // In the background, a notification is shown only when the
                                // header's UseNotice is set; its id is 315, so a newer seed-water
                                // notification replaces the previous one.
                                if(model.UseNotice){
                                    showNotification(swModel.Title,swModel.getParas(),swModel.Command,swModel.Command,"");
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    // Any parse or store failure, including a missing ParasExt, is caught and only
                    // printed.
                    e2.printStackTrace();
                }
                break;
            case 111://透传通知
                try {
                    PushOnlyNotificationModel  onot = JsonUtils.fromJson2(sPush,PushOnlyNotificationModel.class);
                    // Unlike the other notifying branches, this one vibrates and notifies whatever
                    // the foreground state is.
                    vibrate2();
                    // The id is random from 1000 to 1999 (nextInt(1000) gives 0 to 999, plus
                    // 1000), so successive pass-through notifications usually stack instead of
                    // replacing each other; parse errors are swallowed silently.
                    showNotification(onot.Title,onot.getParas(),new Random().nextInt(1000)+1000,messageCommand,"");
                } catch (Exception e2) {
                }
                break;
            case 112://透传通知通知   奖惩
                LogUtils.getLogger().info("push:qq");
                try {
                    PushAdmireModel  onot = JsonUtils.fromJson2(sPush,PushAdmireModel.class);
                    // The toast shows only when Paras, task and reward are all present and
                    // non-empty; task and reward are joined with no separator.
                    if(onot.getParas()!=null&&!TextUtils.isEmpty(onot.getParas().getTask())&&!TextUtils.isEmpty(onot.getParas().getReward())){
                        ToastUtils.show(onot.getParas().getTask()+onot.getParas().getReward());

                    }
                } catch (Exception e2) {
                    LogUtils.getLogger().info("push:WW");
                }
                break;
            // Commands 55 and 78 share one handler, which branches on Command again; its
            // exceptions are printed and ignored.
            case 55://老师请假
            case 78:
                try {
                    handleTeacherCommand(model, sPush);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 65:
                // Parsing for 65 and 66 isn't wrapped in try, so if fromJson2 throws here, the
                // exception leaves handlePush.
                PushContentModel pm = JsonUtils.fromJson2(sPush,PushContentModel.class);
                // In the foreground, 65 posts the event and vibrates; in the background it only
                // shows a notification with id 65 and posts no event.
                if(AppForeground.isForeground()){
                    EventBus.getDefault().post(new MiidoEventBus(model.Command,model.From));
                    vibrate2();
                }else{
                    showNotification(pm.Title,pm.getContent(),65,messageCommand,"");
                }
                break;
            case 66:
                PushContentModel pmMN = JsonUtils.fromJson2(sPush,PushContentModel.class);
                // A non-empty Content replaces the stored user name; empty or missing content
                // leaves the name unchanged.
                if(!TextUtils.isEmpty(pmMN.getContent())){
                    UserSession.setUserName(pmMN.getContent());
                }
                break;
            default:
                break;
        }
    }
    /**
     * handle message
     */
    private void handleOnlyNotification(String sPush){
        // The association red point is set before any branch, so it is raised even when the app is
        // in the foreground.
        ParentHintStore.setAssociationRedPoint(true);
        // In the foreground only a vibration follows and no event is posted; the event below is
        // posted only from the background branch.
        if(AppForeground.isForeground()){
            vibrate2();
        }else{
            PushOnlyNotificationModel pm = JsonUtils.fromJson2(sPush,PushOnlyNotificationModel.class);
            EventBus.getDefault().post(new MiidoEventBus(pm.Command,""));
            // The foreground state is checked again after the event is posted, so if the app came
            // forward in between, it vibrates instead of notifying.
            if(AppForeground.isForeground()){
                vibrate2();
            }else {
                PushOnlyNotificationModel pm2 = new PushOnlyNotificationModel();
                // Notification id 0 is shared with commands 55 and 78, so these replace one
                // another, and NotificationActivity cancels id 0 when it opens.
                showNotification(pm.Title, pm.getParas(), 0, pm.Command, JsonUtils.toJson2(pm2));
            }
        }
    }
    /**
     * Saves the message from ParasExt; only when saveOrUpdateMessage returns true does it raise
     * the system-message point, post the command event and alert. The notification (id 400 from
     * the caller) carries id, type and content as JSON extras for PushReceiveActivity, and
     * failures, including a null ParasExt, are caught and printed.
     */
    private void handleSystemMessage(int messageCommand,String sPush){
        try {
            SystemMessageModel updateModel = JsonUtils.fromJson2(sPush,SystemMessageModel.class);
            boolean r = SystemMessageDao.getInstance().saveOrUpdateMessage(updateModel.getParasExt());
            if(r){
                MessageFlagStore.setShowSystemMessagePoint(true);
                EventBus.getDefault().post(new MiidoEventBus(messageCommand,""));

                ParasSystemMsgModel mmm = new ParasSystemMsgModel();
                mmm.setId(updateModel.getParasExt().getId());
                mmm.setType(updateModel.getParasExt().getType());
                mmm.setContent(updateModel.getParasExt().getContent());
                if(AppForeground.isForeground()){
                    vibrate2();
                }else{
                    showNotification(updateModel.Title,updateModel.getParas(),messageCommand,messageCommand,JsonUtils.toJson2(mmm));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Replies follow the same flow as system messages, but only the ParasExt content goes into the
     * notification extras, and the id is 330.
     */
    private void handleMessageReply(int messageCommand,String sPush){
        try {
            MessageUserReplyModel updateModel = JsonUtils.fromJson2(sPush,MessageUserReplyModel.class);
            boolean r = UserReplyDao.getInstance().saveUserReply(updateModel.getParasExt());
            if(r){
                MessageFlagStore.setShowUserMessageReplay(true);
                EventBus.getDefault().post(new MiidoEventBus(messageCommand,""));

                ParasMessageReplyModel mmm = new ParasMessageReplyModel();
                mmm.setContent(updateModel.getParasExt().getContent());
                if(AppForeground.isForeground()){
                    vibrate2();
                }else{
                    showNotification(updateModel.Title,updateModel.getParas(),messageCommand,messageCommand,JsonUtils.toJson2(mmm));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Answers are saved only when the ParasExt type is 1 to 5 or -1 to -4; for example, type 0 or
     * 6 is dropped with no flag, event or alert. The notification extras carry type, question id
     * and answer id, and the id is 350.
     */
    private void handleMessageAnswer(int messageCommand,String sPush){
        try {
            MessageUserAnswerModel updateModel = JsonUtils.fromJson2(sPush,MessageUserAnswerModel.class);
            int thisType = updateModel.getParasExt().getType();
            if(thisType==1||thisType==2||thisType==3||thisType==4||thisType==5||thisType==-1||thisType==-2||thisType==-3||thisType==-4){
                boolean r = UserAnswerDao.getInstance().saveUserAnswer(updateModel.getParasExt());
                if(r){
                    MessageFlagStore.setShowUserMessageAnswer(true);
                    EventBus.getDefault().post(new MiidoEventBus(messageCommand,""));

                    ParasMessageAnswerModel mmm = new ParasMessageAnswerModel();
                    mmm.setType(updateModel.getParasExt().getType());
                    mmm.setQuestionid(updateModel.getParasExt().getQuestionid());
                    mmm.setAnswerid(updateModel.getParasExt().getAnswerid());
                    if(AppForeground.isForeground()){
                        vibrate2();
                    }else{
                        showNotification(updateModel.Title,updateModel.getParas(),messageCommand,messageCommand,JsonUtils.toJson2(mmm));
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    // handle teacher notice
    private void handleTeacherCommand(PushModel pushModel, String message) {
        // Only 55 and 78 are acted on; any other command leaves the switch with no effect.
        switch (pushModel.Command) {
            case 55:
                // For 55 the notification text comes from string resources rather than the
                // payload, and the id is 0.
                AppPreferences.setTeacherLeaveApplyEnabled(true);
                EventBus.getDefault().post(new MiidoEventBus(pushModel.Command, ""));
                if(AppForeground.isForeground()){
                    vibrate2();
                }else{
                    showNotification(getString(com.galrerex.miido.teacher.R.string.home_notification_title),
                            getString(com.galrerex.miido.teacher.R.string.home_notification_leave_apply), 0,pushModel.Command,"");
                }
                break;
            case 78:
                AppPreferences.setTeacherNoticeEnabled(true);
                EventBus.getDefault().post(new MiidoEventBus(pushModel.Command,""));
                // For 78 the whole message is parsed again as PushModel2 to get Title and Paras
                // for the notification.
                com.galrerex.miido.teacher.home.model.PushModel2 model2 = JsonUtils.fromJson2(message, com.galrerex.miido.teacher.home.model.PushModel2.class);
                if(AppForeground.isForeground()){
                    vibrate2();
                }else{
                    showNotification(model2.Title,model2.getParas(), 0,pushModel.Command,"");
                }
                break;
        }
    }
    private void vibrate2(){
        Vibrator myVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {100, 300} waits 100 ms and then vibrates for 300 ms; a repeat index of -1
        // plays it once.
        myVibrator.vibrate(new long[]{100, 300}, -1);
    }
    private void uploadLogs() {

        // The zip and upload run off the main thread; doInBackground returns the server reply, and
        // both onPostExecute and onError delete the zip directory, so archives don't pile up
        // across runs.
        new BackgroundTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void[] params) throws JSONException {

                return uploadLogsInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {

                handleUploadResult(result);
            }

            protected String uploadLogsInBackground(Void... params) throws JSONException {

                // mapFile stays empty if zipping fails, and the upload below is still sent without
                // a file part.
                Map<String, String> mapFile = new HashMap<>();
                String path = FileUtils.getRequestLogDir(MiidoApplication.getInstance());
                // A missing log or zip directory ends the work with an empty result and no upload.
                if (TextUtils.isEmpty(path)) {
                    return "";
                }

                String zipPath = FileUtils.getRequestLogZipDir(MiidoApplication.getInstance());

                if (TextUtils.isEmpty(zipPath)) {
                    return "";
                }

                // Old files are trimmed before zipping, so the archive holds only what remains in
                // the log directory.
                FileUtils.trimOldFiles(path, 3);

                try {
                    LogUtils.getLogger().debug("开始压缩");
                    FileUtils.zipPath(path, zipPath + File.separator + AppUtils.formatDate(System.currentTimeMillis()) + ".zip");
                    mapFile.put("file", zipPath + File.separator + AppUtils.formatDate(System.currentTimeMillis()) + ".zip");
                    LogUtils.getLogger().debug("压缩完毕");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Without a logged-in user id, the device id is used; either one is appended to
                // the upload URL.
                String userid = TextUtils.isEmpty(UserSession.getUserId()) ? AppUtils.getDeviceId() : UserSession.getUserId();
                return ((TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER)).postMultipartSilently(com.app.request.ApiUrls2.logUploadUrl + userid, null, mapFile);
            }

            protected void handleUploadResult(String model) {

                // The reply is only logged, and the zip directory is removed whatever the reply
                // says.
                LogUtils.getLogger().info("onPostExecute model = " + model);

                String zipPath = FileUtils.getRequestLogZipDir(MiidoApplication.getInstance());
                if (!TextUtils.isEmpty(zipPath)) {
                    FileUtils.deleteRecursively(new File(zipPath));
                }
            }


            @Override
            protected void onError(Exception e) {
                LogUtils.getLogger().info("onPostError");

                // On failure the same zip cleanup runs as on success.
                String zipPath = FileUtils.getRequestLogZipDir(MiidoApplication.getInstance());
                if (!TextUtils.isEmpty(zipPath)) {
                    FileUtils.deleteRecursively(new File(zipPath));
                }
            }
        }.execute();
    }
    /**
     * show notice using notice bar
     * @param title String
     * @param content String
     * @param cmd int
     * @param command int
     * @param json String
     */
    private void showNotification(String title, String content, int cmd, int command, String json) {
        // cmd becomes both the notification id and the PendingIntent request code, while command
        // and json reach PushReceiveActivity as the "command" and "paras" extras.
        Intent intent = new Intent(MiidoService.this, PushReceiveActivity.class);
        intent.putExtra("command",command);
        intent.putExtra("paras",json);
        postNotification(0, title, content, cmd, intent);
    }
    /**
     * show notice system bar
     * @param tag int
     * @param title String
     * @param content String
     * @param requestCode int
     */
    private void postNotification(int tag, String title, String content, int requestCode, Intent intent) {
        // Nothing is shown unless a user is logged in and MiidoApplication doesn't report
        // notifications as disabled; otherwise the alert is dropped with no fallback.
        if(UserSession.isLoggedIn()&&!MiidoApplication.isNotificationDisabled()){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "miido"); // 构建一个通知栏的构造器
            // BigTextStyle lets long content expand on Jelly Bean and later; priority 2 equals
            // NotificationCompat.PRIORITY_MAX.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title).bigText(content);
                builder.setStyle(bigTextStyle);
                builder.setPriority(2);
            }
            builder.setColor(getResources().getColor(com.galrerex.miido.teacher.R.color.text_positive_color));
            builder.setSmallIcon(com.galrerex.miido.teacher.R.drawable.notification_logo);
            builder.setContentTitle(title); // 通知栏标题
            builder.setContentText(content); // 通知栏内容
            // DEFAULT_ALL asks for the default sound, vibration and lights, and auto-cancel
            // removes the notification when it is tapped.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            // The request code matches the notification id, so each visible notification keeps
            // its own PendingIntent and extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notifying with an id already shown replaces that notification; for example, two
            // system messages both use 400, so only the later one stays visible.
            notificationManager.notify(requestCode,notification);
        }
    }

}
