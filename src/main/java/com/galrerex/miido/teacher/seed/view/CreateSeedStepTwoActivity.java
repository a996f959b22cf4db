/*
 * Second step of a multi-step creation screen: it keeps an ordered list of SeedContentModel items,
 * with type 0 for text, 1 for voice, 2 for image and 3 for video. The user adds, edits and deletes
 * these items through SeedContentAdapter2 callbacks, and the list goes back to the caller as
 * "listData" on exit or forward to CreateSeedPreviewActivity. Images come from the camera or the
 * gallery, are compressed with Luban and are put to an OSS bucket whose client and key prefix come
 * from ImageUploadToOssManager. Voice clips are recorded in a dialog timed by a one-second
 * background thread, or picked as files, and are uploaded the same way. For a video, a cover frame
 * is uploaded by multipart request to obtain temporary credentials and a target object, the video
 * is put with its own OSS client, and the video-detail reply is turned into an item in onExecute.
 * The shared selectedIndex field tells each add-or-update path whether to append a new item or
 * replace an existing one.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.common.FileModel;
import com.config.BaseActivity;
import com.config.BaseModelInteger;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.dialog.AudioTypeDialog;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.ChooseFileListActivity;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter2;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.galrerex.miido.teacher.seed.model.UploadVideoImageReturnModel;
import com.galrerex.miido.teacher.seed.model.UploadVideoReturnModel;
import com.util.AppUtils;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.ImageUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.audiobutton.AudioRecorder;
import com.syvaza.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen activity that also receives every item action from SeedContentAdapter2; onExecute handles
 * replies to requests that pass this activity as their callback.
 */
public class CreateSeedStepTwoActivity extends PermissionBaseActivity implements
        SeedContentAdapter2.OnContentActionListener {

    /**
     * Resolved once per instance from the module factory; it serves the album-list call, the
     * multipart cover upload and the video-detail request.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    /**
     * Read from the intent in initData; when true it also swaps the title to the edit wording and
     * loads seedId.
     */
    private boolean isEdit;

    private long seedId;

    /**
     * Only read from the launch intent and forwarded to the preview screen; nothing in this
     * activity branches on it.
     */
    private boolean canVideoWater = false;

    private ListView contentListView;

    /**
     * One list instance shared by reference with contentAdapter, so every change must be followed
     * by notifyDataSetChanged. The same list is returned as "listData" and handed to the preview.
     */
    private ArrayList<SeedContentModel> seedContents = new ArrayList<SeedContentModel>();

    private SeedContentAdapter2 contentAdapter;

    /**
     * Starts false, so the adapter is built without the voice option; a 245 response in onExecute
     * switches it on when bit 0 of its datainfo is set.
     */
    private boolean hasVoiceOption = false;

    /**
     * This and the step-one fields below are filled from the intent in initData and passed
     * unchanged to CreateSeedPreviewActivity; none of them changes the behaviour of this screen.
     */
    private int seedStyle;

    private String seedName;

    private boolean isActiveSeed;

    private String startTimeActive;

    private String endTimeActive;

    private boolean isMaxNum;

    private int maxNum;

    private String seedTipsId;

    private String seedTipsName;

    private String seedCover;

    private int seedType;

    private String seedResult;

    private int resultLimit;

    private ContentIsSelectModel contentModel;

    /**
     * Packs every argument into extras that initData reads back under the same keys, so a key
     * renamed here must be renamed there too. seedContents and contentModel travel as
     * Serializable, and the caller receives this screen's result under requestCode.
     */
    public static void launch(Activity activity, int requestCode,
                              boolean isEdit, long seedId, int seedStyle,
                              String seedName, boolean isActiveSeed,
                              String startTimeActive, String endTimeActive, boolean isMaxNum, int maxNum,
                              String seedTipsId, String seedTipsName,
                              boolean canVideoWater, ArrayList<SeedContentModel> seedContents, String seedCover, int seedType, ContentIsSelectModel contentModel, String seedResult, int resultLimit) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedStepTwoActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("seedName", seedName);
        intent.putExtra("isActiveSeed", isActiveSeed);
        intent.putExtra("startTimeActive", startTimeActive);
        intent.putExtra("endTimeActive", endTimeActive);
        intent.putExtra("isMaxNum", isMaxNum);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("seedTipsId", seedTipsId);
        intent.putExtra("seedTipsName", seedTipsName);
        intent.putExtra("canVideoWater", canVideoWater);
        intent.putExtra("listData", seedContents);
        intent.putExtra("seedCover", seedCover);
        intent.putExtra("seedType", seedType);
        intent.putExtra("contents", contentModel);
        intent.putExtra("seedResult", seedResult);
        intent.putExtra("resultLimit", resultLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns this activity; it is used wherever a Context or BaseActivity is needed, including
     * the ResultCallback cast in uploadVideo.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_create_seed_step_two;
    }

    /**
     * Only logs; the activity is not recreated for the configuration changes that reach this
     * method.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.getLogger().debug("onConfigurationChanged");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // Keeps the soft keyboard hidden on entry and resizes the window when it opens; the
        // keep-screen-on flag set next stays until onDestroy clears it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters: initView creates contentAdapter, which initData then notifies after it
        // fills seedContents, and initData also overwrites the title that initView set.
        initAudioButton();
        initView();
        initData();
    }

    private void initView() {
        initTitleBar();
        contentListView = (ListView) findViewById(R.id.list_content);
        // 将头部视图从布局中移出，作为列表的 header
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_VIEW_HEAD);
        all.removeView(head);
        // The header is detached from its parent first because a view can have only one parent. It
        // is then sized to full width (-1 is MATCH_PARENT) and 109 dp converted to pixels.
        head.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dpToPx(getDialogContext(), 109)));
        // Added with null data and isSelectable false, so taps on the header produce no list item
        // click.
        contentListView.addHeaderView(head, null, false);
        // hasVoiceOption is still false at this point; onExecute updates the adapter once the
        // server reply arrives.
        contentAdapter = new SeedContentAdapter2(getDialogContext(), seedContents, hasVoiceOption);
        contentAdapter.setListener(this);
        contentListView.setAdapter(contentAdapter);
    }

    private void initTitleBar() {
        titleText.setText("创建豆苗（2/3）");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("预览");
    }

    private void initData() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // Falls back to the field's own current value, which is 0 on a fresh instance.
            seedId = getIntent().getLongExtra("seedId", seedId);
            titleText.setText("修改豆苗（2/2）");
        }
        // Defaults apply when an extra is absent: style 1, maxNum 1, seedType -1 and resultLimit
        // 0.
        seedStyle = getIntent().getIntExtra("seedStyle", 1);
        seedName = getIntent().getStringExtra("seedName");
        isActiveSeed = getIntent().getBooleanExtra("isActiveSeed", false);
        startTimeActive = getIntent().getStringExtra("startTimeActive");
        endTimeActive = getIntent().getStringExtra("endTimeActive");
        isMaxNum = getIntent().getBooleanExtra("isMaxNum", false);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        seedTipsId = getIntent().getStringExtra("seedTipsId");
        seedTipsName = getIntent().getStringExtra("seedTipsName");
        canVideoWater = getIntent().getBooleanExtra("canVideoWater", false);
        seedCover = getIntent().getStringExtra("seedCover");
        seedType = getIntent().getIntExtra("seedType", -1);
        contentModel = (ContentIsSelectModel) getIntent().getSerializableExtra("contents");
        seedResult = getIntent().getStringExtra("seedResult");
        resultLimit = getIntent().getIntExtra("resultLimit", 0);
        seedContents.clear();
        // The launch intent must carry "listData": addAll on a null collection throws
        // NullPointerException. The list is cleared first so the intent's items are the only ones
        // present.
        seedContents.addAll((ArrayList<SeedContentModel>) getIntent().getSerializableExtra("listData"));
        contentAdapter.notifyDataSetChanged();
        loadData();

    }

    /**
     * Shows the loading indicator; onExecute dismisses it when the reply arrives.
     */
    private void loadData() {
        showLoading();
        seedPresenter.getAlbumList(this);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled reports true, the reply is dropped before the loading state or any
        // view is touched.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // A code 0 reply with non-null datainfo becomes a video item through addVideo. Any other
        // reply shows the server message, or the generic failure text when that message is empty.
        if (ApiUrls2.uploadVideoCode == requestCode) {
            UploadVideoReturnModel uploadVideoReturnModel = JsonUtils.fromJsonWithDefault(result, UploadVideoReturnModel.class, new UploadVideoReturnModel());
            if (uploadVideoReturnModel.getCode() == 0 && uploadVideoReturnModel.getDatainfo() != null) {
                addVideo(uploadVideoReturnModel.getDatainfo().getVideoUrl(), uploadVideoReturnModel.getDatainfo().getCoverUrl());
            } else {
                if (TextUtils.isEmpty(uploadVideoReturnModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(uploadVideoReturnModel.getMessage());
                }
            }
        } else if (245 == requestCode) {
            BaseModelInteger audioType = JsonUtils.fromJsonWithDefault(result, BaseModelInteger.class, new BaseModelInteger());
            if (audioType.getCode() == 0) {
                // Only bit 0 counts: datainfo 3 gives 3 & 1 = 1, so the voice option is shown,
                // while datainfo 2 gives 0 and hides it.
                if ((audioType.getDatainfo() & 0x01) == 1) {
                    hasVoiceOption = true;
                } else {
                    hasVoiceOption = false;
                }
                // The adapter keeps its own copy of the flag, so it has to be told explicitly
                // before the redraw.
                contentAdapter.setShowAddItem(hasVoiceOption);
                contentAdapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(audioType.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(audioType.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current list as "listData" with result code 100, the same result the
        // title-bar back button sets in onClick. Returning true consumes the key so the default
        // back handling does not also run.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("listData", seedContents);
            setResult(100, intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT: {
                // Same result as the Back key in onKeyDown, so the previous step receives the
                // edited list either way.
                Intent intent = new Intent();
                intent.putExtra("listData", seedContents);
                setResult(100, intent);
                finish();
            }
            break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Preview requires at least one item. It starts with request code 0, and
                // onActivityResult closes this screen with RESULT_OK when that request comes back
                // with RESULT_OK.
                if (seedContents.size() <= 0) {
                    ToastUtils.show("请填写豆苗详情");
                } else {
                    CreateSeedPreviewActivity.launch(getDialogContext(), 0, isEdit, seedId, seedStyle, seedName, isActiveSeed,
                            startTimeActive, endTimeActive, isMaxNum, maxNum,
                            seedTipsId, seedTipsName, seedContents, canVideoWater, seedCover, seedType, contentModel, seedResult, resultLimit);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any clip the adapter is playing when the activity leaves the foreground.
        contentAdapter.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the image upload directory, which holds Luban's compressed output and the
        // extracted video cover, once the screen is destroyed.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * -1 means append a new item; any other value is the list position being edited or deleted.
     * Each adapter callback sets it before opening its dialog, and it is read only when that
     * dialog or upload completes, so a newer action overwrites an older pending one.
     */
    private int selectedIndex = -1;

    @Override
    public void onAddTextClick() {
        selectedIndex = -1;
        showTextInputDialog("");
    }

    @Override
    public void onTextClick(int position) {
        selectedIndex = position;
        showTextInputDialog(seedContents.get(position).getContent());
    }

    @Override
    public void onAddImageClick() {
        selectedIndex = -1;
        showChooseImageDialog();
    }

    @Override
    public void onEditClick(int position) {
        selectedIndex = position;
        showChooseImageDialog();
    }

    @Override
    public void onAddVoiceClick() {
        selectedIndex = -1;
        // Type 0 records in the app behind the RECORD_AUDIO permission. Type 1 opens the file
        // chooser with request code 200, which onActivityResult handles.
        AudioTypeDialog audioType = new AudioTypeDialog();
        audioType.setListener(new AudioTypeDialog.OnAudioTypeListener() {
            @Override
            public void onAudioTypeSelected(int type) {
                if (type == 0) {
                    audio();
                } else if (type == 1) {
                    ChooseFileListActivity.start(getDialogContext(), 200, true);
                }
            }
        });
        audioType.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onAddVideoClick() {
        selectedIndex = -1;
        // On mobile data the user confirms first, and the confirm button calls recordVideo
        // directly. On other connections camera(0) records video after the CAMERA permission
        // check.
        if (AppUtils.isMobileConnected(getDialogContext())) {
            showMobileDataDialog();
        } else {
            camera(0);
        }
    }

    private CustomDialog deleteDialog;

    @Override
    public void onDeleteClick(int position) {
        selectedIndex = position;
        showDeleteDialog();
    }


    /**
     * Confirmation dialog for removing the item at selectedIndex; cancel only dismisses it.
     */
    private void showDeleteDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Playback stops while selectedIndex still points at the item; after the remove,
                // that index refers to the next item.
                contentAdapter.stopIfPlaying(seedContents.get(selectedIndex));
                seedContents.remove(selectedIndex);
                contentAdapter.notifyDataSetChanged();
            }
        });
        builder.setMessage("确认删除？");
        deleteDialog = builder.create();
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * Type 0 item. An empty string is accepted and stored, matching the dialog hint that blank
     * text inserts an empty line.
     */
    private void addOrUpdateText(String content) {
        if (selectedIndex < 0) {
            SeedContentModel model = new SeedContentModel();
            model.setType(0);
            model.setContent(content);
            seedContents.add(model);
            contentAdapter.notifyDataSetChanged();
        } else {
            seedContents.get(selectedIndex).setContent(content);
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the list change on the UI thread because it is called from the OSS completion callback.
     * Content holds the full image URL and remark the thumbnail URL; the only caller passes 0 for
     * width and height.
     */
    private void addOrUpdateImage(final String srcPathUrl, final String thumbnailUrl, final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex < 0) {
                    SeedContentModel model = new SeedContentModel();
                    model.setType(2);
                    model.setContent(srcPathUrl);
                    model.setRemark(thumbnailUrl);
                    model.setWidth(width);
                    model.setHeight(height);
                    seedContents.add(model);
                } else {
                    seedContents.get(selectedIndex).setContent(srcPathUrl);
                    seedContents.get(selectedIndex).setRemark(thumbnailUrl);
                    seedContents.get(selectedIndex).setWidth(width);
                    seedContents.get(selectedIndex).setHeight(height);
                }
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Content is the uploaded URL and remark the duration in whole seconds as a string, for
     * example "42".
     */
    private void addOrUpdateVoice(String voiceUrl, String duration) {
        if (selectedIndex < 0) {
            SeedContentModel model = new SeedContentModel();
            model.setType(1);
            model.setContent(voiceUrl);
            model.setRemark(duration);
            seedContents.add(model);
            contentAdapter.notifyDataSetChanged();
        } else {
            seedContents.get(selectedIndex).setContent(voiceUrl);
            seedContents.get(selectedIndex).setRemark(duration);
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always appends and ignores selectedIndex; content is the video URL and remark the cover URL.
     */
    private void addVideo(String videoUrl, String videoCover) {
        SeedContentModel model = new SeedContentModel();
        model.setType(3);
        model.setContent(videoUrl);
        model.setRemark(videoCover);
        seedContents.add(model);
        contentAdapter.notifyDataSetChanged();
    }

    private Dialog textInputDialog;

    /**
     * Builds a new dialog on every call and stores it in textInputDialog so the click handlers can
     * dismiss it. An empty text selects the add title; otherwise the text is prefilled with the
     * cursor at its end.
     */
    private void showTextInputDialog(String text) {
        textInputDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.create_seed_content_text_input_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.tv_send_title);
        final EditText editText = (EditText) view.findViewById(R.id.editContent);
        editText.setHint("输入文字(最多1000字)\n或保存空白内容以插入空行");
        // The length filter caps input at 1000 characters, the limit the hint states.
        editText.setFilters(TextInputFilters.getLengthFilters(1000));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textInputDialog != null) {
                    // An AlertDialog with no input view of its own gets FLAG_ALT_FOCUSABLE_IM on
                    // its window, which stops the keyboard from showing. Clearing the flag lets
                    // the EditText bring the keyboard up.
                    textInputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        if (TextUtils.isEmpty(text)) {
            title.setText("添加文字");
        } else {
            title.setText("编辑文字");
            editText.setText(text);
            editText.setSelection(text.length());
        }
        Button exitButton = (Button) view.findViewById(R.id.dialogExit);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textInputDialog != null) {
                    textInputDialog.dismiss();
                }
            }
        });
        Button nextButton = (Button) view.findViewById(R.id.dialogNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before saving, so input made only of spaces or newlines becomes an empty
                // item.
                String content = editText.getText().toString().trim();
                addOrUpdateText(content);
                if (textInputDialog != null) {
                    textInputDialog.dismiss();
                }
            }
        });
        textInputDialog.setCancelable(false);
        textInputDialog.setCanceledOnTouchOutside(false);
        textInputDialog.show();
        // The layout is added after show(), once the dialog has built its own window content, and
        // spans the full width.
        textInputDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // After 300 ms the keyboard-blocking flag is cleared again, so the keyboard can appear
        // without the user tapping the field first.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textInputDialog != null) {
                    textInputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        }, 300);
    }

    private Dialog chooseImageDialog;

    /**
     * Built on the first call and reused afterwards, which only shows it again. Item 0 of the
     * choose_image array calls camera(1) to take a photo, and item 1 opens the gallery.
     */
    private void showChooseImageDialog() {
        if (chooseImageDialog == null) {
            chooseImageDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] choosePic = getResources().getStringArray(com.galrerex.miido.teacher.R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog_blue, choosePic);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseImageDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            chooseImageDialog.show();
            chooseImageDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            chooseImageDialog.show();
        }
    }

    private Uri photoUri;
    /**
     * The gallery uses 18 on API 19 and above and 19 (REQUEST_CODE_ALBUM + 1) below it;
     * onActivityResult treats both alike.
     */
    private static final int REQUEST_CODE_CAMERA = 17;
    private static final int REQUEST_CODE_ALBUM = 18;
    private String cameraPath;// 拍照和从相册选择的图片都存该变量

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            chooseImageDialog.dismiss();
            switch (position) {
                case 0:// 拍照
                    camera(1);
                    break;
                case 1:// 从相册
                    pickImage();
                    break;
            }
        }
    };

    /**
     * cameraPath is set before the camera starts because the photo is written to that file, not
     * returned in the result intent; onActivityResult uploads from it on RESULT_OK. The file is
     * named by the current time in milliseconds plus ".jpg".
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dirFile = FileUtils.getCameraImageDir(getDialogContext());
        // An empty directory path aborts with a storage toast, and the camera is not started.
        if (!dirFile.equals("")) {
            File file = new File(dirFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
            cameraPath = file.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(CreateSeedStepTwoActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);// 采用ForResult打开
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    private void pickImage() {
        if (Build.VERSION.SDK_INT < 19) {// 4.4以下版本
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getAlbum.setType("image/*");
            // Below API 19 the picker is opened with ACTION_GET_CONTENT under request code 19.
            startActivityForResult(getAlbum, REQUEST_CODE_ALBUM + 1);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);// 选择图片
        }
    }

    /**
     * Stays null until the first successful ImageUploadToOssManager call and is cached together
     * with imageUploadParam. While it is null, each image upload fetches both first.
     */
    private OSS imageOss;

    private OSS getImageOss() {
        return imageOss;
    }

    private ImageUploadToOssManager.OssManagerModel.Param imageUploadParam;

    /**
     * An empty path shows a toast and stops. The first upload fetches an OSS client and its
     * parameters and then compresses; later uploads compress straight away with the cached pair.
     */
    private void requestImageUpload(final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        if (getImageOss() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_SEED, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param uploadParam, OSS oss) {
                    dismissLoading();
                    imageOss = oss;
                    imageUploadParam = uploadParam;
                    compressAndUploadImage(path);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            compressAndUploadImage(path);
        }
    }

    private void compressAndUploadImage(String path) {
        // Luban skips compression for files under 100 KB and writes its output to the image upload
        // directory, which onDestroy deletes.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.getLogger().debug("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.getLogger().debug("onSuccess file = " + file.getAbsolutePath());
                        // The loading shown in onStart is dismissed by the completion callbacks in
                        // uploadImage.
                        uploadImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().debug("onError = " + e.getMessage());
                    }
                }).launch();
    }

    /**
     * Puts the compressed file to the bucket from imageUploadParam. The object key is the key
     * prefix plus a random UUID and the original extension: for prefix "seed/" and photo.jpg it is
     * "seed/<uuid>.jpg", so repeated uploads of one file get distinct keys.
     */
    private void uploadImage(String imagePath) {
        showLoadingCancelable(false);
        String fileExtension = CommonUtils.getFileExtension(imagePath);
        String objectKey = imageUploadParam.getKeyPrefix() + UUID.randomUUID() + "." + fileExtension;
        PutObjectRequest request = new PutObjectRequest(imageUploadParam.getBucket(), objectKey, imagePath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        getImageOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // The public URL is the result prefix followed by the object key, and the
                // thumbnail URL is that URL with thumbnailStyle appended.
                String fileUrl = imageUploadParam.getResultPrefix() + request.getObjectKey();
                addOrUpdateImage(fileUrl, fileUrl + ImageUploadToOssManager.thumbnailStyle, 0, 0);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The toast depends on connectivity when the callback runs: the general failure
                // text when online, the network error text when offline.
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {// 拍照
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.getLogger().debug("cameraPath = " + cameraPath);
                requestImageUpload(cameraPath);
            }
        } else if (requestCode == REQUEST_CODE_ALBUM || requestCode == (REQUEST_CODE_ALBUM + 1)) {// 相册
            if (resultCode == RESULT_OK) {// 相册返回处理
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = CommonUtils.getPathFromUri(getDialogContext(), uri);
                        // The path must resolve and name an image file; otherwise, as with a
                        // missing intent or Uri, the select-picture toast is shown.
                        if (!TextUtils.isEmpty(path) && CommonUtils.isImageFile(path)) {
                            cameraPath = path;
                            LogUtils.getLogger().debug("cameraPath = " + cameraPath);
                            requestImageUpload(cameraPath);
                        } else {
                            CommonUtils.showSelectPictureToast(getDialogContext());
                        }
                    } else {
                        CommonUtils.showSelectPictureToast(getDialogContext());
                    }
                } else {
                    CommonUtils.showSelectPictureToast(getDialogContext());
                }
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 2001) {
            if (resultCode == RESULT_OK && data != null) {
                //获取裁剪出来的文件路径
                int type = data.getIntExtra("result_type", 0);
                String cropPath = null;
                if (type == 4001) {
                    cropPath = data.getStringExtra("crop_path");
                    extractVideoCover(cropPath);
                } else if (type == 4002) {
                    cropPath = data.getStringExtra("output_path");
                    extractVideoCover(cropPath);
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            FileModel fileModel = (FileModel) data.getSerializableExtra("file");
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(fileModel.getPath());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int duration = mediaPlayer.getDuration();
                    // The player is released right after the duration is read; it serves only as a
                    // probe.
                    mediaPlayer.release();
                    // The duration in milliseconds must be positive and at most 15 minutes (900000
                    // ms), the same limit maxRecordSeconds sets for in-app recording. Rounding
                    // turns 42499 ms into 42 s and 42500 ms into 43 s.
                    if (duration <= 0) {
                        ToastUtil.showToast(getDialogContext(), "此文件为空");
                    } else if (duration > 15 * 60 * 1000) {
                        ToastUtil.showToast(getDialogContext(), "此文件太长");
                    } else {
                        voicePath = fileModel.getPath();
                        voiceDurationSeconds = Math.round(duration / 1000f);
                        uploadVoice();
                    }
                }
            });
        }
    }

    private AudioRecorder audioButton;

    private void initAudioButton() {
        // Records into the app audio directory. Once recording actually starts, the listener posts
        // REMIND_TIME, which starts the timer.
        audioButton = AudioRecorder.getInstance(FileUtils.getAudioDir(this));
        audioButton.setListener(new AudioRecorder.RecorderListener() {
            @Override
            public void onRecordStarted() {
                timerHandler.sendEmptyMessage(REMIND_TIME);
            }
        });
    }

    private boolean isRecording;

    /**
     * The isRecording guard makes a second call during a recording do nothing. Only a successful
     * start stops adapter playback and opens the dialog; the timer is started separately through
     * onRecordStarted.
     */
    private void startRecord() {
        if (isRecording) {
            return;
        }
        if (audioButton.startRecordingLegacy()) {
            isRecording = true;
            contentAdapter.stopPlayback();
            showVoiceDialog();
        }
    }

    private void cancelRecord() {
        try {
            audioButton.cancelRecording();
            resetRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A clip is kept only if the timer is running and has counted at least one second; a shorter
     * recording is cancelled with a toast. For example, stopping while recordSeconds is still 0
     * discards the file.
     */
    private void finishRecord() {
        try {
            if (!isRecording) {
                resetRecordState();
                return;
            }
            if (isTimerRunning && recordSeconds >= 1) {
                audioButton.stopRecording();
                onVoiceRecorded(audioButton.getOutputPath(), recordSeconds);
                resetRecordState();
            } else {
                ToastUtils.show("语音录制时间有点短哦");
                cancelRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog voiceDialog;

    private TextView recordTimeView;

    private TextView recordStopTimeView;

    /**
     * Built anew for each recording, with its time views kept in fields for updateRecordTime. The
     * exit button cancels the recording; the next button keeps it through finishRecord.
     */
    private void showVoiceDialog() {
        voiceDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.create_seed_content_voice_input_dialog, null);
        recordTimeView = (TextView) view.findViewById(R.id.tvRecordTime);
        recordTimeView.setText("00:00");
        recordStopTimeView = (TextView) view.findViewById(R.id.tvRecordStopTime);
        recordStopTimeView.setText("");
        recordStopTimeView.setVisibility(View.INVISIBLE);
        Button exitButton = (Button) view.findViewById(R.id.dialogExit);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                cancelRecord();
            }
        });
        Button nextButton = (Button) view.findViewById(R.id.dialogNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                finishRecord();
            }
        });
        voiceDialog.setCancelable(false);
        voiceDialog.setCanceledOnTouchOutside(false);
        voiceDialog.show();
        voiceDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The remaining time appears only in the last ten seconds: with maxRecordSeconds 900, second
     * 890 shows 10 left while second 889 keeps the label hidden.
     */
    private void updateRecordTime(int seconds) {
        if (recordTimeView != null) {
            recordTimeView.setText(AppUtils.formatDuration(seconds));
        }
        if (recordStopTimeView != null) {
            if ((maxRecordSeconds - seconds) <= 10) {
                recordStopTimeView.setText("还可以录制" + (maxRecordSeconds - seconds) + "秒");
                recordStopTimeView.setVisibility(View.VISIBLE);
            } else {
                recordStopTimeView.setText("");
                recordStopTimeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Vibrates once (100 ms wait, 300 ms vibration, -1 for no repeat), closes the dialog and keeps
     * the full-length recording without the minimum-length check done in finishRecord.
     */
    private void onRecordTimeout() {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {100, 300};
        vibrator.vibrate(pattern, -1);
        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }
        audioButton.stopRecording();
        onVoiceRecorded(audioButton.getOutputPath(), recordSeconds);
        resetRecordState();
    }

    /**
     * Clearing isTimerRunning also ends the timer thread's loop after its current sleep, and the
     * time label is reset to zero.
     */
    private void resetRecordState() {
        isTimerRunning = false;
        isRecording = false;
        recordSeconds = 0;
        updateRecordTime(recordSeconds);
    }

    private boolean isTimerRunning = false;
    private int recordSeconds = 0;
    /**
     * 900 seconds; a value of zero or less turns off the timeout check in timerRunnable.
     */
    private int maxRecordSeconds = 900;// 15分钟
    private static final int REMIND_TIME = 1;
    private static final int REFRESH_TIME = 2;
    private static final int TIME_OUT = 3;
    /**
     * Created on the main thread, so all three messages run there: REMIND_TIME starts the count,
     * REFRESH_TIME redraws while the timer runs, and TIME_OUT keeps the recording.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMIND_TIME: {
                    isTimerRunning = true;
                    recordSeconds = 0;
                    // Counting runs on a new background thread, which posts back through this
                    // handler instead of touching views itself.
                    new Thread(timerRunnable).start();
                }
                break;
                case REFRESH_TIME: {
                    if (isTimerRunning) {
                        updateRecordTime(recordSeconds);
                    }
                }
                break;
                case TIME_OUT: {
                    onRecordTimeout();
                }
                break;
                default:
                    break;
            }
        }
    };


    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once per second. At maxRecordSeconds it clears isTimerRunning before posting
            // TIME_OUT so the loop exits: after the 900th sleep recordSeconds is 900 and the
            // timeout fires.
            while (isTimerRunning) {
                try {
                    Thread.sleep(1000);
                    recordSeconds += 1;
                    timerHandler.sendEmptyMessage(REFRESH_TIME);
                    if (maxRecordSeconds > 0 && recordSeconds >= maxRecordSeconds) {
                        isTimerRunning = false;
                        timerHandler.sendEmptyMessage(TIME_OUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private String voicePath;

    private int voiceDurationSeconds = 0;

    /**
     * Stores the path and duration in fields because uploadVoice and its callbacks read them
     * there.
     */
    private void onVoiceRecorded(String path, int time) {
        voicePath = path;
        voiceDurationSeconds = time;
        LogUtils.getLogger().debug("path = " + voicePath);
        LogUtils.getLogger().debug("time = " + voiceDurationSeconds);
        uploadVoice();
    }

    /**
     * Cached with voiceUploadParam after the first successful fetch, the same way imageOss caches
     * the image client.
     */
    private OSS voiceOss;

    private OSS getVoiceOss() {
        return voiceOss;
    }

    private ImageUploadToOssManager.OssManagerModel.Param voiceUploadParam;

    /**
     * Shared by recorded and picked files: voicePath must name an existing file, or an error toast
     * is shown. The OSS client and parameters are fetched once and reused for later clips.
     */
    private void uploadVoice() {
        if (TextUtils.isEmpty(voicePath)) {
            ToastUtils.show("录制文件出错");
            return;
        }
        File voiceFile = new File(voicePath);
        if (!voiceFile.exists()) {
            ToastUtils.show("录制文件出错");
            return;
        }
        if (getVoiceOss() == null) {
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_VOICE_FILE, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param uploadParam, OSS oss) {
                    voiceOss = oss;
                    voiceUploadParam = uploadParam;
                    uploadVoiceFile(voicePath);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            uploadVoiceFile(voicePath);
        }
    }

    private void uploadVoiceFile(String voiceFile) {
        showLoadingCancelable(false);
        String fileExtension = CommonUtils.getFileExtension(voiceFile);
        // Same key scheme as for images: key prefix, random UUID and the original extension.
        String objectKey = voiceUploadParam.getKeyPrefix() + UUID.randomUUID() + "." + fileExtension;
        PutObjectRequest request = new PutObjectRequest(voiceUploadParam.getBucket(), objectKey, voiceFile);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        getVoiceOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                String fileUrl = voiceUploadParam.getResultPrefix() + request.getObjectKey();
                LogUtils.getLogger().info("fileUrl:" + fileUrl);
                // The list change runs on the UI thread; voiceDurationSeconds is read at that
                // moment, not when the upload began.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateVoice(fileUrl, voiceDurationSeconds + "");
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod file to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

    /**
     * Starts the recorder under request code 2001, which onActivityResult handles. Clips last 2 to
     * 300 seconds (values in milliseconds), with the back camera, auto flash, 25 frames per second
     * and a video bitrate of 2000.
     */
    private void recordVideo() {
        AliyunVideoRecorder.startRecordForResult(CreateSeedStepTwoActivity.this, 2001,
                new AliyunSnapVideoParam.Builder()
                        .setResulutionMode(1)
                        .setRatioMode(0)
                        .setRecordMode(2)
                        //设置美颜等级80
                        .setBeautyLevel(80)
                        .setBeautyStatus(true)
                        .setCameraType(CameraType.BACK)
                        .setFlashType(FlashType.AUTO)
                        .setNeedClip(true)
                        .setMaxDuration(300 * 1000)
                        .setMinDuration(2 * 1000)
                        .setVideQuality(VideoQuality.HD)
                        .setGop(5)
                        .setVideoBitrate(2000)
                        .setSortMode(0)
                        .setMinVideoDuration(2 * 1000)
                        .setMaxVideoDuration(300 * 1000)
                        .setMinCropDuration(2 * 1000)
                        .setFrameRate(25)
                        .setCropMode(VideoDisplayMode.SCALE)
                        .build());
    }


    private Dialog uploadProgressDialog;

    /**
     * Warning dialog for mobile data; the negative button only dismisses, and only the positive
     * button starts recording.
     */
    private void showMobileDataDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("继续添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                recordVideo();
            }
        });
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("您正在使用非WiFi网络，是否继续添加视频？");
        CustomDialog customDialog = dialogBuilder.create();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    private static final int UPDATEPROGRESS = 0;

    /**
     * Bound to the main thread, so the OSS progress callback updates the label through messages;
     * arg1 carries the whole-number percent.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEPROGRESS:
                    uploadProgressText.setText("上传进度......" + msg.arg1 + "%");
                    break;
                default:
                    break;
            }
        }
    };


    private String videoPath;

    private String videoCoverPath;

    private OSSAsyncTask ossUploadTask;

    /**
     * Needs an existing video file. A frame taken with MediaMetadataRetriever is written as
     * videoPicture.jpg in the image upload directory, replacing any earlier cover, and is uploaded
     * only if that file then exists.
     */
    private void extractVideoCover(String video) {
        if (TextUtils.isEmpty(video) || !new File(video).exists()) {
            ToastUtils.show("文件不存在");
            return;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(video);
        Bitmap bitmap = media.getFrameAtTime();
        String videoImage = FileUtils.getImageUploadDir(getDialogContext()) + File.separator + "videoPicture.jpg";
        ImageUtils.compressToFile(bitmap, videoImage);
        if (!new File(videoImage).exists()) {
            ToastUtils.show("文件不存在");
            return;
        } else {
            videoPath = video;
            videoCoverPath = videoImage;
            uploadVideoCover();
        }
    }

    /**
     * Sends the cover as multipart field "pic" on a background task. The reply carries the upload
     * address, temporary credentials and videoId that uploadVideo needs, and an empty reply counts
     * as a failure.
     */
    private void uploadVideoCover() {
        if (TextUtils.isEmpty(videoCoverPath)) {
            ToastUtils.show("封面不存在");
            return;
        }
        showLoadingCancelable(false);
        BackgroundTask<Void, Void, String> backgroundTask = new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) throws JSONException {
                Map<String, String> uploads = new HashMap<String, String>();
                LogUtils.getLogger().debug("mVideoImage = " + videoCoverPath);
                uploads.put("pic", videoCoverPath);
                return seedPresenter.uploadMultipart(ApiUrls2.uploadVideoUrl, null, uploads);
            }

            @Override
            protected void onPostExecute(String model) {
                LogUtils.getLogger().debug("onPostExecute model = " + model);
                dismissLoading();
                if (TextUtils.isEmpty(model)) {
                    if (CommonUtils.isNetworkConnected(getDialogContext())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                } else {
                    UploadVideoImageReturnModel uploadVideoImageReturnModel = JsonUtils.fromJsonWithDefault(model, UploadVideoImageReturnModel.class, new UploadVideoImageReturnModel());
                    if (uploadVideoImageReturnModel.getCode() == 0 && uploadVideoImageReturnModel.getDatainfo() != null) {
                        uploadVideo(uploadVideoImageReturnModel.getDatainfo().getUploadAddress().getEndpoint(), uploadVideoImageReturnModel.getDatainfo().getUploadAuth().getAccessKeyId(),
                                uploadVideoImageReturnModel.getDatainfo().getUploadAuth().getAccessKeySecret(), uploadVideoImageReturnModel.getDatainfo().getUploadAuth().getSecurityToken(),
                                uploadVideoImageReturnModel.getDatainfo().getUploadAddress().getBucket(), uploadVideoImageReturnModel.getDatainfo().getUploadAddress().getFileName(),
                                uploadVideoImageReturnModel.getDatainfo().getVideoId(), videoPath);
                    } else {
                        ToastUtils.show(uploadVideoImageReturnModel.getMessage());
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
        };
        backgroundTask.execute();
    }

    private void uploadVideo(String endPoint, String accessKeyId, String accessKeySecret, String securityToken,
                             String bucketName, String objectKey, final String videoId, String uploadFilePath) {
        // A new OSS client is built for each video from the returned temporary credentials: 15 s
        // connect timeout, 5 minute socket timeout, up to 5 concurrent requests and 2 retries.
        OSSStsTokenCredentialProvider oss = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000 * 5); // Socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS client = new OSSClient(getApplicationContext(), endPoint, oss, conf);
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message message = new Message();
                message.what = UPDATEPROGRESS;
                // The percent is truncated: 1,500,000 of 2,000,000 bytes gives 75, and 1,999,999
                // gives 99.
                double progress = (double) currentSize / totalSize * 100;
                message.arg1 = (int) progress;
                progressHandler.sendMessage(message);
            }
        });
        // The dialog is shown before the upload starts so that uploadProgressText is set when the
        // first progress message arrives.
        showUploadProgressDialog();
        // ossUploadTask is kept so the dialog's cancel button can abort this upload.
        ossUploadTask = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.getLogger().debug("UploadSuccess");
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                // The video detail is requested with videoId and this activity as the callback;
                // onExecute builds the item from the reply.
                seedPresenter.getVideoDetail((ResultCallback) getDialogContext(), videoId);

            }

            @Override
            public void onFailure(PutObjectRequest requestn, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                ToastUtils.show("上传失败");
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.getLogger().debug("ErrorCode = " + serviceException.getErrorCode());
                    LogUtils.getLogger().debug("RequestId = " + serviceException.getRequestId());
                    LogUtils.getLogger().debug("HostId = " + serviceException.getHostId());
                    LogUtils.getLogger().debug("RawMessage = " + serviceException.getRawMessage());
                }
            }
        });

    }

    private TextView uploadProgressText;

    /**
     * The dialog's message view is captured as uploadProgressText for progressHandler to rewrite.
     * Cancel dismisses the dialog and cancels ossUploadTask when one exists.
     */
    private void showUploadProgressDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
        builder.setTitle("视频上传中");
        builder.setMessage("上传进度......0%");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadProgressDialog.dismiss();
                if (ossUploadTask != null) {
                    ossUploadTask.cancel();
                }
            }
        });
        uploadProgressDialog = builder.create();
        uploadProgressDialog.setCanceledOnTouchOutside(false);
        uploadProgressDialog.setCancelable(false);
        uploadProgressText = builder.getMessageView();
        uploadProgressDialog.show();
    }

    /**
     * The permission library checks RECORD_AUDIO before the body runs; a denial reaches
     * dealPermission with request code 20.
     */
    @NeedPermission(value = "android.permission.RECORD_AUDIO", requestCode = 20)
    private void audio() {
        startRecord();
    }

    /** Body of audio(), run by CreateSeedStepTwoInvoker once RECORD_AUDIO is granted. */
    static void runCameraAction(CreateSeedStepTwoActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.startRecord();
    }

    /**
     * Type 0 records video and any other type takes a photo. CAMERA is checked first, and a denial
     * is reported with request code 10.
     */
    @NeedPermission(value = "android.permission.CAMERA", requestCode = 10)
    private void camera(int type) {
        if (type == 0) {
            recordVideo();
        } else {
            takePhoto();
        }
    }

    /** Body of camera(int), run by CreateSeedStepTwoValueInvoker once CAMERA is granted. */
    static void onPermissionGranted(CreateSeedStepTwoActivity activity, int type, org.aspectj.lang.JoinPoint joinPoint) {
        // Same branch as camera(int), applied to the activity passed in.
        if (type == 0) {
            activity.recordVideo();
        } else {
            activity.takePhoto();
        }
    }

    /**
     * Receives denials from both permission-annotated methods and shows the base-class permission
     * dialog for the request code, 20 for audio or 10 for camera. A null result does nothing.
     */
    @PermissionDenied
    public void dealPermission(DenyBean permissionResult) {
        if (permissionResult != null) {
            permissionResult.getDenyList();
            showPermissionDialog(permissionResult.getRequestCode());
        }
    }
}
