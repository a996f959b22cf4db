/*
 * Full-screen short-video feed screen that plays either a list handed in through the intent or
 * pages fetched from the short-video service in an AlivcVideoPlayView. Fetch results come back
 * through the ResultCallback methods keyed by tag, where loadingMore decides whether a page
 * replaces or extends the list and pageNumber tracks the page asked for. Static listener classes
 * hold the activity weakly and drive refresh, load-more, token renewal and network-restore
 * actions. The add button goes through a permission aspect before the recorder starts, and the
 * recorder's result opens the upload screen.
 */
package com.valledex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.video.common.utils.ScreenUtils;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.common.ShareDialogFragment;
import com.common.WeChatShare;
import com.config.UserConfig;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.valledex.api.VideoApi;
import com.valledex.my_video.MyUploadAndLikeActivity;
import com.valledex.net.NetworkMonitor;
import com.valledex.net.model.AdmireEvent;
import com.valledex.net.model.MiidoVideoModel;
import com.valledex.net.model.ShopShareDetailModel;
import com.valledex.net.model.StsTokenInfo;
import com.valledex.net.model.UserVideoModel;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.token.TokenCallback;
import com.valledex.token.TokenManager;
import com.valledex.upload.ShortVideoActivity;
import com.valledex.view.ActionCallback;
import com.valledex.view.AlivcVideoPlayView;
import com.valledex.view.videolist.VideoListView;
import com.util.JsonUtils;
import com.util.LogUtils;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @className：VideoListActivity
 * @description：视频列表页面
 */
public class VideoListActivity extends AppCompatActivity implements  View.OnClickListener , ResultCallback{
    /**
     * Read from the intent; when present and listType is 2, loadVideos pages by this video instead
     * of by user.
     */
    private String videoId;
    /**
     * Connectivity monitor created in initNetwork, registered in onStart and unregistered in
     * onStop, reporting to NetworkStateListener.
     */
    private NetworkMonitor videoApi;
    /**
     * Only filled from the intent extra; fetched pages go to the play view and never into this
     * list, so AdmireEvent updates and the onResume re-display touch the intent list alone.
     */
    private ArrayList<VideoInfoVo> videoList;
    private View spaceView;
    /**
     * Path of the last recorded or cropped clip; a result type other than 4001 or 4002 leaves the
     * previous value here.
     */
    private String recordedPath;
    VideoApi shortVideoService = ((VideoApi) ModuleFactory.getModule(ModuleType.SHORT_VIDEO));
    HomeApi homeService = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);
    //当前页码
    private int pageNumber = 1;
    private Point screenSize = new Point();
    /**
     * listType selects the request in loadVideos (-1, 2 or 3); type is forwarded only to the
     * per-user request.
     */
    private int listType,type;
    private String userId;
    private AlivcVideoPlayView playView;
    private boolean loadingMore = false;
    /**
     * Toast text from a successful share-score response, held until the next onResume shows it
     * once and clears it.
     */
    private String pendingToast;
    private RelativeLayout contentLayout;
    private boolean initialLoad = true;
    /**
     * requestWindowFeature has to come before setContentView or Android throws, so the window is
     * configured before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏头部(Activity)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //大于等于android 4.4系统且屏幕宽高比不小于0.5525时使用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                ScreenUtils.getScreenRatio(this) >= 0.5525) {
            WindowManager.LayoutParams layoutParams =  getWindow().getAttributes();
            // OR-ing keeps the window's existing flags and adds translucent status on top.
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    layoutParams.flags);
        }
        setContentView(R.layout.activity_video_list);
        // Must create videoApi here, because onStart and onStop call it without a null check.
        initNetwork();
        initViews();

        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initNetwork() {
        videoApi = new NetworkMonitor(this);
        videoApi.setCallback(new NetworkStateListener(this));
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        playView = (AlivcVideoPlayView)findViewById(R.id.video_play);
        ImageView iv_add_video  = (ImageView) findViewById(R.id.iv_add_video);
        TextView tv_user_center  = (TextView) findViewById(R.id.tv_user_center);
        spaceView = findViewById(R.id.view_space);
        findViewById(R.id.iv_little_video_back).setOnClickListener(this);
        iv_add_video.setOnClickListener(this);
        tv_user_center.setOnClickListener(this);
        playView.setShareListener(new AlivcVideoPlayView.ShareListener() {
            @Override
            public void onShare(String name, String photo, String description, final String path, final String
                    videoId) {
               // Skips the dialog once the activity is finishing, so no fragment is shown on a
               // screen being torn down.
               if (!isFinishing()) {
                   LogUtils.getLogger().log("miidoVideo" + videoId);
                   ShareDialogFragment newInstance = ShareDialogFragment.newInstance(name, photo, description);
                   newInstance.setShareListener(new ShareDialogFragment.ShareListener() {
                       @Override
                       public void onShare(int type, final String title, String content, String shareurl) {
                           //分享到聊天
                           if (type == 2) {
                               // Chat sharing packs title, content, URL, video id and play path
                               // into JSON and hands it to the chat-target picker.
                               String shareData = JsonUtils.toJson2(new ShopShareDetailModel(title, content, shareurl, videoId, path));
                               ChooseImObjectActivity.startWithScore(VideoListActivity.this, 3, true, 2, 150, shareData, 9, true);
                           } else {
                               // Channel 0 requests score type 2 and channel 1 requests score type
                               // 1; any other non-chat channel still shares through WeChat but
                               // asks for no score.
                               if (type == 0) {
                                   //微信好友分享加分
                                   openHomePage(2);
                               } else if (type == 1) {
                                   //朋友圈分享加分
                                   openHomePage(1);
                               }
                               shareVideo(VideoListActivity.this, type, title, content, shareurl,
                                       R.drawable.icon_video_share_bg);
                           }
                       }
                   });
                   newInstance.show(getSupportFragmentManager(), "");
               }
            }
        });
        playView.setOnRefreshDataListener(new VideoListRefreshListener(this));
        playView.setOnStsInfoExpiredListener(new ActionCallback() {
            @Override
            public void onTriggered() {
                // A fresh StsTokenListener per expiry; the loaded token is pushed back into
                // playView.
                TokenManager.getInstance().refreshToken(new StsTokenListener(VideoListActivity.this));
            }
        });

        float widthData = ScreenUtils.getWidth(this);
        float heightData = ScreenUtils.getRealHeight(this);
     // On screens taller than twice their width, for example 2340 by 1080 giving about 2.17, the
     // player is stretched to the full real height; otherwise it keeps its inflated height.
     if( heightData/widthData>2){
        ViewGroup.LayoutParams layoutParams1 = playView.getLayoutParams();
        int heightData1 = (int) (heightData );
        layoutParams1.height = heightData1;
        playView.setLayoutParams(layoutParams1);
         }
        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
        if (getIntent().getBooleanExtra("isShow",false)){
            tv_user_center.setVisibility(View.VISIBLE);
        }
        // A non-empty list from the intent is shown directly at position; otherwise the first
        // request starts from the intent's pageNumber, default 1.
        videoList = getIntent().getParcelableArrayListExtra("videoList");
        // -1 when the extra is absent, which selects the first branch of loadVideos.
        listType = getIntent().getIntExtra("isVideoList",-1);
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("type", 0);
        int position = getIntent().getIntExtra("position", 0);
        pageNumber = getIntent().getIntExtra("pageNumber", 1);
        videoId = getIntent().getStringExtra("videoId");
        if (videoList!=null&&videoList.size()>0){
            playView.showVideoList(videoList,position);
        }else {
            loadVideos(pageNumber, listType, type, userId);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenSize.x = metrics.widthPixels;
        screenSize.y = metrics.heightPixels;

        // Width over height below 0.5525 shows the spacer: 1080 by 2160 gives 0.5 and shows it,
        // 1080 by 1920 gives 0.5625 and leaves it hidden.
        float ratio = (float) screenSize.x / (float) screenSize.y;
        if (ratio < 0.5525){
            spaceView.setVisibility(View.VISIBLE);
        }
    }
    private void openHomePage(int type){
        // The score type comes from the share channel; 9 is passed the same way for both channels.
        homeService.shareForScore(this,type, 9);
    }
    /**
     * Every request passes this activity as ResultCallback, so replies land in onExecute, onError
     * or onNetworkError. A listType other than -1, 2 or 3 sends nothing, and the listType 2 branch
     * reads the videoId field, not a parameter.
     */
    private void loadVideos(int pageNumber, int listType, int type, String userId){
        if(listType==-1) {
            //加载推荐视频列表
            shortVideoService.loadVideoPage(this, pageNumber);
        }else if(listType==2) {
            if(!TextUtils.isEmpty(videoId)){
                shortVideoService.loadVideoPageByVideo(this,videoId,pageNumber);
            }else{
                shortVideoService.loadUserVideos(this, pageNumber, type, userId);
            }
        }else if(listType==3) {
            shortVideoService.loadRecommendPage(this, pageNumber);
        }
    }
    /**
     * 分享视频到微信
     *
     * @param type 0：微信好友  1：朋友圈
     */
    private void shareVideo(Context context, int type, String title, String text, String url, int
            thumb) {
        WeChatShare.shareWebpageResId(context, type, title, text, url, thumb);
    }

    /**
     * 权限
     */
    @NeedPermission(value = Manifest.permission.CAMERA, requestCode = 10)
    private void camera() {
        // The recording is not started directly: a closure holding this activity and a join point
        // built from cameraJoinPoint is handed, with the cached NeedPermission annotation, to
        // PermissionAspect, and only the closure's run reaches cameraAroundBody and startRecord.
        try {
            PermissionAspect.aspectOf().aroundJoinPoint(new CameraInvoker(new Object[]{this, Factory.makeJP(cameraJoinPoint, this, this)}).linkClosureAndJoinPoint(69648), (NeedPermission) getAnnotation());
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves camera unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    //权限通过后由切面回调，开始录制
    static final void cameraAroundBody(VideoListActivity activity, JoinPoint joinPoint) {
        activity.startRecord();
    }

    /**
     * Marked as the permission library's denial handler; the deny list is read but nothing else
     * happens, so a denial leaves the screen as it is.
     */
    @PermissionDenied
    public void dealPermission(DenyBean permissionResult) {
        if (permissionResult != null) {
            permissionResult.getDenyList();
        }
    }

    /**
     * Static description of camera's execution, built once in the static block and reused for
     * every join point made in camera.
     */
    private static final JoinPoint.StaticPart cameraJoinPoint;
    private static Annotation cameraAnnotation;

    static {
        Factory factory = new Factory("VideoListActivity.java", VideoListActivity.class);
        cameraJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "camera", "com.valledex.VideoListActivity", "", "", "", "void"), 273);
    }

    /**
     * Looks up camera's NeedPermission annotation by reflection on first use and returns the
     * stored one afterwards; a NoSuchMethodException reaches camera's catch and is rethrown.
     */
    private static Annotation getAnnotation() throws NoSuchMethodException {
        if (cameraAnnotation == null) {
            cameraAnnotation = VideoListActivity.class.getDeclaredMethod("camera").getAnnotation(NeedPermission.class);
        }
        return cameraAnnotation;
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is while the compiler sees no
     * checked exception; the RuntimeException return type only lets callers write throw
     * rethrow(...) and is never returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void startRecord() {
        // Request code 2001 is the one onActivityResult accepts. Durations are in milliseconds:
        // clips run from 2000 ms (2 s) to 300 * 1000 = 300000 ms (5 minutes).
        AliyunVideoRecorder.startRecordForResult(this, 2001, new AliyunSnapVideoParam.Builder()
                //拍摄分辨率
                .setResulutionMode(3)
                //拍摄比例
                .setRatioMode(2)
                //录制模式
                .setRecordMode(2)
                //美颜等级
                .setBeautyLevel(80)
                //是否开启美颜
                .setBeautyStatus(true)
                //摄像头正反面
                .setCameraType(CameraType.BACK)
                //闪光灯设置
                .setFlashType(FlashType.AUTO)
                //编辑模式设置
                .setNeedClip(true)
                //拍摄的最大时长
                .setMaxDuration(300 * 1000)
                //拍摄的最小时长
                .setMinDuration(2000)
                //视频的清晰度设置
                .setVideQuality(VideoQuality.HD)
                //gop设置
                .setGop(5)
                //拍摄码率
                .setVideoBitrate(2000)
                //录制片段合成模式
                .setSortMode(0)
                //剪切时，最小值限制,单位毫秒
                .setMinVideoDuration(2000)
                //剪切时，最大值限制,单位毫秒
                .setMaxVideoDuration(300 * 1000)
                //视频选段后，最小的时长,单位毫秒
                .setMinCropDuration(2000)
                //设置拍摄帧率
                .setFrameRate(25)
                //裁剪模式
                .setCropMode(VideoDisplayMode.SCALE)
                .build());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled recordings and results without data.
        if (resultCode != Activity.RESULT_OK || requestCode != 2001 || data == null) {
            return;
        }
        // 4001 reads the cropped file path and 4002 the raw output path; with any other type
        // recordedPath keeps its earlier value, null if nothing was recorded yet, and that is what
        // goes to the upload screen.
        int resultType = data.getIntExtra("result_type", 0);
        if (resultType == 4001) {
            recordedPath = data.getStringExtra("crop_path");
        } else if (resultType == 4002) {
            recordedPath = data.getStringExtra("output_path");
        }
        Intent intent = new Intent(VideoListActivity.this, ShortVideoActivity.class);
        intent.putExtra("path", recordedPath);
        startActivity(intent);
    }
    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; every entry
     * with a matching video id gets the new like flag and count, and nothing happens when no
     * intent list was supplied.
     */
    public void onEventMainThread(AdmireEvent event) {
        LogUtils.getLogger().log("admireEventa:"+event.isAdmire()+event.getVideoId());
        if (videoList == null) {
            return;
        }
        for (VideoInfoVo vo:videoList){
            if (vo.getVideoId().equals(event.getVideoId())){
                vo.setiLike(event.isAdmire());
                vo.setLikeCount(event.getAdmireCount());
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        videoApi.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playView != null) {
            playView.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playView != null) {
            playView.resumePlay();
        }
        // Shows a share-score toast saved by onExecute once, then clears it so a later resume does
        // not repeat it.
        if(!TextUtils.isEmpty(pendingToast)){
            ToastUtils.show(pendingToast);
            pendingToast = null;
        }
        // Rebuilds the player from the intent list at the list view's current position so like
        // changes from AdmireEvent become visible; that position indexes videoList directly and
        // has to be within its range.
        if (videoList != null && videoList.size() > 0 && playView != null && playView.listView != null) {
            LogUtils.getLogger().log("mPos:" + playView.listView.currentPosition+videoList.get(playView.listView.currentPosition).isiLike());
            playView.showVideoList(videoList,playView.listView.currentPosition);

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        videoApi.unregister();
        if (playView != null) {
            playView.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before unsubscribing from EventBus and before super.onDestroy.
        if (playView != null) {
            playView.destroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_add_video) {
            // Goes through camera so the permission aspect runs before any recording starts.
            camera();
        } else if (view.getId() == R.id.tv_user_center) {
            Intent intent = new Intent(this, MyUploadAndLikeActivity.class);
            intent.putExtra("user_id", UserConfig.getUserId());
            intent.putExtra("user_photo",UserConfig.getUserPhoto());
            intent.putExtra("user_name", UserConfig.getRealName());
            startActivity(intent);
        } else if (view.getId() == R.id.iv_little_video_back) {
            finish();
        }
    }
    @Override
    public void onExecute(int tag, String response) {
        // Tag 317 parses a UserVideoModel; a zero code with a results list, even an empty one,
        // replaces the list on refresh or appends it on load-more. Any other outcome ends the
        // refresh, marks failure and shows a network-error toast.
        if (tag == 317) {
            LogUtils.getLogger().log("videoPlay");
            UserVideoModel model = JsonUtils.fromJsonWithDefault(response,UserVideoModel.class,new UserVideoModel());

            if (model.getCode() == 0 &&
                    model.getDatainfo().getResults() != null) {

                List<VideoInfoVo> videos = model.getDatainfo().getResults();
                LogUtils.getLogger().log("isLoadMoreData"+loadingMore+videos.size());
                if (!loadingMore) {

                    playView.refreshVideos(videos);
                } else {

                    playView.addMoreVideos(videos);
                }
            } else {
                if (playView != null) {
                    LogUtils.getLogger().log("videoPlay");
                    playView.finishRefresh();
                    playView.loadFailure();

                }
                ToastUtils.show("网络错误");

            }

        } else if (tag == 319) {

              // Like tag 317, but an empty results list counts as failure, and failure only marks
              // loadFailure without ending the refresh or showing a toast.
              UserVideoModel model = JsonUtils.fromJsonWithDefault(response,UserVideoModel.class,new UserVideoModel());
             if (model.getCode() == 0 &&
                    model.getDatainfo().getResults() != null &&
                    model.getDatainfo().getResults().size() > 0) {

                List<VideoInfoVo> videos =  model.getDatainfo().getResults();
                LogUtils.getLogger().log("isLoadMoreData"+loadingMore);
                if (!loadingMore) {

                    playView.refreshVideos(videos);
                } else {

                    playView.addMoreVideos(videos);
                }
            } else if (playView != null) {
                playView.loadFailure();
            }
        } else if (tag == 306) {
            // Tag 306 reads a MiidoVideoModel whose payload sits in videos rather than results;
            // failure ends the refresh and marks failure without a toast.
            MiidoVideoModel model = JsonUtils.fromJsonWithDefault(response,MiidoVideoModel.class,new MiidoVideoModel());

            if (model.getCode() == 0 && model.getDatainfo().getVideos() != null) {

                List videos = model.getDatainfo().getVideos();
                LogUtils.getLogger().log("isLoadMoreData"+loadingMore + videos.size());
                if (!loadingMore) {

                    playView.refreshVideos(videos);
                } else {

                    playView.addMoreVideos(videos);
                }
            } else if (playView != null) {
                LogUtils.getLogger().log("videoPlay");
                playView.finishRefresh();
                playView.loadFailure();

            }

        }  else if (tag == 324) {
            // The toast is kept only when both code and state are 0; it is shown in onResume, not
            // here.
            GetScoreByShareVo vo = JsonUtils.fromJsonWithDefault(response, GetScoreByShareVo.class, new GetScoreByShareVo());
            if (vo.getCode() == 0 &&  vo.getDatainfo().getState() == 0) {
                pendingToast = vo.getDatainfo().getToast();
            }

        }
    }

    @Override
    public void onError(int tag, VolleyError error) {
        // Volley errors and network errors share one failure path.
        handleVideoRequestFailure(tag);
    }

    @Override
    public void onNetworkError(int tag) {
        handleVideoRequestFailure(tag);
    }

    /**
     * Only the three video-list tags are handled. A failed load-more undoes the increment from
     * onLoadMore: from page 3 a failure goes back to 2, so the next load-more asks for 3 again;
     * page 1 is never decremented.
     */
    private void handleVideoRequestFailure(int tag) {
        if (tag != 317 && tag != 319 && tag != 306) {
            return;
        }
        if (loadingMore && pageNumber > 1) {
            pageNumber--;
        }
        if (playView != null) {
            playView.finishRefresh();
            playView.loadFailure();
        }
    }

    /**
     * 列表刷新与加载更多的监听
     */
    private static class VideoListRefreshListener implements VideoListView.RefreshListener {
        /**
         * Weak so a pending list callback does not keep a finished activity alive; once it is
         * collected, callbacks do nothing.
         */
        WeakReference<VideoListActivity> activityRef;
        VideoListRefreshListener (VideoListActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onRefresh() {
            VideoListActivity activity = activityRef.get();
            if (activity!=null) {
                // Clearing loadingMore makes the reply replace the list instead of appending, and
                // resetting to page 1 restarts paging.
                activity.loadingMore = false;
                activity.pageNumber = 1;
                activity.loadVideos( activity.pageNumber, activity.listType, activity.type, activity.userId);
            }
        }

        @Override
        public void onLoadMore() {
            LogUtils.getLogger().log("onLoadMore");
            VideoListActivity activity = activityRef.get();
            if (activity!=null) {
                activity.loadingMore = true;
                // The page is advanced before the request and is rolled back only if the request
                // errors.
                activity.pageNumber++;

                activity.loadVideos( activity.pageNumber, activity.listType, activity.type, activity.userId);
            }
        }
    }

    /**
     * sts token获取结果的监听
     */
    private static class StsTokenListener implements TokenCallback {
        WeakReference<VideoListActivity> activityRef ;

        StsTokenListener( VideoListActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onTokenLoaded(StsTokenInfo stsInfo) {
            VideoListActivity activity = activityRef.get();
            if (activity != null) {
                // Acts only while the activity is still reachable; playView itself is used without
                // a null check.
                activity.playView.refreshStsInfo(stsInfo);
            }
        }

        @Override
        public void onTokenFailed() {

        }
    }

    /**
     * 网络监听
     */
    private static class NetworkStateListener implements NetworkMonitor.NetworkCallback{
         private WeakReference<VideoListActivity> activityRef;

         NetworkStateListener(VideoListActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNetworkRestored(boolean nonWifi) {
            // Only a restore reported with nonWifi true renews the token; activityRef.get() may
            // already be null, and then StsTokenListener ignores the result.
            if (nonWifi) {
                TokenManager.getInstance().refreshToken(new StsTokenListener(activityRef.get()));
                Log.e("Test", "onReNetConnected......");

            }
        }

        @Override
        public void onNetworkLost() {
            Log.e("Test", "onNetUnConnected......");

        }
    }
}
