/*
 * Turns a long press on the button into a voice recording, shown in a floating dialog. A long
 * click starts the shared AudioRecorder, and its onRecordStarted callback posts a message to the
 * handler. The handler then shows the dialog, sets isRecord and starts a background loop that
 * counts time and posts volume updates. While the finger moves, its position switches the button
 * between the recording and want-cancel states. Lifting the finger either discards a short or
 * cancelled take, or stops it and reports the duration and file path to the listener; a timeout
 * ends the take the same way.
 */
package com.syvaza.audiobutton;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.util.FileUtils;
import com.galrerex.miido.teacher.R;

public class AudioRecordButton extends Button implements AudioRecorder.RecorderListener {

	// 距离长度
	private static final int DISTANCE_Y_CANCEL = -50;
	private static final int RECORDER_STATE_NORMAL = 1;// 未录音
	private static final int RECORDER_STATE_RECORDERING = 2;// 正在录音
	private static final int RECORDER_STATE_WANT_CANCEL = 3;// 取消录音
	/**
	 * Drives both the button look and what ACTION_UP does; it is changed only through changeState,
	 * so the text and background stay in step with it.
	 */
	private int state = RECORDER_STATE_NORMAL;
	// 已经开始录音
	private boolean isRecord = false;
	// 录音时间： 单位 秒
	private float recordTime = 0;
	// Handler 消息类型
	private static final int MSG_AUDIO_PREPARED = 1;
	private static final int MSG_VOICE_CHANGED = 2;
	private static final int MSG_DIALOG_DIMISS = 3;
	private static final int ON_TIME_OUT = 4;
	// 音频结束监听器
	private RecordButtonListener listener;
	private int timeout = -1;// 单位：秒，若不大于0则认为不需要限制录音时长
	private boolean isLongPressed;
	private AudioRecorder recorder;
	private RecordDialog recordDialog;

	// 开启一个线程，来检测音量的变化和录音时长变化
	private Runnable getVoiceLevelThread = new Runnable() {

		@Override
		public void run() {
			// Runs on the background thread until isRecord is cleared by reset or by the timeout
			// branch below. Each pass adds 0.1 s, so recordTime counts ticks rather than reading a
			// clock. UI work is posted to the handler because views must not be touched off the
			// main thread.
			while (isRecord) {
				try {
					Thread.sleep(100);
					recordTime += 0.1F;
					handler.sendEmptyMessage(MSG_VOICE_CHANGED);

					// 是否超过最大录音时长，超过则直接执行完成录音
					if (timeout > 0) {
						// Example: with timeout 60, the tick that brings recordTime to about 60
						// clears isRecord, which ends this loop, and posts ON_TIME_OUT so the
						// finish runs on the handler's thread.
						if (recordTime >= timeout) {
							isRecord = false;
							handler.sendEmptyMessage(ON_TIME_OUT);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The recorder is a process-wide singleton, so the directory passed here only matters for
		// the first button created, and registering this button as its listener replaces any
		// earlier one.
		recorder = AudioRecorder.getInstance(FileUtils.getAudioDir(context));
		recordDialog = new RecordDialog(getContext());

		recorder.setListener(this);

		setOnLongClickListener(new OnLongClickListener() {
			/**
			 * 长按按钮后，回调该方法
			 */
			@Override
			public boolean onLongClick(View v) {
				isLongPressed = true;
				recorder.startRecording();
				// isRecord is set later, only when onRecordStarted posts MSG_AUDIO_PREPARED, so a
				// failed start leaves isRecord false and the lift is treated as too short.
				return false;
			}
		});
	}

	/**
	 * 录音开始和完成的回调
	 * 
	 *
	 */
	public interface RecordButtonListener {
		void onRecordFinished(float recordTime, String url);
		void onRecordStart();
	}

	public void setAudioFinishRecorderListener(RecordButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置最长录音时长，单位：秒
	 * 
	 * @param time
	 */
	public void setRecordTimeout(int time) {
		timeout = time;
	}

	/**
	 * 准备完毕的回调
	 */
	@Override
	public void onRecordStarted() {
		// Called from inside startRecording on the caller's thread; going through the handler
		// moves the dialog and timer start onto the handler's looper.
		handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
	}

	/**
	 * 需要按住，会通过ACTION_DOWN,ACTION_UP,ACTION_MOVE
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// isRecord is normally still false here, so this only restyles the button; the dialog
			// appears once recording is prepared.
			changeState(RECORDER_STATE_RECORDERING);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecord) {
				// 根据x,y的坐标判断是否想要取消
				if (wantToCancel(x, y)) {
					changeState(RECORDER_STATE_WANT_CANCEL);
				} else {
					changeState(RECORDER_STATE_RECORDERING);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean isSuccess = false;
			try {
				// 按钮是长按类型
				if (!isLongPressed) {
					reset();
					return super.onTouchEvent(event);
				}
				// 未在录音，或录音时间小于0.6秒
				if (!isRecord || recordTime < 0.6F) {

					// Too short or never started: the dialog shows the short warning for 1300 ms,
					// and the file is deleted. Example: a lift at recordTime 0.4 lands here.
					recordDialog.showShortState();
					recorder.cancelRecording();
					handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
					isSuccess = true;
				} else {
					// 正常录音结束
					if (state == RECORDER_STATE_RECORDERING) { // 正常录制结束
						recordDialog.dismiss();
						recorder.stopRecording();

						// 语音录制完成，通知监听器
						if (listener != null) {
							listener.onRecordFinished(recordTime,
									recorder.getOutputPath());
						}
					} else if (state == RECORDER_STATE_WANT_CANCEL) { // 取消的状态
						recorder.cancelRecording();
						recordDialog.dismiss();
					}
					isSuccess = true;

				}

				reset();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The tap path and an exception both leave isSuccess false; reset repeats
				// harmlessly on the tap path, and after an exception it keeps the button from
				// staying in a recording state.
				if (!isSuccess) {
					reset();

				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// 手势被父控件拦截，取消录音
			if (isLongPressed) {
				// Only after a long press can a recorder file and dialog exist to clean up.
				recorder.cancelRecording();
				recordDialog.dismiss();
			}
			reset();
			break;
		}

		// Passing every event on to Button keeps its pressed state and the long-click detection
		// that starts recording.
		return super.onTouchEvent(event);
	}

	/***
	 * 到了最大录音时长
	 */
	private void onRecordTimeout() {
		// 震动提示
		Vibrator vib = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Waits 100 ms, vibrates for 300 ms, and the -1 repeat index means it plays once.
		vib.vibrate(new long[] { 100, 300 }, -1);

		recordDialog.dismiss();
		recorder.stopRecording();
		// 语音录制完成，通知监听器
		if (listener != null) {
			listener.onRecordFinished(recordTime, recorder.getOutputPath());
		}
		reset();

	}

	/**
	 * Clearing isRecord also stops the ticking thread on its next pass.
	 */
	private void reset() {
		isRecord = false;
		changeState(RECORDER_STATE_NORMAL);
		isLongPressed = false;
		recordTime = 0;
	}

	/**
	 * 根据坐标是否超出范围，判断是否想要取消
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean wantToCancel(int x, int y) {
		// 超过按钮的宽度
		if (x < 0 || x > getWidth()) {
			return true;
		}
		// 超过按钮的高度
		if (y < DISTANCE_Y_CANCEL || y > getHeight() + (-DISTANCE_Y_CANCEL)) {
			return true;
		}

		// Example: with width 200 and height 100, a point is kept for x 0..200 and y -50..150; y =
		// 160 or x = -1 returns true above.
		return false;
	}

	/**
	 * 根据录音状态，切换button的样式
	 * 
	 * @param newState
	 */
	private void changeState(int newState) {
		try {
			// Skipping an unchanged state avoids re-applying background and text on every
			// ACTION_MOVE.
			if (state != newState) {
				state = newState;
				switch (state) {
				case RECORDER_STATE_NORMAL:
					setBackgroundResource(R.drawable.message_send_button_selector);
					setText(R.string.str_normol);
					break;
				case RECORDER_STATE_RECORDERING:
					setBackgroundResource(R.drawable.message_send_button_pressed);
					setText(R.string.str_recording);
					// The dialog only exists once recording is prepared, which is why ACTION_DOWN
					// does not show it.
					if (isRecord) {
						recordDialog.showRecordingState();
					}
					break;

				case RECORDER_STATE_WANT_CANCEL:
					setBackgroundResource(R.drawable.message_send_button_pressed);
					setText(R.string.str_want_cancel);
					recordDialog.showCancelState();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the view; all dialog and listener work funnels through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				if (null != listener) {
					listener.onRecordStart();
				}

				recordDialog.show();
				// isRecord must be true before the thread starts, or its while loop would exit at
				// once.
				isRecord = true;
				// 开一个线程检测录音实时时长
				new Thread(getVoiceLevelThread).start();
				break;
			case MSG_VOICE_CHANGED:
				// Seven steps: with maximum amplitude 16384 the level is 1 + 16384*7/32768 = 4.
				recordDialog.setVolumeLevel(recorder.getVolumeLevel(7));
				break;

			case MSG_DIALOG_DIMISS:
				recordDialog.dismiss();
				break;
			case ON_TIME_OUT:
				onRecordTimeout();
				break;
			}
		};
	};

}
