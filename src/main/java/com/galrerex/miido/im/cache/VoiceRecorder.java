package com.galrerex.miido.im.cache;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * Records a voice message to a file in the chat cache and tells the listener each second how
 * long it has been recording.
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";

    public interface RecordListener {
        /** Seconds recorded so far. */
        void onRecordTick(long time);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long stopTime;
    private RecordListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && listener != null) {
                listener.onRecordTick((SystemClock.elapsedRealtime() - startTime) / 1000);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void startRecording(RecordListener listener) {
        stopRecording();
        this.listener = listener;
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record: " + e.getMessage());
        }
        startTime = SystemClock.elapsedRealtime();
        stopTime = startTime;
        handler.postDelayed(tick, 1000);
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "recording stopped without data: " + e.getMessage());
        }
        recorder.release();
        recorder = null;
        stopTime = SystemClock.elapsedRealtime();
    }

    /** Seconds of the last recording. */
    public long getDuration() {
        return (stopTime - startTime) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }
}
