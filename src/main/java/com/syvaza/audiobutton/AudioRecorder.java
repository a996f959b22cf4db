/*
 * Wraps one shared MediaRecorder that records microphone audio into a new, uniquely named file
 * under a fixed directory. A start call builds and starts the recorder, remembers the file path
 * and notifies the listener. stopRecording releases the recorder, and cancelRecording also deletes
 * the file and forgets its path. While recording, getVolumeLevel scales the current amplitude into
 * small steps for display.
 */
package com.syvaza.audiobutton;

import android.media.MediaRecorder;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {
	private boolean isPrepared;// 是否准备完毕
	private static AudioRecorder instance;
	private MediaRecorder mMediaRecorder;
	private String outputPath;
	private String mSaveDir;
	public RecorderListener listener;

	/**
	 * Double-checked creation: the directory given on the first call is kept for the life of the
	 * instance, and later arguments are ignored.
	 */
	public static AudioRecorder getInstance(String dir) {

		if (instance == null) {
			synchronized (AudioRecorder.class) {
				if (instance == null) {
					instance = new AudioRecorder(dir);
				}
			}
		}
		return instance;
	}

	private AudioRecorder(String dir) {
		mSaveDir = dir;
	}

	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}

	/**
	 * 准备
	 */
	public boolean startRecording() {
		boolean result = true;
		try {
			File dir = new File(mSaveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A random UUID name gives each take its own file.
			String fileName = generateFileName();
			File file = new File(dir, fileName);

			outputPath = file.getAbsolutePath();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// AMR narrowband, mono, 8000 Hz sampling and a low bit rate keep voice files small.
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setAudioChannels(1); // 设置单声道
			mMediaRecorder.setAudioEncodingBitRate(3000); // 设置比特率
			mMediaRecorder.setAudioSamplingRate(8000);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
			// The listener runs only after start succeeds, and inside the try, so an exception it
			// throws is also caught and turns the result into false.
			if (listener != null) {
				listener.onRecordStarted();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (RuntimeException exception) {
			// Any other runtime failure is shown to the user with the record-permission message
			// instead of being logged; IllegalStateException is caught above, ahead of this
			// broader RuntimeException.
			ToastUtils.show(R.string.record_permission_failed);
			result = false;
		}
		return result;
	}
	/**
	 * 准备
	 */
	public boolean startRecordingLegacy() {
		// Same flow as startRecording, but with MPEG-4/AAC and the recorder's default channel
		// count, sampling rate and bit rate.
		boolean result = true;
		try {
			File dir = new File(mSaveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fileName = generateFileName();
			File file = new File(dir, fileName);

			outputPath = file.getAbsolutePath();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			// 设置MediaRecorder的音频源为麦克风
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置音频格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// 设置音频编码
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
			if (listener != null) {
				listener.onRecordStarted();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (RuntimeException exception) {
			ToastUtils.show(R.string.record_permission_failed);
			result = false;
		}
		return result;
	}

	private String generateFileName() {
		return UUID.randomUUID().toString() + ".miido";
	}

	/**
	 * 获取音量等级
	 * 
	 * @return 1 到 level + 1 之间的等级
	 */
	public int getVolumeLevel(int level) {
		// Example with level 7: amplitude 16384 gives 1 + 114688/32768 = 4, and the largest
		// amplitude 32767 gives 7. After stopRecording nulls the recorder the call throws, the
		// catch swallows it, and 1 is returned.
		int div =1;
		if (isPrepared) {
			try {
				return (div + ((mMediaRecorder.getMaxAmplitude() * level) / 32768));
			} catch (Exception e) {
			}
		}
		return 1;
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		try {
			if (mMediaRecorder != null) {
				// stop throws when no valid data was recorded; it is swallowed, and the recorder is
				// released in the finally block all the same.
				mMediaRecorder.stop();
			}
		} catch (RuntimeException e) {
		} finally {
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				// Nulling the field makes a repeat stop, or a cancel after a stop, a no-op for the
				// recorder.
				mMediaRecorder = null;
			}
		}
	}

	/**
	 * 取消录音
	 */
	public void cancelRecording() {
		stopRecording();

		// Clearing the path means getOutputPath returns null after a cancel.
		if (outputPath != null) {
			File file = new File(outputPath);
			file.delete();
			outputPath = null;
		}
	}

	public String getOutputPath() {
		return outputPath;
	}

	/**
	 * 准备好的回调，与onLoad事件差不多使用
	 * 
	 *
	 */
	public interface RecorderListener {
		void onRecordStarted();
	}
}
