/*
 * Runs a camera barcode scanner and, once a code is decoded, sends its text to the user service
 * and routes the reply. The camera opens only when the preview surface exists and the activity is
 * resumed. If hasSurface is already true, onResume opens it directly; otherwise surfaceCreated
 * does it later. onPause quits the capture handler and closes the camera driver. handleDecode
 * beeps, vibrates, stores the text in scanResult and starts a login request whose reply arrives in
 * onExecute, which shows a failure screen or starts the next binding step; a result of 100 from
 * that step is passed back to this activity's caller.
 */
package com.garrelor.useraction.view.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hjq.toast.ToastUtils;
import com.garrelor.database.DeviceDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.BarcodeModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.zxing.CameraManager;
import com.syvaza.zxing.CaptureHandler;
import com.syvaza.zxing.InactivityTimer;
import com.syvaza.zxing.ViewfinderView;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class BarcodeActivity extends ErrorHandlingActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Listens for the "BarcodeCameraActivity.NoCamear" action; registered in onAfterCreate and
     * unregistered in onDestroy.
     */
    private NoCameraReceiver receiver;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.barcodecamer_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        initTitleBar();
        // The null check in onDestroy covers a destroy that happens before this registration has
        // run.
        receiver = new NoCameraReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BarcodeCameraActivity.NoCamear");
        registerReceiver(receiver, intentFilter);
        // Initialised here, before onResume and initCamera first call CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Starting false makes onResume wait for surfaceCreated instead of opening the camera on a
        // surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    private TextView titleText;

    private LinearLayout titleLeftLayout;

    private ImageView titleLeftImage;

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);

        titleText.setText("扫描二维码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Decoding handler: created in initCamera, returned by getHandler, and quit and cleared in
     * onPause so the next resume builds a fresh one.
     */
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume opens the camera
     * at once or leaves it to the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every onResume, so CaptureHandler is always built with a null
     * format list and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each onResume from the ringer mode; vibrate is set true there every time.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Its loginByBarcode reply is delivered back to onExecute.
     */
    private UserApi userManager = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Without a surface yet, this activity becomes the callback and surfaceCreated opens
            // the camera; the push-buffers type is what older platform versions need for a camera
            // preview.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than normal, such as silent or vibrate, turns the beep off; the device
        // still vibrates because vibrate is set true below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the playBeep decision, because initBeepSound builds a player only while
        // beeping is on.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the preview and driver are closed; clearing it
        // lets initCamera create a new handler on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Last decoded text; onExecute passes it to BindingNextActivity as the recode extra.
     */
    private String scanResult;

    /**
     * Decode callback. Empty text opens the failure screen with a blank title and message. Any
     * other text goes to loginByBarcode, and the reply arrives in onExecute.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        scanResult = rawResult.getText();
        if (scanResult.equals("") || scanResult == null) {
            startDiscernFailActivity("", "");
            return;
        }
        userManager.loginByBarcode(this, scanResult);
    }

    private void playBeepAndVibrate() {
        // mediaPlayer is null when beeping was off at resume or when preparing the sound failed,
        // so the beep is skipped.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    /**
     * Opens the camera driver on the given surface. An IOException or RuntimeException shows the
     * same permission toast and finishes the screen before any handler is made. A handler is
     * created only when none exists, so a repeated call keeps the current one.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtils.show("请打开相机调用权限");
            finish();
            return;
        } catch (RuntimeException e) {
            ToastUtils.show("请打开相机调用权限");
            finish();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Builds the beep player at most once: it is skipped when beeping is off or a player already
     * exists. It plays the raw beep resource on the music stream at volume 0.1. If setDataSource
     * or prepare throws IOException, mediaPlayer is set back to null.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each play so the next start() plays the beep again from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The hasSurface guard makes only the first creation open the camera.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    /**
     * Cleared so the next onResume registers for and waits on a new surfaceCreated.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Returns null between onPause and the next initCamera.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Handles the loginByBarcode reply and returns early when isDialogDisabled is true. An
     * unparsable response falls back to a new BarcodeModel. Code 0 checks the scanned user id
     * against every stored device's friend user id: a match shows the already-bound error,
     * otherwise BindingNextActivity starts. Code 51 formats the server message into its own error
     * string, and any other code shows the server message directly.
     */
    @Override
    public void onExecute(int requestPurpose, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        BarcodeModel barcodeModel = JsonUtils.fromJsonWithDefault(response, BarcodeModel.class, new BarcodeModel());
        if (barcodeModel.getCode() == 0) {

            String userId = barcodeModel.getDatainfo().getUserId();
            List<DeviceEntity> deviceEntities = DeviceDao.getInstance().queryAll();
            // A null or empty device list skips the duplicate check, so binding goes straight to
            // the next step.
            if (deviceEntities != null && deviceEntities.size() > 0) {
                for (int i = 0; i < deviceEntities.size(); i++) {
                    if (userId.equals(deviceEntities.get(i).getFriendUserID())) {
                        startDiscernFailActivity(getString(R.string.bind_error), getString(R.string.bind_error_detail_already));
                        return;
                    }
                }
            }
            // BindingNextActivity.start uses request code 1, which onActivityResult below checks
            // for.
            BindingNextActivity.start(getDialogContext(), scanResult, barcodeModel.getDatainfo().getHasMajorGuardian(),
                    barcodeModel.getDatainfo().getUserName(), barcodeModel.getDatainfo().getUserId());
        } else if (barcodeModel.getCode() == 51) {
            startDiscernFailActivity(getString(R.string.bind_error),
                    getString(R.string.binding_device_phone_num_address_diff, barcodeModel.getMessage()));
        } else {
            startDiscernFailActivity(getString(R.string.bind_error), barcodeModel.getMessage());
        }
    }

    /**
     * Opens the failure screen with "title" and "message" extras and leaves this scanner open
     * underneath.
     */
    private void startDiscernFailActivity(String errorTitile, String errorDetail) {
        Intent intent = new Intent(getDialogContext(), DiscernFailActivity.class);
        intent.putExtra("title", errorTitile);
        intent.putExtra("message", errorDetail);
        startActivity(intent);
    }

    class NoCameraReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BarcodeCameraActivity.NoCamear")) {
                BarcodeActivity.this.finish();
            }
        }
    }

    /**
     * A result of 100 for request code 1 is forwarded as 100 and this screen closes.
     * BindingDevices started this screen with request code 0, and it finishes when it gets 100.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }
}
