/*
 * Runs the first step of creating or editing a seed: it collects name, style, cover image, seed
 * type and allowed content, an optional planting window and watering-result count, a planting cap
 * and tips, then checks the name with the server before opening step two. Extras from start or
 * startEdit fill the form in onCreate, and a configuration response decides whether video can be
 * offered as content. The cover goes camera or gallery, then Luban compression and a 3:2 crop,
 * then a second compression and an asynchronous OSS upload, and the resulting URL is stored in
 * seedCover. Results from step two, the tips chooser, the camera, the gallery and the cropper all
 * come back through onActivityResult and are told apart by request code.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.common.utils.ToastUtil;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.ImageUploadToOssManager;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;
import com.galrerex.miido.seed.dialog.SeedContentDialog;
import com.galrerex.miido.seed.dialog.SeedTypeDialog;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedStyleAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.soundcloud.android.crop.Crop;
import com.util.AppUtils;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Form screen that also acts as the date listener for its calendar dialog; most form state lives
 * in fields that checkInput fills and onExecute passes on to step two.
 */
public class CreateSeedStepOneActivity extends PermissionBaseActivity implements CalendarViewMiido.DateChangeListener {

    /**
     * Supplies this activity wherever a context is needed, such as adapters, the tips chooser,
     * file folders and the step-two launch.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_create_seed_step_one;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.getLogger().info("onConfigurationChanged");
    }


    /**
     * Opens the form empty in create mode; the caller gets this activity's result through
     * onActivityResult under requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, CreateSeedStepOneActivity.class);
        intent.putExtra("isEdit", false);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the form in edit mode, packing every current seed setting into extras that initData
     * reads back under the same keys.
     */
    public static void startEdit(Activity context, int requestCode, int stageStatus, long seedId,
                                 String seedName, int seedStyle, String seedCover, boolean isActiveSeed,
                                 String startTimeActive, String endTimeActive, boolean isMaxNum,
                                 int maxNum, String seedTipsId, String seedTip, boolean canVideoWater, ArrayList<SeedContentModel> listData,
                                 ContentIsSelectModel contents, int type, int resultLimit) {
        Intent intent = new Intent();
        intent.setClass(context, CreateSeedStepOneActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("stageStatus", stageStatus);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedName", seedName);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("seedCover", seedCover);
        intent.putExtra("isActiveSeed", isActiveSeed);
        intent.putExtra("startTimeActive", startTimeActive);
        intent.putExtra("endTimeActive", endTimeActive);
        intent.putExtra("isMaxNum", isMaxNum);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("seedTipsId", seedTipsId);
        // The tip text goes under the key "seedTipsName", which is the key initData reads, not the
        // parameter name.
        intent.putExtra("seedTipsName", seedTip);
        intent.putExtra("canVideoWater", canVideoWater);
        // The list and the content model travel as Serializable extras and are cast back to their
        // types in initData.
        intent.putExtra("listData", listData);
        intent.putExtra("contents", contents);
        intent.putExtra("type", type);
        intent.putExtra("resultLimit", resultLimit);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Server module cast to TeacherSeedApi; its replies arrive in onExecute, told apart by
     * beanCode.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    private MiidoGridView styleGrid;
    private SeedStyleAdapter styleAdapter;

    private EditText seedNameEdit;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private CheckBox maxNumCheckBox;
    private RelativeLayout maxNumLayout;
    private EditText maxNumEdit;
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private ImageView seedCoverView;
    private LinearLayout typeLayout;
    private TextView seedTypeText;
    private LinearLayout contentLayout;
    private TextView allowContentText;
    private CheckBox setTimeCheckBox;

    private long seedId;
    private String seedName;
    /**
     * Set to -1 until checkInput copies the grid's selected index, so a negative value means no
     * style is chosen.
     */
    private int seedStyle = -1;
    private String seedCover;
    /**
     * Whether the planting window is on; setTimeVisible keeps this flag and the visibility of the
     * two date rows in step.
     */
    private boolean isActiveSeed = false;
    private String startTime;
    private String endTime;
    private boolean maxNumEnabled = false;
    private int maxNum;
    private boolean isEdit = false;
    private String seedTipsId;
    private String seedTipsName;
    /**
     * Seed content list handed through to step two; it is refilled from the edit extras and again
     * when step two returns result code 100.
     */
    private ArrayList<SeedContentModel> seedContents = new ArrayList<>();

    private int contentType = 0; //0 打卡，1 内容
    private int waterDays; //浇水天数
    private ContentIsSelectModel contentSelectModel; //选中的内容
    private String contentText;//里边显示文字

    private boolean contentEmpty;//内容项 是否为空
    /**
     * One entry per allowed content kind, built from the edit extras or from the content dialog;
     * it is cleared whenever the seed type changes.
     */
    private List<SeedContentSelectModel> selectModels = new ArrayList<>(); //内容项 数据源
    private String[] typeNames = {"文字", "图片", "语音", "视频"}; // 打卡 内容项
    /**
     * Set only by the configuration response, and passed to the content dialog to say whether
     * video may be offered.
     */
    private boolean supportVideo;  //是否可选择视频
    private boolean canVideoWater; //是否可视频浇水
    /**
     * Text shown when no content kind is chosen; the configuration response in create mode and
     * buildContentText can change it.
     */
    private String defaultTypeText = "文字、图片、语音";// 默认显示
    /**
     * Read from the extras; any value other than 0 in edit mode locks the seed type, the time
     * switch and, for an active seed, the start date.
     */
    private int stageStatus;//状态值
    private EditText resultLimitEdit;//浇水结果次数限制


    /**
     * Bucket and key or URL prefixes from ImageUploadToOssManager, kept together with the oss
     * client after the first successful request.
     */
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;
    /**
     * Created on the first cover upload and reused for later ones, so the credential request
     * happens only while this is null.
     */
    private OSS oss;
    /**
     * Chooses which path a picked image takes in onActivityResult: 0 uploads it directly, 1
     * compresses and crops it first; the cover click sets 1.
     */
    private int coverSource = 0;//0 直接上传，1 压缩裁剪后上传
    /**
     * Path of the image being handled; it first holds the camera or gallery file and is then
     * replaced by the crop output path, which the crop result uploads.
     */
    private String imagePath;
    private Dialog pickDialog;
    private Uri cameraUri;
    /**
     * Date the calendar opens on, copied from startTime or endTime just before showCalendarDialog.
     */
    private String pickerDate;
    private CalendarViewMiido calendarView;
    /**
     * Tells onDateChanged whether the picked date belongs to the start or the end of the window.
     */
    private boolean pickingStart;
    private AlertDialog calendarDialog;
    private CustomDialog discardDialog;

    /**
     * Views must be bound in initViews before initData writes the extras into them.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so lower fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        initData();
    }

    /**
     * Any view's window token closes the keyboard for the whole window; clearing focus stops the
     * name field from taking it straight back.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(seedNameEdit.getWindowToken(), 0);//隐藏键盘
        seedNameEdit.clearFocus();
    }

    /**
     * Binds every form view and wires its listeners; most clicks go to onClick through the
     * activity itself, which must be registered before the user can tap.
     */
    private void initViews() {
        initTitleBar();
        styleGrid = (MiidoGridView) findViewById(R.id.gridViewSeedStyle);
        styleAdapter = new SeedStyleAdapter(getDialogContext());
        styleGrid.setAdapter(styleAdapter);
        // A tap only moves the adapter's highlight; the choice is read back into seedStyle in
        // checkInput.
        styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                styleAdapter.setSelectedIndex(position);
            }
        });

        seedNameEdit = (EditText) findViewById(R.id.editSeedName);
        // Limits the seed name to 20 characters.
        seedNameEdit.setFilters(TextInputFilters.getLengthFilters(20));
        seedNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a leading space; setText runs this watcher again, so several leading
                // spaces go one per pass, for example "  ab" becomes " ab" and then "ab".
                String content = s.toString();
                if (content.length() > 0 && content.charAt(0) == ' ') {
                    seedNameEdit.setText(content.substring(1, content.length()));
                }
            }
        });

        startTimeLayout = (LinearLayout) findViewById(R.id.ll_seed_start_time);
        startTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.tv_seed_start_time);

        endTimeLayout = (LinearLayout) findViewById(R.id.ll_seed_end_time);
        endTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) findViewById(R.id.tv_seed_end_time);

        maxNumCheckBox = (CheckBox) findViewById(R.id.cbMaxNum);
        maxNumLayout = (RelativeLayout) findViewById(R.id.rl_max_num);
        maxNumEdit = (EditText) findViewById(R.id.editMaxNum);
        // Registered before initData sets the box, so the setChecked there also shows or hides the
        // cap row.
        maxNumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maxNumLayout.setVisibility(View.VISIBLE);
                } else {
                    maxNumLayout.setVisibility(View.GONE);
                }
            }
        });

        setTimeCheckBox = (CheckBox) findViewById(R.id.cbSetTime);

        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        tipsLayout.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.tv_tips);

        seedCoverView = (ImageView) findViewById(R.id.ivSeedCover);
        seedCoverView.setOnClickListener(this);

        //类型
        typeLayout = (LinearLayout) findViewById(R.id.layout_seed_type);
        contentLayout = (LinearLayout) findViewById(R.id.layout_seed_content);
        typeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        allowContentText = (TextView) findViewById(R.id.tv_allow_content);
        seedTypeText = (TextView) findViewById(R.id.tv_seed_type);
        resultLimitEdit = (EditText) findViewById(R.id.et_seed_result);

    }

    /**
     * The right-hand title button is the "next" action handled under ID_VIEW_TITLE_RIGHT in
     * onClick.
     */
    private void initTitleBar() {
        titleText.setText("创建豆苗（1/3）");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("下一步");
    }

    /**
     * Fills the form from the intent, then attaches the time-switch and result-limit listeners
     * last, so the values written here do not clear or re-check the result field.
     */
    private void initData() {
        // Starts the configuration request; its reply in onExecute sets the video flags and, when
        // creating, the default content text.
        initPresenter();
        // The planting-window flag is read in both modes; create mode then forces it off again
        // below.
        isActiveSeed = getIntent().getBooleanExtra("isActiveSeed", false);
        setTimeVisible(isActiveSeed);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            titleText.setText("修改豆苗（1/2）");
            seedId = getIntent().getLongExtra("seedId", 0);
            seedName = getIntent().getStringExtra("seedName");
            seedNameEdit.setText(seedName);
            // In edit mode seedName must be non-null, since its length puts the cursor at the end.
            seedNameEdit.setSelection(seedName.length());
            seedStyle = getIntent().getIntExtra("seedStyle", 0);
            // Falls back to index 0 when the extra is missing, so edit mode always has a style
            // selected.
            styleAdapter.setSelectedIndex(seedStyle);
            seedCover = getIntent().getStringExtra("seedCover");

            // The stored result count is shown as is; the range check in the watcher only applies
            // to later typing, because the watcher is attached after this.
            int resultLimit = getIntent().getIntExtra("resultLimit", 0);//设置结果注水次数
            resultLimitEdit.setText(String.valueOf(resultLimit));
            if (!TextUtils.isEmpty(seedCover)) {
                ImageLoader.getInstance().displayImage(seedCover, seedCoverView, ImageOptions.defaultOptions());
            }

            //设置内容和类型
            contentType = getIntent().getIntExtra("type", 0);
            // Saved content choices; when present they rebuild selectModels, and when absent the
            // content row keeps its layout text.
            contentSelectModel = (ContentIsSelectModel) getIntent().getSerializableExtra("contents");
            if (contentType == 0) {
                seedTypeText.setText(getString(R.string.punch_type));//打卡
            } else {
                seedTypeText.setText(getString(R.string.content_type));//内容
            }

            // Video is listed only when the saved seed allowed video watering; the configuration
            // response can change canVideoWater later.
            boolean isCanVideoWater = getIntent().getBooleanExtra("canVideoWater", false);
            LogUtils.getLogger().debug("canVideoWater" + isCanVideoWater);
            this.canVideoWater = isCanVideoWater;

            if (contentSelectModel != null) {
                this.contentEmpty = contentSelectModel.isEmpty();
                // Index 0 to 2 always add text, picture and audio, each built from its saved flag;
                // index 3 adds video only when isCanVideoWater is true.
                for (int i = 0; i < typeNames.length; i++) {

                    if (i == 0) {
                        SeedContentSelectModel seedContentSelectModel = new SeedContentSelectModel(typeNames[i], contentSelectModel.isText(), contentSelectModel.isText());
                        selectModels.add(seedContentSelectModel);
                    } else if (i == 1) {
                        SeedContentSelectModel seedContentSelectModel = new SeedContentSelectModel(typeNames[i], contentSelectModel.isPicture(), contentSelectModel.isPicture());
                        selectModels.add(seedContentSelectModel);
                    } else if (i == 2) {
                        SeedContentSelectModel seedContentSelectModel = new SeedContentSelectModel(typeNames[i], contentSelectModel.isAudio(), contentSelectModel.isAudio());
                        selectModels.add(seedContentSelectModel);
                    } else if (isCanVideoWater) {
                        if (i == 3) {
                            SeedContentSelectModel seedContentSelectModel = new SeedContentSelectModel(typeNames[i], contentSelectModel.isVideo(), contentSelectModel.isVideo());
                            selectModels.add(seedContentSelectModel);
                        }
                    }

                }
                // Must run after selectModels is filled, since the label is built from its
                // entries.
                contentText = buildContentText();
                LogUtils.getLogger().debug("canVideoWater" + contentText);
                allowContentText.setText(contentText);
            }

            // An active seed keeps its saved window; otherwise the fields get today and today plus
            // seven days, so turning the switch on later starts from a valid range.
            if (isActiveSeed) {
                setTimeCheckBox.setChecked(true);
                startTime = getIntent().getStringExtra("startTimeActive");
                endTime = getIntent().getStringExtra("endTimeActive");
            } else {
                setTimeCheckBox.setChecked(false);
                startTime = AppUtils.formatDate(System.currentTimeMillis());
                endTime = AppUtils.formatDate(System.currentTimeMillis() + 604800000l);
            }
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
            maxNumEnabled = getIntent().getBooleanExtra("isMaxNum", false);
            maxNumCheckBox.setChecked(maxNumEnabled);
            if (maxNumEnabled) {
                maxNum = getIntent().getIntExtra("maxNum", 0);
                // The saved cap is clamped to 10000, so 25000 shows as 10000; with the cap off,
                // maxNum keeps its default of 0.
                maxNum = maxNum > 10000 ? 10000 : maxNum;
            }
            maxNumEdit.setText(String.valueOf(maxNum));
            seedTipsId = getIntent().getStringExtra("seedTipsId");
            seedTipsName = getIntent().getStringExtra("seedTipsName");
            tipsText.setTextColor(getResources().getColor(R.color.text_9));
            tipsText.setText(seedTipsName);

            //为编辑界面产品信息做填充
            seedContents.clear();
            if (getIntent().getSerializableExtra("listData") != null) {
                seedContents.addAll((ArrayList<SeedContentModel>) getIntent().getSerializableExtra("listData"));
            }

        } else {
            //默认时间为今天到7天以后
            contentSelectModel = new ContentIsSelectModel(false, false, false, false, false);
            setTimeVisible(false);
            startTime = AppUtils.formatDate(System.currentTimeMillis());
            startTimeText.setText(startTime);
            endTime = AppUtils.formatDate(System.currentTimeMillis() + 604800000l);
            endTimeText.setText(endTime);
            maxNumCheckBox.setChecked(false);
        }
        // Read after the branches because the listener below and onClick both use it.
        stageStatus = getIntent().getIntExtra("stageStatus", 0);

        // Turning the planting window on or off changes how many days the result count may use, so
        // the typed count is cleared each time.
        setTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Locked seeds put the box back to the saved state and change nothing else.
                if (isEdit && stageStatus != 0) {
                    ToastUtils.show("种植时间不能修改");
                    setTimeCheckBox.setChecked(isActiveSeed);
                    return;
                } else {
                    waterDays = 0;//浇水天数
                    resultLimitEdit.setText("");
                    setTimeVisible(isChecked);
                }


            }
        });


        //浇水结果限制
        resultLimitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Checks each edit as it happens: 0 is cleared, and while the window is on, a count
            // above the window's day span loses its last typed digit.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                LogUtils.getLogger().debug(before + "aaa" + count);
                //限制注水次数不能大于浇水天数
                if (!TextUtils.isEmpty(charSequence)) {

                    String inStr = resultLimitEdit.getText().toString().trim();
                    // A non-empty entry is parsed as a whole number, so the field is expected to
                    // take digits only.
                    int waterDay1 = Integer.valueOf(charSequence.toString()).intValue();

                    if (waterDay1 == 0) {
                        ToastUtil.showToast(CreateSeedStepOneActivity.this
                                , "豆苗结果次数不能为0");
                        resultLimitEdit.setText("");

                    } else {
                        if (isActiveSeed) {
                            long validDays = AppUtils.parseDate(endTime) - AppUtils.parseDate(startTime);
                            // The day span counts both ends, so a start and end three days apart
                            // give 3 * 86400000 / 86400000 + 1 = 4, and typing 5 is refused.
                            int days = (int) (validDays / 86400000l + 1l);
                            if (waterDay1 > days) {

                                // A one-digit entry that is too large is cleared; a longer one
                                // loses its last digit and the cursor moves to the end, for
                                // example 45 against a 4-day window becomes 4.
                                if (inStr.length() == 1) {
                                    resultLimitEdit.setText("");
                                } else {
                                    resultLimitEdit.setText(inStr.substring(0, inStr.length() - 1));
                                    resultLimitEdit.setSelection(resultLimitEdit.getText().toString().trim().length());
                                }
                                ToastUtils.show("浇水结果时间不能大于" + (validDays / 86400000l + 1l) + "天");

                            }
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * A loading indicator covers the configuration request until onExecute dismisses it.
     */
    private void initPresenter() {
        showLoading();
        seedPresenter.getAlbumList(this);
    }

    /**
     * The only place the date rows are shown or hidden, and it also stores the flag that
     * checkInput and the result check read.
     */
    private void setTimeVisible(boolean visible) {
        isActiveSeed = visible;
        if (isActiveSeed) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    //豆苗类型
    private void showTypeDialog() {
        // A different type starts content over: the chosen kinds are cleared, the label goes back
        // to the default text and the content model is emptied; picking the same type changes
        // nothing.
        SeedTypeDialog typeDialog = new SeedTypeDialog();
        typeDialog.setListener(new SeedTypeDialog.OnSeedTypeListener() {
            @Override
            public void onSeedTypeSelected(int type) {
                if (contentType != type) {//判断是否改变了类型
                    contentText = defaultTypeText;
                    selectModels.clear();
                    allowContentText.setText(contentText);
                    contentType = type;
                    contentEmpty = false;
                    contentSelectModel = new ContentIsSelectModel(false, false, false, false, false);
                    if (type == 0) {
                        seedTypeText.setText(getString(R.string.punch_type));
                    } else {
                        seedTypeText.setText(getString(R.string.content_type));
                    }
                }

            }
        });
        typeDialog.show(getSupportFragmentManager(), "");
    }

    //豆苗内容
    private void showContentDialog() {
        // The dialog gets the current type, chosen kinds, video support and empty flag so it can
        // show the user's earlier choices.
        SeedContentDialog dialog = SeedContentDialog.newInstance(contentType, selectModels, supportVideo, contentEmpty);
        dialog.setListener(new SeedContentDialog.OnContentConfirmListener() {
            @Override
            public void onConfirm(ContentIsSelectModel isSelectModel, String showStr, List<SeedContentSelectModel> content, boolean isCanVideoWater, boolean isEmpty) {
                // The confirmed model, label and kinds replace the old ones; the dialog's video
                // flag is not stored here.
                contentSelectModel = isSelectModel;
                allowContentText.setText(showStr);
                contentText = showStr;
                selectModels.clear();
                selectModels.addAll(content);
                contentEmpty = isEmpty;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Handles server replies for the name check and the configuration request; replies with other
     * codes are ignored.
     */
    @Override
    public void onExecute(int beanCode, String json) {
        // When isDialogDisabled reports true, the reply is dropped and the loading indicator is
        // left as it is.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Name check reply: code 0 moves on to step two, code 1 means the name is taken, and
        // anything else shows the server message or a generic failure.
        if (beanCode == ApiUrls2.beanNameCode) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // Step two starts with request code 0, which onActivityResult uses to catch its
                // completion or its updated content list.
                CreateSeedStepTwoActivity.launch(getDialogContext(), 0, isEdit, seedId, seedStyle, seedName, isActiveSeed, startTime, endTime, maxNumEnabled, maxNum, seedTipsId, seedTipsName, canVideoWater, seedContents, seedCover, contentType, contentSelectModel, contentText, this.waterDays);
            } else if (baseModel.getCode() == 1) {
                ToastUtils.show("该豆苗名称已存在，请重新输入");
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        } else if (245 == beanCode) { //获取豆苗配置
            // Configuration reply; bit 2 of datainfo turns on both video flags, so a value of 3
            // allows video and 1 does not.
            BaseModelInteger baseModelInteger = JsonUtils.fromJsonWithDefault(json, BaseModelInteger.class, new BaseModelInteger());
            if (baseModelInteger.getCode() == 0) {
                //baseModelInteger.getDatainfo() 含 2 时可开启视频浇水功能
                if ((baseModelInteger.getDatainfo() & 2) == 2) {
                    supportVideo = true;
                    canVideoWater = true;
                } else {
                    supportVideo = false;
                    canVideoWater = false;
                }

                // Only create mode rewrites the label and default text here; in edit mode the
                // label built from the saved content stays.
                if (!isEdit) {//如果是创建豆苗
                    if (supportVideo) {

                        contentText = "文字、图片、语音、视频";
                        defaultTypeText = contentText;
                    } else {
                        contentText = "文字、图片、语音";
                        defaultTypeText = contentText;
                    }
                    allowContentText.setText(contentText);
                }

            } else if (TextUtils.isEmpty(baseModelInteger.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModelInteger.getMessage());
            }
        }
    }

    /**
     * Confirmation before leaving; the wording differs between create and edit mode.
     */
    private void showDiscardDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setCancelable(false);
        String positiveStr, negativeStr;
        if (isEdit) {
            positiveStr = "我意已决";
            negativeStr = "再想想";
        } else {
            positiveStr = "放弃";
            negativeStr = "留在此页";
        }
        // Leaving closes the screen without setting a result, so the caller gets no RESULT_OK.
        dialogBuilder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (isEdit) {
            dialogBuilder.setMessage("放弃修改豆苗？");
        } else {
            dialogBuilder.setMessage("放弃当前的编辑？");
        }
        // The settings on the built dialog are applied after those on the builder, so these are
        // the ones the dialog ends up with.
        discardDialog = dialogBuilder.create();
        discardDialog.setCancelable(true);
        discardDialog.setCanceledOnTouchOutside(true);
        discardDialog.show();
    }

    /**
     * The back key never closes the screen directly; it always asks through the discard dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the clicks registered in initViews and the title bar buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
                hideKeyboard();
                // The name check runs only after every local rule in checkInput passes, and
                // checkInput also copies the form into the fields that step two receives.
                if (checkInput()) {
                    showLoading();
                    seedPresenter.updateName(this, seedName, seedId, isEdit);
                }
                break;
            case R.id.ivSeedCover:
                hideKeyboard();
                // The cover always takes the compress-and-crop path.
                coverSource = 1;
                showImageDialog();
                break;
            case R.id.layout_seed_type:
                // Seeds with a nonzero stageStatus in edit mode cannot change type, so the dialog
                // is not opened.
                if (isEdit && stageStatus != 0) {
                    ToastUtils.show("豆苗类型不能修改");
                    return;
                }
                showTypeDialog();
                break;
            case R.id.layout_seed_content:
                showContentDialog();
                break;
            case R.id.ll_seed_start_time:
                // The start date is locked only for an active seed being edited with a nonzero
                // stageStatus; the end date can always be changed.
                if (isEdit && isActiveSeed && stageStatus != 0) {
                    ToastUtils.show("开始时间不能修改");
                    return;
                }
                pickerDate = startTime;
                pickingStart = true;
                showCalendarDialog();
                break;
            case R.id.ll_seed_end_time:
                pickerDate = endTime;
                pickingStart = false;
                showCalendarDialog();
                break;
            case R.id.ll_tips:
                // Request code 1 brings the chosen tip's id and name back through
                // onActivityResult.
                ChooseSeedTipsActivity.start(getDialogContext(), 1);
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                hideKeyboard();
                showDiscardDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form in order and shows a toast for the first failure; on success it has copied
     * the name, style, result count, cap flag and cap into their fields.
     */
    private boolean checkInput() {
        // The trimmed name is stored in seedName, which updateName sends to the server.
        seedName = seedNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(seedName)) {
            ToastUtils.show("请输入豆苗名称");
            return false;
        }

        seedStyle = styleAdapter.getSelectedIndex();
        if (seedStyle < 0) {
            ToastUtils.show("请选择豆苗种类");
            return false;
        }

        if (TextUtils.isEmpty(seedCover)) {
            ToastUtils.show("请添加豆苗封面");
            return false;
        }

        // Reset first so a failed check does not leave an old count in waterDays.
        waterDays = 0;
        if (TextUtils.isEmpty(resultLimitEdit.getText().toString().trim())) {
            ToastUtils.show("请输入结出果实所需浇水天数");
            return false;
        } else {
            //限制最小为一
            waterDays = Integer.parseInt(resultLimitEdit.getText().toString().trim());
            // A blank field and 0 are both refused; the window checks below apply only when the
            // planting window is on.
            if (waterDays == 0) {
                ToastUtils.show("浇水结果次数不能为0");
                return false;
            } else {
                if (isActiveSeed) {
                    long validDays = AppUtils.parseDate(endTime) - AppUtils.parseDate(startTime);
                    int days = (int) (validDays / 86400000l + 1l);
                    //限制注水次数不能大于浇水天数
                    if (waterDays > days) {
                        ToastUtils.show("浇水结果时间不能大于" + (validDays / 86400000l + 1l) + "天");
                        return false;
                    }
                    if (TextUtils.isEmpty(startTime)) {
                        ToastUtils.show("请选择开始日期");
                        return false;
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        ToastUtils.show("请选择结束日期");
                        return false;
                    }
                    // Compares date strings, so it relies on AppUtils.formatDate producing text
                    // that sorts in date order; editing a seed with a nonzero stageStatus may keep
                    // a start date in the past.
                    if (startTime.compareTo(AppUtils.formatDate(System.currentTimeMillis())) < 0 && !(isEdit && stageStatus != 0)) {
                        ToastUtils.show("开始日期不能早于当前日期");
                        return false;
                    }
                    // Same string comparison, so equal start and end dates pass as a one-day
                    // window.
                    if (startTime.compareTo(endTime) > 0) {
                        ToastUtils.show("结束日期不能早于开始日期");
                        return false;
                    }
                }

                // The cap is read only when its box is checked; otherwise maxNum goes on as 0.
                maxNumEnabled = maxNumCheckBox.isChecked();
                maxNum = 0;
                if (maxNumEnabled) {
                    if (TextUtils.isEmpty(maxNumEdit.getText().toString().trim())) {
                        ToastUtils.show("豆苗种植上限不能为空");
                        return false;
                    } else {
                        maxNum = Integer.parseInt(maxNumEdit.getText().toString().trim());
                        if (maxNum <= 0) {
                            ToastUtils.show("豆苗种植上限不能为0");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the calendar dialog once and reuses it, moving the calendar to pickerDate or to today
     * when no date is set.
     */
    private void showCalendarDialog() {
        // The first call inflates the calendar and registers this activity for its date changes.
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View calendarView = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            this.calendarView = (CalendarViewMiido) calendarView.findViewById(R.id.calendarDialog);
            this.calendarView.setChangeDateListener(this);

            if (TextUtils.isEmpty(pickerDate)) {
                this.calendarView.setDate(System.currentTimeMillis());
            } else {
                this.calendarView.setDate(pickerDate);
            }

            calendarDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before the view is added and the window is widened, so its
            // window exists when the content and attributes are set.
            calendarDialog.show();
            calendarDialog.addContentView(calendarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = calendarDialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        } else {
            if (TextUtils.isEmpty(pickerDate)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(pickerDate);
            }
            calendarDialog.show();
        }
    }

    /**
     * Builds the content label; for kinds text (required) and picture (optional) it gives
     * "文字(必填)、图片".
     */
    private String buildContentText() {
        StringBuilder sbContent = new StringBuilder();
        String content;
        // With no chosen kinds the default text is used, and when video watering is on, the video
        // suffix is added to contentText to form it.
        if (selectModels == null || selectModels.size() == 0) {
            if (canVideoWater) {
                defaultTypeText = contentText + "、视频";
            }
            content = defaultTypeText;
        } else {
            // Each kind is followed by either the required mark and a separator or just a
            // separator, so the string always ends with one separator.
            for (int i = 0; i < selectModels.size(); i++) {
                sbContent.append(selectModels.get(i).getContent());
                if (selectModels.get(i).isSelected()) {
                    sbContent.append("(必填)、");
                } else {
                    sbContent.append("、");
                }

            }
            content = sbContent.toString();
            if (content.length() == 0) {
                if (canVideoWater) {
                    defaultTypeText = defaultTypeText + "、视频";
                }
                content = defaultTypeText;
            } else {
                // Drops the final separator.
                content = content.substring(0, content.length() - 1);
            }

        }
        return content;

    }

    /**
     * Called by the calendar with the picked day; the result count is cleared first because its
     * allowed range depends on the window.
     */
    @Override
    public void onDateChanged(String date, long millis) {
        this.waterDays = 0;
        resultLimitEdit.setText("");
        if (pickingStart) {
            // A start after the current end is refused with a toast and the dialog stays open so
            // another day can be picked.
            if (!TextUtils.isEmpty(endTime) && (millis > AppUtils.parseDate(endTime))) {
                Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            } else {
                startTime = AppUtils.formatDate(millis);
                startTimeText.setText(startTime);
                if (calendarDialog != null) {
                    calendarDialog.dismiss();
                }
            }
        } else {
            // An end before the current start is refused in the same way; a day equal to the other
            // end is accepted.
            if (!TextUtils.isEmpty(startTime) && (millis < AppUtils.parseDate(startTime))) {
                Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                endTime = AppUtils.formatDate(millis);
                endTimeText.setText(endTime);
                if (calendarDialog != null) {
                    calendarDialog.dismiss();
                }
            }
        }
    }

    /**
     * Compressed and cropped images are written to the upload folder, so it is removed with
     * everything in it when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The whole folder goes, not only the last cover, which is fine because the uploaded cover
        // is kept as a URL.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }

    /**
     * Picker dialog built once and reused; its rows come from the choose_image array and its title
     * row works as cancel.
     */
    private void showImageDialog() {
        if (pickDialog == null) {
            pickDialog = new AlertDialog.Builder(this).create();
            View diaView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] choiceList = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> itemAdapter
                    = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue, choiceList);
            TextView textView = (TextView) diaView.findViewById(R.id.titleView);
            textView.setText(R.string.cancel);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickDialog.dismiss();
                }
            });
            ListView dialogList = (ListView) diaView.findViewById(android.R.id.list);
            dialogList.setAdapter(itemAdapter);
            dialogList.setOnItemClickListener(pickItemListener);
            pickDialog.show();
            pickDialog.addContentView(diaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            pickDialog.show();
        }
    }

    /**
     * Row 0 opens the camera and row 1 the gallery; other rows only close the dialog.
     */
    AdapterView.OnItemClickListener pickItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            pickDialog.dismiss();
            switch (position) {
                case 0:
                    camera();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        }
    };

    // 获得相机权限后启动相机
    @NeedPermission(value = "android.permission.CAMERA", requestCode = CAMERA_CODE)
    private void camera() {
        // Needs the camera permission; the request code CAMERA_CODE goes with the permission
        // request.
        startCamera();
    }

    /** Body of camera(), run by CreateSeedStepOneInvoker once the permission aspect lets the call on. */
    static void runCameraAction(CreateSeedStepOneActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.startCamera();
    }

    /**
     * Starts the camera with a timestamp-named JPEG as output; the path is kept in imagePath
     * because the result intent is not used to find the photo.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String cachePath = FileUtils.getCameraImageDir(getDialogContext());
        // An empty folder path means storage is not usable, so the camera is not started and a
        // toast is shown.
        if (!cachePath.equals("")) {
            File photos = new File(cachePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
            imagePath = photos.getAbsolutePath();

            // From Android 7 on, a file URI passed to another app throws, so the file goes through
            // this app's FileProvider, whose authority is the package name plus ".fileprovider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photos);
            } else {
                cameraUri = Uri.fromFile(photos);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, CAPTURE_IMAGE);
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    /**
     * Request codes for the camera, picker and content-chooser results; 0 and 1 are used for step
     * two and the tips chooser.
     */
    private static final int CAPTURE_IMAGE = 17;
    private static final int PICK_IMAGE = 18;
    private static final int GET_IMAGE = 19;
    private static final int CAMERA_CODE = 10;


    /**
     * Before API 19 the gallery is opened with GET_CONTENT for image types, later with PICK; both
     * results are handled the same way.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, GET_IMAGE);
        } else {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    /**
     * Compresses the image at imagePath, then crops it to 3:2 at no more than 360 by 240; the crop
     * result comes back under Crop.REQUEST_CROP.
     */
    public void compressAndCrop(final Uri uri) {
        // Files under 100 KB are left as they are, and output goes to the upload folder that
        // onDestroy deletes.
        Luban.with(this).load(imagePath)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        LogUtils.getLogger().info("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        dismissLoading();
                        LogUtils.getLogger().info("onSuccess file = " + file.getAbsolutePath());
                        // imagePath now points at the crop output in the upload folder, which is
                        // the file the crop result uploads.
                        imagePath = buildCropPath(imagePath);
                        // The crop reads the compressed file, not the original.
                        Crop.of(Uri.fromFile(file), Uri.fromFile(new File(imagePath)))
                                .withAspect(3, 2).withMaxSize(360, 240).start(getDialogContext());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().info("onError = " + e.getMessage());
                    }
                }).launch();
    }

    /**
     * Keeps only the file name stem and puts it in the upload folder with a .jpg ending, so
     * "/a/b/1234.png" becomes uploadDir + "/1234.jpg"; an empty path gives "".
     */
    private String buildCropPath(String path) {
        return TextUtils.isEmpty(path) ? "" : FileUtils.getImageUploadDir(getDialogContext()) + File.separator + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".jpg";
    }

    /**
     * Step two, the tips chooser and the image flow all report here; the first block handles
     * request codes 0 and 1, the second the image codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Step two finished with OK, so this screen passes OK to its caller and closes.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 0 && resultCode == 100) {//修改
            // Result code 100 from step two carries the edited content list back, so the form can
            // hand the current list on again.
            seedContents.clear();
            seedContents.addAll((ArrayList<SeedContentModel>) result.getSerializableExtra("listData"));
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The chosen tip replaces the old one and is shown in the normal text color.
            seedTipsId = result.getStringExtra("id");
            seedTipsName = result.getStringExtra("name");
            tipsText.setTextColor(getResources().getColor(R.color.text_9));
            tipsText.setText(seedTipsName);
        }
        // For camera results the photo is already at imagePath, so a null result intent does not
        // matter here.
        if (requestCode == CAPTURE_IMAGE) {// 使用系统相机获取的图片，编辑后上传图片服务器保存
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.getLogger().info("cameraPath = " + imagePath);
                if (coverSource == 0) {
                    uploadCoverPath(imagePath);
                } else {
                    compressAndCrop(Uri.fromFile(new File(imagePath)));
                }
            }
        } else if (requestCode == PICK_IMAGE || requestCode == GET_IMAGE) {// 相冊選擇圖片，编辑后上传图片服务器保存
            if (resultCode == Activity.RESULT_OK) {
                if (result != null) {
                    Uri selectedImage = result.getData();
                    if (selectedImage != null) {
                        // The picked URI is turned into a file path; without a path, or for a file
                        // that is not an image, a toast asks for another picture.
                        String selectPath = CommonUtils.getPathFromUri(getDialogContext(), selectedImage);
                        // A missing path and a non-image file get the same toast.
                        if (TextUtils.isEmpty(selectPath) || !CommonUtils.isImageFile(selectPath)) {
                            CommonUtils.showSelectPictureToast(getDialogContext());
                        } else {
                            imagePath = selectPath;
                            LogUtils.getLogger().info("selectPath = " + imagePath);
                            if (coverSource == 0) {
                                uploadCoverPath(imagePath);
                            } else {
                                compressAndCrop(Uri.fromFile(new File(imagePath)));
                            }

                        }
                    } else {
                        CommonUtils.showSelectPictureToast(getDialogContext());
                    }
                } else {
                    CommonUtils.showSelectPictureToast(getDialogContext());
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // imagePath holds the crop output path set in compressAndCrop.
            LogUtils.getLogger().info("cropPath = " + imagePath);
            uploadCoverPath(imagePath);
        }
    }

    /**
     * May return null until the first credential request in uploadCoverPath succeeds.
     */
    private OSS getOss() {
        return oss;
    }

    /**
     * Gets an OSS client first if none is cached, then compresses and uploads the image; an empty
     * path stops with a toast.
     */
    private void uploadCoverPath(final String coverPath) {
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        // The first upload fetches the client and upload settings; later uploads reuse them and
        // skip the request.
        if (getOss() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_SEED, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS newOss) {
                    dismissLoading();
                    // The client and settings are stored before compressForUpload because
                    // uploadToOss reads both fields.
                    oss = newOss;
                    ossParam = param;
                    compressForUpload(coverPath);

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    dismissLoading();
                    ToastUtils.show(errorMessage);

                }
            });
        } else {
            compressForUpload(coverPath);
        }
    }

    /**
     * Compresses again before upload with the same 100 KB threshold and upload folder; on success
     * the loading shown at the start stays up until the upload ends.
     */
    private void compressForUpload(String coverPath) {
        Luban.with(this).load(coverPath)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        LogUtils.getLogger().info("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        LogUtils.getLogger().info("onSuccess file = " + file.getAbsolutePath());
                        // The compressed copy is uploaded, not the file that was passed in.
                        uploadToOss(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().info("onError = " + e.getMessage());
                    }
                }).launch();
    }


    /**
     * Puts the file in the configured bucket and, on success, stores its public URL in seedCover
     * and shows it.
     */
    private void uploadToOss(String coverPath) {
        // The loading indicator cannot be cancelled, so the user cannot leave it while the upload
        // runs.
        showLoadingCancelable(false);
        // The object key is the key prefix plus a random UUID and the file's extension, so every
        // upload gets a new key, for example prefix + uuid + ".jpg".
        String orderName = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(coverPath);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), orderName, coverPath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        // The callbacks of asyncPutObject run off the main thread, which is why the image display
        // below is posted to the UI thread.
        getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // seedCover becomes the result prefix plus the object key; checkInput only needs
                // it to be non-empty.
                seedCover = ossParam.getResultPrefix() + request.getObjectKey();
                // The displayed image adds the oneScaleStyle suffix to the URL, while the value
                // stored in seedCover has none.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage(seedCover + ImageUploadToOssManager.oneScaleStyle, seedCoverView, ImageOptions.defaultOptions());
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    // Shows the general failure message while the network is up, and the network
                    // error message otherwise.
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }

                dismissLoading();
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }
}
