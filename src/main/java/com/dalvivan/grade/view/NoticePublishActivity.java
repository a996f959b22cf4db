/*
 * Lets a teacher compose a notice or a homework item, as text (title, up to 400 characters of
 * content and an optional photo) or as a recorded voice clip of up to 60 seconds, and post it to
 * chosen classes or chosen students. Radio-group listeners write the int fields inputMode,
 * viewType, receiver, readReceipt and sendType. The class list is fetched when the screen opens
 * and arrives in onExecute, which fills the class grid. Publishing runs validateInput and then
 * submitNotice, which reads the strings validateInput captured plus imagePath and voicePath, and
 * posts a multipart request off the main thread. Recording is driven by AudioRecorder, a worker
 * thread that adds 0.1 s every 100 ms and timerHandler on the main thread; photos from the camera
 * or gallery are compressed on worker threads into the upload directory, which onDestroy deletes.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.grade.adapter.ClassSelectAdapter;
import com.dalvivan.release.view.SelectStudent;
import com.util.AudioPlayer;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.ImageUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.audiobutton.AudioRecorder;
import com.syvaza.gridview.MiidoGridView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

// 添加实现TextWatcher接口
public class NoticePublishActivity extends TitleBaseActivity implements TextWatcher {
	/**
	 * Set by onExecute from the class-list reply; index i of its class list matches index i of the
	 * adapter's selected states, which validateInput relies on to turn checks into class ids.
	 */
	private AppraiseModel appraiseData;
	private ClassSelectAdapter classAdapter;
	/**
	 * A single API object, used both to fetch the class list on create and to post the multipart
	 * publish request.
	 */
	private AppraiseApi noticeModel = (AppraiseApi) ParentModuleFactory
			.getParentModule(ModuleType.RAISE);

	private RadioGroup modeGroup, typeGroup, targetGroup, replyGroup, sendGroup;
	private RelativeLayout remindTextLayout;
	private LinearLayout remindVoiceLayout;
	private EditText voiceTitleEdit;

	private ImageView chooseImageView, closeChooseImageView, recordAgainButton,
			recordStartButton, recordFinishButton;
	private LinearLayout chooseImageLayout;
	private EditText titleEdit, contentEdit;
	private TextView wordCountText;
	private RelativeLayout chooseStudentLayout, outImageChooseLayout;
	private TextView chooseStudentText, templateText;

	/**
	 * Meanings as set by the listeners: inputMode 0 text, 1 voice; viewType 0 notice, 1 homework;
	 * receiver 1 students, 0 parents, 2 both; sendType 0 by class, 1 by student. readReceipt
	 * starts at 2 and only the reply group sets it to 0 or 1.
	 */
	private int inputMode = 0, viewType, receiver, readReceipt = 2, sendType;
	/**
	 * Snapshots taken by validateInput and read later by the background task, so submitNotice must
	 * only run after a passing validateInput.
	 */
	private String titleText6, contentText, studentIds, classIds;
	/**
	 * Null until SelectStudent returns with request code 1; it is also sent back to SelectStudent
	 * as the "ids" extra on the next visit.
	 */
	private HashSet<String> selectedStudentIds;
	private HashSet<String> classIdSet = new HashSet<String>();
	/**
	 * Static, so all instances of this activity share it; validateInput reloads it from the
	 * adapter before each read.
	 */
	private static List<Boolean> classChecked;
	private MiidoGridView classGrid;
	private View divider;

	private LinearLayout voiceLayout, voicePlayLayout, recordLayout;
	private ProgressBar recordProgress;
	private TextView voiceTextView, voiceTimeText;
	private AudioRecorder audioButton;
	/**
	 * Whole seconds of the finished clip, sent as "voicelength"; elapsedSeconds below is the float
	 * counter written by the timer thread.
	 */
	private int voiceSeconds = 0;
	private boolean timerRunning = false;
	private float elapsedSeconds = 0.0f;
	/**
	 * Cap used both for auto-stop in timerTask and as the denominator of the progress percentage.
	 */
	private int maxVoiceSeconds = 60; // 60 seconds default
	/**
	 * True from a successful startRecording until resetRecordState; guards the record buttons
	 * against starting twice.
	 */
	private boolean recording;

	private String voicePath, voiceTitle;

	/**
	 * The "view_type" extra selects the starting type: 0 opens as a notice, any other value as
	 * homework. Request code 0 lets the caller see RESULT_OK after a successful publish.
	 */
	public static void launch(Activity activity, int type) {
		Intent intent = new Intent();
		intent.putExtra("view_type", type);
		intent.setClass(activity, NoticePublishActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.noticesend_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		//软键盘模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		remindTextLayout = (RelativeLayout) findViewById(R.id.rlRemindText);
		remindVoiceLayout = (LinearLayout) findViewById(R.id.rlRemindVoice);
		modeGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_CONTENT);
		modeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any checked id other than the text button counts as voice mode.
						inputMode = checkedId == R.id.ID_RB_REMIND_TEXT ? 0 : 1;
						switchInputMode();
					}
				});

		// initImageViews must run before targetGroup.check below, because the target listener uses
		// outImageChooseLayout.
		initVoiceViews();
		initImageViews();

		// title bar views
		titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.publish);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleEdit = (EditText) findViewById(R.id.sendnoticetitle);
		titleEdit.setFilters(TextInputFilters.getLengthFilters(40));
		voiceTitleEdit = (EditText) findViewById(R.id.sendVoiceTitle);
		voiceTitleEdit.setFilters(TextInputFilters.getLengthFilters(40));
		contentEdit = (EditText) findViewById(R.id.sendnoticecontext);
		contentEdit.setFilters(TextInputFilters.getLengthFilters(400));
		classGrid = (MiidoGridView) findViewById(R.id.sendnoticeappraise);
		//网格无选中颜色
		classGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		contentEdit.addTextChangedListener(this); // 添加监听器
        wordCountText = (TextView) findViewById(R.id.sendnoticecout);
		chooseStudentLayout = (RelativeLayout) findViewById(R.id.ID_RL_CHOOSE_STUDENT);
		chooseStudentLayout.setOnClickListener(this);
		chooseStudentText = (TextView) findViewById(R.id.ID_TV_CHOOSE_STUDENT);
		templateText = (TextView) findViewById(R.id.templateNotice);
		templateText.setOnClickListener(this);

		typeGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_TYPE);
		targetGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_TO);
		replyGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_REPLY);
		sendGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_SEND);

		typeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ID_RB_NOTICE) {
							viewType = 0;
							titleText.setText(R.string.teacher_notice_send);
						} else if (checkedId == R.id.ID_RB_HOMEWORK) {
							viewType = 1;
							titleText.setText(R.string.teacher_homework_send);
						}
						updateLayoutVisibility();
					}
				});

		targetGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ID_RB_STU) {
							// Students only get text, so the photo area is hidden; the parent and
							// both cases show it.
							outImageChooseLayout.setVisibility(View.GONE);
							receiver = 1;
						} else if (checkedId == R.id.ID_RB_PARENT) {
							outImageChooseLayout.setVisibility(View.VISIBLE);
							receiver = 0;
						} else if (checkedId == R.id.ID_RB_STU_AND_PARENT) {
							outImageChooseLayout.setVisibility(View.VISIBLE);
							receiver = 2;
						}
						updateLayoutVisibility();
					}
				});

		replyGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ID_RB_NEED) {
							// 1 asks parents to confirm receipt by hand, 0 only tracks reading;
							// either one clears the unchosen value 2.
							readReceipt = 1;
							ToastUtils.show("家长阅读消息后，需要手动确认，表明”已收到“");
						} else {
							readReceipt = 0;
							ToastUtils.show("将会统计家长的阅读情况");
						}
					}
				});

		sendGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ID_RB_SEND_CLASS) {
							// Shows the class grid for class sending and the student picker for
							// student sending.
							sendType = 0;
							classGrid.setVisibility(View.VISIBLE);
							chooseStudentLayout.setVisibility(View.GONE);
						} else {
							sendType = 1;
							classGrid.setVisibility(View.GONE);
							chooseStudentLayout.setVisibility(View.VISIBLE);
						}
					}
				});

		// Looked up before typeGroup.check below because the check can fire the type listener,
		// which calls updateLayoutVisibility and uses divider.
		divider = findViewById(com.tencent.qcloud.ui.R.id.divider);

		Intent launchIntent = getIntent();
		viewType = launchIntent.getIntExtra("view_type", 0);
		// Notice title first; when the homework button is checked, the type listener replaces it
		// with the homework title.
		titleText.setText(R.string.teacher_notice_send);
		if (viewType == 0) {
			typeGroup.check(R.id.ID_RB_NOTICE);
		} else {
			typeGroup.check(R.id.ID_RB_HOMEWORK);
		}
		// These checks run the listeners, so the defaults become receiver 2 (both) and sendType 0
		// (by class).
		targetGroup.check(R.id.ID_RB_STU_AND_PARENT);
		sendGroup.check(R.id.ID_RB_SEND_CLASS);

		// The loading view stays up until onExecute gets the class-list reply.
		showLoading();
		noticeModel.fetchAppraiseItems(this);
	}

	/**
	 * The read-receipt group shows only for a notice that reaches parents (receiver 0 or 2), the
	 * same case in which validateInput demands a readReceipt choice.
	 */
	private void updateLayoutVisibility() {
		if (viewType == 1) {
			replyGroup.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			if (receiver == 1) {
				replyGroup.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				replyGroup.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;

		case R.id.ID_VIEW_TITLE_RIGHT:
			if (validateInput()) {
				showLoading();
				submitNotice();
			}
			break;

		case R.id.ivChooseImage:
			// An empty imagePath means no photo is attached, so there is nothing to enlarge.
			if (!TextUtils.isEmpty(imagePath)) {
				MiidoBigImageActivity.start(this, "file://" + imagePath);
			}

			break;
		case R.id.ivCloseChoose:
			imagePath = "";
			// State 1 brings back the "choose" layout; submit then sends no pic file.
			setImageState(1);
			break;
		case R.id.llChooseImage:
			hideKeyboard(titleEdit);
			showImageChooser();
			break;
		case R.id.llVoice:
			if (!TextUtils.isEmpty(voicePath)) {
				playVoice(voicePath);
			}
			break;
		case R.id.ivRecordAgain:
			// Re-record stops any playback and cancels the recorder before starting again; if
			// startRecording fails, none of the state below changes.
			if (!recording) {
				// 开始录音，停止其他录音
				AudioPlayer.stop();
				audioButton.cancelRecording();
				if (audioButton.startRecording()) {
					recording = true;
					voiceTextView
							.setBackgroundResource(R.drawable.told_voice_load3);
					// Clearing voicePath makes voice-mode validation fail until a new clip is
					// finished.
					voicePath = null;
					voiceSeconds = 0;
					recordLayout.setVisibility(View.VISIBLE);
					voicePlayLayout.setVisibility(View.GONE);
					recordStartButton.setVisibility(View.GONE);
					recordFinishButton.setVisibility(View.VISIBLE);
				}
			}

			break;
		case R.id.ivRecordStart:
			if (!recording) {
				if (audioButton.startRecording()) {
					recording = true;
					voiceTextView
							.setBackgroundResource(R.drawable.told_voice_load3);
					voicePath = null;
					voiceSeconds = 0;
					recordLayout.setVisibility(View.VISIBLE);
					voicePlayLayout.setVisibility(View.GONE);
					recordStartButton.setVisibility(View.GONE);
					recordFinishButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.ivRecordFinish:
			try {
				// When no recording is running, the finish button resets back to the start-button
				// view.
				if (!recording) {
					resetRecordState();
					recordLayout.setVisibility(View.VISIBLE);
					voicePlayLayout.setVisibility(View.GONE);
					recordStartButton.setVisibility(View.VISIBLE);
					recordFinishButton.setVisibility(View.GONE);
				} else if (timerRunning) {
					// Clips under one second are ignored: with elapsedSeconds 0.7 nothing happens
					// and recording goes on.
					if (!(elapsedSeconds < 1)) {
						// 正常停止录音（录音时间不够不处理）
						audioButton.stopRecording();
						// The cast drops the fraction, so 12.9 s is stored as 12.
						showVoicePreview(audioButton.getOutputPath(),(int) elapsedSeconds);
						resetRecordState();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.ID_RL_CHOOSE_STUDENT:
			// Request code 1 is handled in onActivityResult, which stores the returned ids, class
			// ids and names.
			startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids", selectedStudentIds), 1);
			break;

		case R.id.templateNotice:
			Intent intent = new Intent(NoticePublishActivity.this,NoticeTemplateActivity.class);
			// Request code 2 returns a template string that replaces the content text.
			startActivityForResult(intent,2);
			break;
		}
	}

	/**
	 * Checks run in a fixed order (read receipt, recipients, content) and the first failure shows
	 * a toast and returns false; only a full pass returns true.
	 */
	private boolean validateInput() {
		boolean pass = false;
		titleText6 = titleEdit.getText().toString();
		contentText = contentEdit.getText().toString();
		voiceTitle = voiceTitleEdit.getText().toString();
		// readReceipt starts at 2, meaning "not chosen yet". Only the reply radio group sets it to
		// 0 or 1, so a parent audience of a notice must pick one before sending.
		if (viewType == 0 && receiver != 1 && readReceipt == 2) {
			ToastUtils.show("该消息是否需要家长确认？");
			return pass;
		}

		if (sendType == 0) {
			StringBuffer mcids = new StringBuffer();
			// The adapter exists only after the class list has arrived in onExecute.
			if (classAdapter == null) {
				ToastUtils.show(R.string.teacher_hint_select_class);
				return pass;
			}
			// Example: states [true, false, true] over classes with ids A, B, C give classIds
			// "A,C,".
			classChecked = classAdapter.getSelectedStates();
			for (int i = 0; i < NoticePublishActivity.classChecked.size(); i++) {
				if (NoticePublishActivity.classChecked.get(i)) {
					mcids.append(appraiseData.getDatainfo().getClasses().get(i)
							.getClassid()).append(",");
				}
			}

			if (mcids.length() == 0) {
				ToastUtils.show(R.string.teacher_hint_select_class);
				return pass;
			} else {
				classIds = mcids.toString();
			}
		} else {
			if (selectedStudentIds != null && selectedStudentIds.size() > 0) {
				StringBuffer ids = new StringBuffer();
				for (String id : selectedStudentIds) {
					ids.append(id).append(",");
				}
				studentIds = ids.toString();
				// Drops the last comma: ids {"7","9"} give "7,9", in HashSet iteration order.
				if (!studentIds.isEmpty()) {
					studentIds = studentIds.substring(0, studentIds.length() - 1);
				}
			} else {
				ToastUtils.show(R.string.teacher_hint_select_student);
				return pass;
			}
		}
        //判断模式
		if (inputMode == 0) {
			// A student audience needs both title and content; a parent audience needs a photo or
			// content, and its title may be empty.
			if (receiver == 1) {
				if (TextUtils.isEmpty(titleText6)) {
					ToastUtils.show(R.string.teacher_hint_input_title);
					return pass;
				}
				if (TextUtils.isEmpty(contentText)) {
					ToastUtils.show(R.string.teacher_hint_input_content);
					return pass;
				}
			} else {
				if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(contentText)) {
					ToastUtils.show(R.string.teacher_hint_image_content);
					return pass;
				}
			}
		} else {
			// Voice mode needs only a finished clip; the voice title is not checked.
			if (TextUtils.isEmpty(voicePath)) {
				ToastUtils.show(R.string.teacher_hint_voice_content);
				return pass;
			}
		}

		pass = true;

		return pass;
	}

	/**
	 * BackgroundTask runs sendRequest off the main thread and hands its string result to
	 * handleResponse; an exception goes to onError instead.
	 */
	private void submitNotice() {
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Void... params) throws JSONException {
				return sendRequest(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResponse((String) result);
			}

			// 后台线程执行的操作
			protected String sendRequest(Void... params) throws JSONException {
				Map<String, String> paramsMap = new HashMap<String, String>();
				Map<String, String> fileParams = new HashMap<String, String>();
				// fileParams becomes null when nothing is attached, so postMultipart gets no file
				// map in that case.
				if (inputMode == 0) {
					paramsMap.put("title", titleText6);
					paramsMap.put("content", contentText);
					if (!TextUtils.isEmpty(imagePath)) {
						LogUtils.getLogger().log("cameraPath = "+getCompressedImagePath(imagePath));
						// The uploaded file is the compressed copy written to the upload directory
						// when the photo was picked, not the original.
						fileParams.put("pic", getCompressedImagePath(imagePath));
					} else {
						fileParams = null;
					}
				} else {
					paramsMap.put("title", voiceTitle);

					if (!TextUtils.isEmpty(voicePath)) {
						// Length in whole seconds as stored by showVoicePreview.
						paramsMap.put("voicelength", ""+voiceSeconds);
						LogUtils.getLogger().log("mVoicePath = "+voicePath);
						fileParams.put("voice",voicePath);
					} else {
						fileParams = null;
					}
				}

				if (sendType == 0) {
					paramsMap.put("classid", classIds);
					// The wire values differ from the local field: sendType 0 goes out as "1",
					// sendType 1 as "2", and for student sending the "classid" key carries the
					// student ids.
					paramsMap.put("sendtype", "1");
				} else {
					paramsMap.put("classid", studentIds);
					paramsMap.put("sendtype", "2");
				}

				if (viewType == 0) {
					paramsMap.put("receiver", "" + receiver);
					// A student audience always sends iscall "0"; otherwise it is readReceipt,
					// which validation has limited to 0 or 1.
					if (receiver == 1) {
						paramsMap.put("iscall", "0");
					} else {
						paramsMap.put("iscall", "" + readReceipt);
					}
					return noticeModel.postMultipart(ServiceEndpoints.sendNoticeUrl, paramsMap, fileParams);
				} else {
					// Homework uses its own endpoint and sends no iscall.
					paramsMap.put("receiver", "" + receiver);
					return noticeModel.postMultipart(ServiceEndpoints.sendHomeWorkUrl, paramsMap, fileParams);
				}
			}

			protected void handleResponse(String json) {
				dismissLoading();
				LogUtils.getLogger().log("onPostExecute model = " + json);
				// An empty reply counts as failure; the network check only picks which toast is
				// shown.
				if (TextUtils.isEmpty(json)) {
					if (CommonUtils.isNetworkConnected(getDialogContext())) {
						ToastUtils.show(R.string.operation_fail);
					} else {
						ToastUtils.show(R.string.net_error);
					}
				} else {
					BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
							BaseModel.class, new BaseModel());
					// Code 0 means success: selections are cleared, RESULT_OK is set for the
					// launcher and the screen closes.
					if (baseModel.code == 0) {
						if (classAdapter != null) {
							classAdapter.getSelectedStates().clear();
						}
						ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						ToastUtils.show(R.string.operation_fail);
					}
				}
			}

			@Override
			protected void onError(Exception e) {
				dismissLoading();
				if (CommonUtils.isNetworkConnected(getDialogContext())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(R.string.net_error);
				}
			}

		}.execute();
	}

	/**
	 * Callback for requests made through noticeModel; returns early when isDialogDisabled is true,
	 * leaving the loading view as it is.
	 */
	@Override
	public void onExecute(int requestCode, String json) {
		if (isDialogDisabled()) {
			return;
		}
		dismissLoading();

		// The class-list reply: builds the grid adapter and collects every class id into
		// classIdSet.
		if (ServiceEndpoints.attendTotalInfoCode == requestCode) {
			appraiseData = JsonUtils.fromJsonWithDefault(json,
					AppraiseModel.class, new AppraiseModel());
			if (appraiseData.getCode() == 0) {

				classAdapter = new ClassSelectAdapter(this,
						appraiseData.getDatainfo().getClasses());
				classGrid.setAdapter(classAdapter);

				if (appraiseData.getDatainfo() != null
						&& appraiseData.getDatainfo().getClasses() != null
						&& appraiseData.getDatainfo().getClasses().size() > 0) {

					for (AppraiseModel.DatainfoEntity.ClassesEntity item : appraiseData
							.getDatainfo().getClasses()) {
						classIdSet.add(item.getClassid());
					}
				}

			}
		}
		// These codes share the success path of handleResponse: clear selections, RESULT_OK,
		// finish.
		if (ServiceEndpoints.sendHomeWorkCode == requestCode
				|| ServiceEndpoints.addGradeCode == requestCode) {
			BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
					BaseModel.class, new BaseModel());
			if (baseModel.code == 0) {
				if (classAdapter != null) {
					classAdapter.getSelectedStates().clear();
				}
				ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				ToastUtils.show(R.string.operation_fail);
			}
		}

	}


	// 编辑框输入后回掉事件----------------------------------------------------------------------------------
	//EditText输入文本前
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int after) {

	}
	//EditText输入文本时
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the running count, for example 12 characters give "12/400"; past 400 a toast is
		// shown and the count is left as it was.
		if (contentEdit.getText().toString().length() <= 400) {
			wordCountText.setText(contentEdit.getText().toString().length()
					+ "/400");
		} else {
			ToastUtils.show(R.string.honor_reason_to_max);
		}
	}
	//EditText输入文本后
	@Override
	public void afterTextChanged(Editable s) {

	}

	//切换输入检测
	private void switchInputMode() {
		// The title is copied between the text and voice title fields so it survives a mode
		// switch; an empty source clears the target.
		if (inputMode == 0) {
			if (!TextUtils.isEmpty(voiceTitleEdit.getText().toString())) {
				titleEdit.setText(voiceTitleEdit.getText().toString());
				titleEdit.setSelection(titleEdit.length());
			} else {
				titleEdit.setText("");
			}
			hideKeyboard(titleEdit);
			remindTextLayout.setVisibility(View.VISIBLE);
			remindVoiceLayout.setVisibility(View.GONE);

			wordCountText.setVisibility(View.VISIBLE);
			templateText.setVisibility(View.VISIBLE);

		} else {
			if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
				voiceTitleEdit.setText(titleEdit.getText().toString());
				voiceTitleEdit.setSelection(voiceTitleEdit.length());
			} else {
				voiceTitleEdit.setText("");
			}
			hideKeyboard(titleEdit);
			remindTextLayout.setVisibility(View.GONE);
			remindVoiceLayout.setVisibility(View.VISIBLE);

			wordCountText.setVisibility(View.GONE);
			templateText.setVisibility(View.GONE);
		}

	}

	private void initVoiceViews() {
		voicePlayLayout = (LinearLayout) findViewById(R.id.llVoicePlay);
		voiceLayout = (LinearLayout) findViewById(R.id.llVoice);
		voiceLayout.setOnClickListener(this);
		voiceTextView = (TextView) findViewById(R.id.tvVoice);
		voiceTimeText = (TextView) findViewById(R.id.tvVoiceTime);
		recordAgainButton = (ImageView) findViewById(R.id.ivRecordAgain);
		recordAgainButton.setOnClickListener(this);
		recordLayout = (LinearLayout) findViewById(R.id.llRecord);
		recordProgress = (ProgressBar) findViewById(R.id.pbReCord);
		recordStartButton = (ImageView) findViewById(R.id.ivRecordStart);
		recordStartButton.setOnClickListener(this);
		recordFinishButton = (ImageView) findViewById(R.id.ivRecordFinish);
		recordFinishButton.setOnClickListener(this);

		initVoiceRecorder();
	}

	/**
	 * The recorder calls onRecordStarted once recording begins, which starts the timer through
	 * timerHandler.
	 */
	private void initVoiceRecorder() {
		audioButton = AudioRecorder.getInstance(FileUtils.getRecorderAudioDir(this));
		audioButton.setListener(new AudioRecorder.RecorderListener() {

			@Override
			public void onRecordStarted() {
				timerHandler.sendEmptyMessage(AUDIO_TIME_BEGIN);
			}

		});
	}

	/**
	 * Timer messages: BEGIN starts the timer thread, STOP is sent each tick to update progress,
	 * STOPED asks for the automatic stop at the cap.
	 */
	private static final int AUDIO_TIME_BEGIN = 1;
	private static final int AUDIO_TIME_STOP = 2;
	private static final int AUDIO_TIME_STOPED = 3;

	/**
	 * Created as a field of the activity, so it is bound to the main thread and its handleMessage
	 * may touch views.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUDIO_TIME_BEGIN:
				timerRunning = true;
				elapsedSeconds = 0;
				new Thread(timerTask).start();
				break;
			case AUDIO_TIME_STOP:
				if (timerRunning) {
					// Example: 15.0 s of 60 gives (15/60)*100 = 25.
					int progress = (int) ((elapsedSeconds / maxVoiceSeconds) * 100);
					Log.e("dddd","progress = "+progress);
					recordProgress.setProgress(progress);
				}
				break;
			case AUDIO_TIME_STOPED:
				autoStopRecording();
				break;
			}
		}
	};

	/**
	 * Vibrates once (wait 100 ms, buzz 300 ms, -1 means no repeat), then stops the recorder and
	 * shows the clip with its truncated length.
	 */
	private void autoStopRecording()
	{
		Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {100, 300};// 停止 开启
		vibrator.vibrate(pattern, -1);
		audioButton.stopRecording();
		showVoicePreview(audioButton.getOutputPath(),(int)elapsedSeconds);
		resetRecordState();
	}
	/**
	 * Loops while timerRunning, adding 0.1 s every 100 ms; after about 600 ticks it reaches 60,
	 * clears the flag and posts STOPED. resetRecordState also ends the loop by clearing
	 * timerRunning.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			while (timerRunning) {
				try {
					Thread.sleep(100);
					elapsedSeconds = elapsedSeconds + 0.1f;
					timerHandler.sendEmptyMessage(AUDIO_TIME_STOP);
					if (maxVoiceSeconds > 0 && elapsedSeconds >= maxVoiceSeconds) {// 超过最大录音时间，停止录音
						timerRunning = false;
						timerHandler.sendEmptyMessage(AUDIO_TIME_STOPED);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Clears the flags and zeroes progress; it stops the timer loop but does not stop the
	 * recorder, which callers do first.
	 */
	private void resetRecordState() {
		timerRunning = false;
		recording = false;
		elapsedSeconds = 0;
		recordProgress.setProgress((int)elapsedSeconds);

	}

	/**
	 * The parameters shadow the fields and are copied into them for submitNotice; 12 seconds show
	 * as 12''.
	 */
	private void showVoicePreview(String voicePath, int voiceSeconds) {
		this.voicePath = voicePath;
		this.voiceSeconds = voiceSeconds;
		voicePlayLayout.setVisibility(View.VISIBLE);
		recordLayout.setVisibility(View.GONE);
		recordStartButton.setVisibility(View.VISIBLE);
		recordFinishButton.setVisibility(View.GONE);
		voiceTimeText.setText(voiceSeconds + "''");

	}

	/**
	 * Starts the wave animation once the player is prepared and restores the static background on
	 * completion; onError2 returns false.
	 */
	private void playVoice(String localPath) {
		AudioPlayer.play(localPath,
				new AudioPlayer.PlaybackListener() {
					@Override
					public void onPrepared2(MediaPlayer mp) {
						try {
							startPlayAnimation(voiceTextView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCompletion2(MediaPlayer mp) {
						try {
							voiceTextView
									.setBackgroundResource(R.drawable.told_voice_load3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean onError2(MediaPlayer mp, int what, int extra) {
						return false;
					}
				});
	}

	private void startPlayAnimation(TextView v) {
		// The cast requires this drawable to be an AnimationDrawable.
		v.setBackgroundResource(R.drawable.play_voice_remind_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) v
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * Image request codes 17 to 19 stay apart from 1 (students) and 2 (template); SELECT_PHOTO + 2
	 * (20) is reused as the imageHandler message for running out of memory.
	 */
	private static final int TAKE_PHOTO = 17;

	private static final int SELECT_PHOTO = 18;

	private static final int SELECT_PICTURE = 19;
	private Uri imageUri;
	/**
	 * Empty means no photo; openCamera sets it before the camera opens so onActivityResult knows
	 * where the shot was written.
	 */
	private String imagePath = "";

	private void initImageViews() {
		chooseImageView = (ImageView) findViewById(R.id.ivChooseImage);
		chooseImageView.setOnClickListener(this);
		closeChooseImageView = (ImageView) findViewById(R.id.ivCloseChoose);
		closeChooseImageView.setOnClickListener(this);

		chooseImageLayout = (LinearLayout) findViewById(R.id.llChooseImage);
		chooseImageLayout.setOnClickListener(this);

		outImageChooseLayout = (RelativeLayout) findViewById(R.id.rlOutImageChoose);

	}

	/**
	 * set the image choose view state
	 * 
	 * @param newState
	 *            1 is choose, 2 is done
	 */
	private void setImageState(int newState) {
		switch (newState) {
		case 1:
			chooseImageView.setVisibility(View.GONE);
			closeChooseImageView.setVisibility(View.GONE);
			chooseImageLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			chooseImageView.setVisibility(View.VISIBLE);
			closeChooseImageView.setVisibility(View.VISIBLE);
			chooseImageLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void openCamera() {
		// 调用相机拍照
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// An empty folder string means no usable storage, so a toast is shown instead of opening
		// the camera.
		String folder = FileUtils.getImageDir(getDialogContext());
		if (!folder.equals("")) {
			File dirFile = new File(folder);
			String fileName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			File file = new File(dirFile, fileName);
			imagePath = file.getAbsolutePath();
			// From API 24 a FileProvider content URI with authority "<package>.fileprovider" is
			// required; older versions take a plain file URI.
			if (Build.VERSION.SDK_INT >= 24) {
				imageUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".fileprovider", file);
			} else {
				imageUri = Uri.fromFile(file);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntent.putExtra("orientation", 0);
			startActivityForResult(cameraIntent, TAKE_PHOTO);
		} else {
			ToastUtils.show("存储空间异常，无法启动相机");
		}

	}

	// 选择相册
	private void openGallery() {
		// Below API 19 uses ACTION_GET_CONTENT with SELECT_PICTURE, otherwise ACTION_PICK with
		// SELECT_PHOTO; onActivityResult treats both the same.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, SELECT_PICTURE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		}
	}

	// 根据Uri获得绝对路径
	protected String getPathFromUri(Uri uri) {
		String intentBitmapPath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(proj[0]);
			if (cursor.moveToFirst() && index >= 0) {
				intentBitmapPath = cursor.getString(index);
			}
			cursor.close();
			if (intentBitmapPath == null || intentBitmapPath.equals("null")) {
				intentBitmapPath = null;
				showInvalidImageToast();
			}
		} else {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				showInvalidImageToast();
			} else {
				intentBitmapPath = file.getAbsolutePath();
			}
		}
		return intentBitmapPath;
	}

	private void showInvalidImageToast() {
		ToastUtils.show("请选择正确的图片");
	}

	/**
	 * Builds "<upload dir>/<base name>.jpg" from the text between the last '/' and the last '.',
	 * so "/a/b/123.png" gives ".../123.jpg". The path must contain a '.' after its last '/', or
	 * substring throws.
	 */
	private String getCompressedImagePath(String orgPath) {
		int nSpos = orgPath.lastIndexOf("/");
		int nEpos = orgPath.lastIndexOf(".");
		String filepath = FileUtils.getImageUploadDir(getDialogContext())
				+ File.separator + orgPath.substring(nSpos + 1, nEpos) + ".jpg";
		return filepath;
	}

	/**
	 * Codes 1 and 2 are handled first; the image codes are handled only with RESULT_OK. A
	 * cancelled camera clears imagePath, which openCamera had already set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取选择到的学生返回信息
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Both sets are replaced by what SELECT_STUDENT returned, including the class ids.
			selectedStudentIds = (HashSet<String>) data
					.getSerializableExtra("ids");
			classIdSet = (HashSet<String>) data
					.getSerializableExtra("classIds");
			chooseStudentText.setText(data.getStringExtra("names"));
		}else if (requestCode == 2 && resultCode == Activity.RESULT_OK){//模版返回信息
			String templateStr = data.getStringExtra("templateStr");
			contentEdit.setText(templateStr);
			contentEdit.setSelection(contentEdit.getText().length());
		}else

		// 图片选择返回信息
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
			case SELECT_PICTURE:
				// The done state and a non-cancelable loading view go up at once; every path below
				// ends with an imageHandler message that dismisses it.
				setImageState(2);
				LogUtils.getLogger().log("=====================start");
				showLoadingCancelable(false);
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						LogUtils.getLogger().log(data.getData().toString());
						imagePath = getPathFromUri(uri);
						LogUtils.getLogger().log("caremaPath = " + imagePath);
						if (imagePath == null) {
							setImageState(1);
							imagePath = "";
							imageHandler.sendEmptyMessage(SELECT_PHOTO);
							break;
						}
						// Writes the compressed copy that submitNotice uploads later; an
						// IOException is logged and the loading view is still dismissed.
						new Thread() {
							@Override
							public void run() {
								super.run();

								try {
									String compressedImagePath = getCompressedImagePath(imagePath);
									ImageUtils
											.compressToFile(
													ImageUtils
															.decodeScaledBitmap(imagePath),
													compressedImagePath, 300);

								} catch (IOException e) {
									e.printStackTrace();
								}

								imageHandler.sendEmptyMessage(SELECT_PHOTO);
								LogUtils.getLogger().log("=====================end");

							}
						}.start();

						// The preview loads from the original file while compression runs; a
						// failed or cancelled load resets the selection.
						ImageLoader.getInstance().displayImage(
								"file://" + imagePath, chooseImageView,
								ImageOptions.getDefaultOptions(), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {

									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
                                         resetImageSelection();
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {

									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {
                                         resetImageSelection();
									}
								});

					} else {
						resetImageSelection();
					}
				} else {
					resetImageSelection();
				}
				break;
			case TAKE_PHOTO:
				setImageState(2);
				LogUtils.getLogger().log("=====================start");
				showLoadingCancelable(false);
				new Thread() {
					@Override
					public void run() {

						super.run();

						try {
							// For a rotated shot, the file is decoded at inSampleSize 4 (a quarter
							// of each side), rotated by the reported degree and saved under the
							// same base name before compression.
							int degree = ImageUtils.getRotationDegree(imagePath);
							if (degree == 90 || degree == 270 || degree == 180) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 4;
								Bitmap bm = BitmapFactory.decodeFile(imagePath,
										options);
								Matrix matrix = new Matrix();
								int width = bm.getWidth(); // 图片的宽
								int height = bm.getHeight(); // 图片的高
								LogUtils.getLogger().log("图片的宽为：" + bm.getWidth() + "\n" + "图片的高为："
										+ bm.getHeight());
								matrix.setRotate(degree); // 旋转degree度
								Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0,
										width, height, matrix, true);

								int nSpos = imagePath.lastIndexOf("/");
								int nEpos = imagePath.lastIndexOf(".");
								ImageUtils.saveBitmap(
										getDialogContext(),
										bitmap,
										imagePath
												.substring(nSpos + 1, nEpos)
												+ ".jpg", 100);
								if (bitmap != null) {
									bitmap.recycle();
								}
							}

							try {
								String compressedImagePath = getCompressedImagePath(imagePath);
								ImageUtils.compressToFile(
										ImageUtils.decodeScaledBitmap(imagePath),
										compressedImagePath, 600);
							} catch (IOException e) {
								e.printStackTrace();
							}
							imageHandler.sendEmptyMessage(TAKE_PHOTO);
							LogUtils.getLogger().log("=====================end");
						} catch (OutOfMemoryError e) {
							// Message 20 tells imageHandler to dismiss loading and show the
							// out-of-memory toast.
							imageHandler.sendEmptyMessage(SELECT_PHOTO + 2);
							e.printStackTrace();
						}
					}

				}.start();
				break;
			}
		} else if (requestCode == TAKE_PHOTO) {
			imagePath = "";
		}

	}

	/**
	 * Undoes a failed pick: toast, choose state, no path, and a message to dismiss the loading
	 * view.
	 */
	private void resetImageSelection() {
		showInvalidImageToast();
		setImageState(1);
		imagePath = "";
		imageHandler.sendEmptyMessage(SELECT_PHOTO);
	}

	private Handler imageHandler = new Handler() {
		/**
		 * Subclasses must implement this to receive messages.
		 *
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After a camera shot, the preview is shown only once processing has finished.
			case TAKE_PHOTO:
				ImageLoader.getInstance().displayImage(
						"file://"+imagePath, chooseImageView,
						ImageOptions.getDefaultOptions());
				dismissLoading();
				break;
			case SELECT_PHOTO + 2:
				dismissLoading();
				ToastUtils.show("手机内存不足");
				break;
			case SELECT_PHOTO:
				dismissLoading();
				break;
			}
		}
	};

	private Dialog chooseDialog;
	/**
	 * The dialog is built on first use and cached; later calls just show it again. List positions
	 * follow the choose_image array: 0 opens the camera, 1 the gallery.
	 */
	private void showImageChooser() {
		if (chooseDialog == null) {
			chooseDialog = new AlertDialog.Builder(this).create();
			View view = LayoutInflater.from(this).inflate(
					R.layout.layer_list_diaolog, null);
			String[] cities = this.getResources().getStringArray(
					R.array.choose_image);
			ArrayAdapter adapter = new ArrayAdapter<String>(this,
					R.layout.item_list_dialog_blue, cities);
			TextView titleView = (TextView) view.findViewById(R.id.titleView);
			titleView.setText(com.m7.imkfsdk.R.string.cancel);

			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseDialog.dismiss();
				}
			});
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(dialogItemListener);
			chooseDialog.show();
			chooseDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		} else {
			chooseDialog.show();
		}
	}
	AdapterView.OnItemClickListener dialogItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			chooseDialog.dismiss();
			switch (position) {
				case 0:
					//拍照
					openCamera();
					break;
				case 1:
					//从相册选择
					openGallery();
					break;
			}
		}
	};

	/**
	 * Hides the keyboard for the window holding the given field, whatever field currently has
	 * focus.
	 */
	public void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the timer flag and cancels any recording still running before the screen goes
		// away.
		if (null != audioButton) {//release
			resetRecordState();
			audioButton.cancelRecording();
		}
		AudioPlayer.stop();
		// Deletes the upload directory with the compressed photo copies, which are only needed
		// until the request has been sent.
		FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
	}

}
