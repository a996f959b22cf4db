/*
 * Lets a teacher give a reward or a punishment, with a star rating and a reason, to one student or
 * a chosen group, and then submit it. Intent extras fix the mode (judge_type 2 means punishment;
 * anything else means reward) and who is targeted. Reason templates and tags are requested at
 * start-up, and their answers are handled in onExecute by request code, where they are cached in
 * reasonModel and tagModel. Tapping the reason or tag row opens a picker built from that cache, or
 * reloads it and opens the picker when the answer arrives. Publishing checks the form, sends the
 * evaluation and, on success, returns RESULT_OK.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.adapter.PopItemAdapter;
import com.dalvivan.release.adapter.StringItemAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.PopModel;
import com.dalvivan.release.model.TagModel;
import com.util.JsonUtils;
import com.util.SoundPlayer;
import com.util.TextInputFilters;

import java.util.HashSet;

/**
 * Implements TextWatcher only to keep the reason's character counter current; only onTextChanged
 * does any work.
 */
public class RewardActivity extends ErrorHandlingActivity implements TextWatcher {
    private EvaluateApi releaseModel;
    private LinearLayout titleLeft;
    private TextView titleName;
    private ImageView titleLeftImage;
    private View titleRight;
    private TextView titleRightText;
    private ImageView judgeImage;
    private View studentView;
    private TextView studentText;
    private TextView beansText;
    private TextView studentNameText;
    private RatingBar prideBar;
    private TextView alertText;
    private TextView reasonText;
    private EditText reasonEdit;
    private TextView inputCountText;
    private RelativeLayout tagLayout;
    private TextView tagText;

    private Dialog reasonDialog;
    /**
     * Holds the latest template answer that parsed with code 0. It is null until one arrives and
     * is set back to null after a failed answer, so the next tap on the reason row reloads.
     */
    private PopModel reasonModel=null;
    /**
     * The template list the cached reason dialog was built from, so item clicks index the same
     * list the adapter shows even after reasonModel is replaced.
     */
    private PopModel shownReasonModel=null;





    /**
     * 2 selects punishment and any other value reward; read from the intent and sent with every
     * request.
     */
    private int judgeType=1;
    private int viewType=1;

    /**
     * True when the user tapped the reason row before templates had arrived, so the next template
     * answer opens the picker instead of only caching it.
     */
    private boolean loadingReason=false;
    /**
     * Id of the last picked template, sent on publish. It is 0 until a template is picked and is
     * not reset when the text is later edited by hand.
     */
    private int reasonId;

    /**
     * Single target passed by the caller; when set, its name and id are used on publish instead of
     * studentIds.
     */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student;
    /**
     * Group target, either passed by the caller or replaced by the answer from SelectStudent.
     */
    private HashSet<String> studentIds;
    private HashSet<String> classIds;


    //标签字段
    private TagModel tagModel=null;
    /**
     * Same role as loadingReason, for the tag request.
     */
    private boolean loadingTag=false;
    private Dialog tagDialog;
    /**
     * Null until a tag is picked; sent as is on publish.
     */
    private String selectedTag;

    /**
     * Shared by the input filter and the counter text.
     */
    private int maxReasonLength = 120;


    /**
     * Starts this screen for a result with request code 0. Pass data for one student, mCurStuIds
     * for a preset group, or neither so the user picks students here; type becomes viewType and
     * judgeType chooses reward or punishment.
     */
    public static void startActivity2(Activity activity, AppraiseInfoModel.DatainfoEntity.StudentsEntity data, int type, int judgeType, HashSet<String> mCurStuIds, HashSet<String> mCurClassIds){
        Intent intent=new Intent();
        intent.putExtra("data",data);
        intent.putExtra("view_type",type);
        intent.putExtra("judge_type",judgeType);
        intent.putExtra("mCurStuIds", mCurStuIds);
        intent.putExtra("mCurClassIds", mCurClassIds);
        intent.setClass(activity,RewardActivity.class);
        activity.startActivityForResult(intent,0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reward_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {


        // Every request below is made through this object, and the answers are handled in
        // onExecute.
        releaseModel = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);




        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the form
        // stays reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindViews();
        initViews();
    }

    private void bindViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleRight = findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleRightText.setText(R.string.publish);



        judgeImage = (ImageView) findViewById(R.id.ID_HONOR_JUDGE_IM);
        studentView = findViewById(R.id.ID_HONOR_VIEW_JUDGE_STU);
        studentText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_STUDENT);
        studentNameText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_STU_NAME);
        beansText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_BEANS);
        alertText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_ALERT);


        prideBar=(RatingBar)findViewById(R.id.ID_HONOR_JUDGE_RB_PRIDE);
        prideBar.setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_REASON);
        reasonEdit = (EditText) findViewById(R.id.ID_HONOR_JUDGE_ET_REASON);
        // Caps the reason at maxReasonLength; onTextChanged reports against the same limit.
        reasonEdit.setFilters(TextInputFilters.getLengthFilters(maxReasonLength));
        inputCountText = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_INPUT_COUNT);

        tagLayout = (RelativeLayout) findViewById(R.id.ID_RL_TAG);
        tagText = (TextView) findViewById(R.id.ID_TV_TAG);

    }

    private void initViews() {

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleRight.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        studentView.setOnClickListener(this);
        reasonEdit.addTextChangedListener(this);
        tagLayout.setOnClickListener(this);

        student= (AppraiseInfoModel.DatainfoEntity.StudentsEntity) getIntent().getSerializableExtra("data");


        judgeType=getIntent().getIntExtra("judge_type",1);
        viewType=getIntent().getIntExtra("view_type",1);

        viewType=getIntent().getIntExtra("view_type",1);
        studentIds = (HashSet<String>) getIntent().getSerializableExtra("mCurStuIds");
        classIds = (HashSet<String>) getIntent().getSerializableExtra("mCurClassIds");

        // The student picker row is shown only when the caller passed neither a single student nor
        // a preset id set.
        findViewById(R.id.ID_HONOR_VIEW_JUDGE_STU).setVisibility((student==null&&studentIds==null)?View.VISIBLE:View.GONE);

        // Punishment mode changes the texts, image and hint, and hides the reward bar in favour of
        // a separate punishment bar. Because prideBar is reassigned here, the listener, the
        // validation and the score all read the punishment bar.
        if(judgeType==2){
            titleName.setText(R.string.honor_punish);
            judgeImage.setImageResource(R.drawable.img_punishment);
            studentText.setText(R.string.honor_punish_student);
            beansText.setText(R.string.honor_punish_beans);
            reasonText.setText(R.string.honor_punish_select_reason);
            reasonEdit.setHint(R.string.honor_punish_please_input);
            prideBar.setVisibility(View.INVISIBLE);
            prideBar=(RatingBar)findViewById(R.id.ID_HONOR_JUDGE_RB_PUNISH);
            prideBar.setVisibility(View.VISIBLE);
            alertText.setText(getString(R.string.miido_honor_punish_count1_text));
        }else{
            titleName.setText(R.string.honor_pride);
            alertText.setText(getString(R.string.miido_honor_reward_count1_text));
        }
        prideBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Maps the whole-number part of the rating to an alert text for 1 to 5; any other
                // value, such as 0, clears the alert. A rating of 3.5 casts to 3 and picks the
                // count3 text.
                if(judgeType==2){
                    String alertString="";
                    switch ((int)rating){
                        case 1:alertString=getString(R.string.miido_honor_punish_count1_text);
                            break;
                        case 2:alertString=getString(R.string.miido_honor_punish_count2_text);
                            break;
                        case 3:alertString=getString(R.string.miido_honor_punish_count3_text);
                            break;
                        case 4:alertString=getString(R.string.miido_honor_punish_count4_text);
                            break;
                        case 5:alertString=getString(R.string.miido_honor_punish_count5_text);
                            break;
                    }
                    alertText.setText(alertString);
                }else{
                    String alertString="";
                    switch ((int)rating){
                        case 1:alertString=getString(R.string.miido_honor_reward_count1_text);
                            break;
                        case 2:alertString=getString(R.string.miido_honor_reward_count2_text);
                            break;
                        case 3:alertString=getString(R.string.miido_honor_reward_count3_text);
                            break;
                        case 4:alertString=getString(R.string.miido_honor_reward_count4_text);
                            break;
                        case 5:alertString=getString(R.string.miido_honor_reward_count5_text);
                            break;
                    }
                    alertText.setText(alertString);

                }
            }
        });





        // After setting the starting value, fires the template and tag requests up front so the
        // pickers can often open without waiting.
        prideBar.setProgress(1);
        releaseModel.loadTypeInfo(this,viewType,judgeType);
        releaseModel.loadTypeList(this,viewType);

        if(studentIds != null)
        {
            // With a preset group, the name row shows how many were chosen; for example, a set of
            // 3 ids puts "3" into the count string.
            studentNameText.setText(getString(R.string.teacher_choose_student_count, "" + studentIds.size()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ID_HONOR_JUDGE_TV_REASON:
                // With no cached templates, mark the pending open and reload; onExecute shows the
                // picker once the answer parses.
                if(reasonModel==null){
                    loadingReason=true;
                    showLoading();
                    releaseModel.loadTypeInfo(this,viewType,judgeType);
                }else{
                    showReasonDialog();
                }
                break;
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case R.id.ID_HONOR_VIEW_JUDGE_STU:
                // Request code 1. The current ids are passed so the picker can pre-tick them;
                // onActivityResult takes the new choice.
                startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids", studentIds), 1);
                break;
            case R.id.ID_RL_TAG:
                // Same pattern as the reason row: reload and open on arrival, or open at once from
                // the cache.
                if(tagModel == null)
                {
                    loadingTag = true;
                    showLoading();
                    releaseModel.loadTypeList(this, viewType);
                }
                else
                {
                    showTagDialog();
                }
                break;
            case com.galrerex.miido.lib.R.id.title_right:

                String reasonStr=reasonEdit.getText().toString().trim();
                String name="";
                // For a group, the name row text is what gets checked: it holds the names from
                // SelectStudent or the count string set at start-up.
                if(student==null){
                    name=studentNameText.getText().toString().trim();
                }else{
                    name=student.getName();
                }
                // Each check stops at the first failure with a toast. The order is target, then
                // reason, then a rating above 0.
                if(name==null||name.isEmpty()){
                    ToastUtils.show(R.string.honor_hint_stu_is_empty);
                    return;
                }
                if(reasonStr==null||reasonStr.isEmpty()){
                    ToastUtils.show(R.string.honor_hint_reason_is_empty);
                    return;
                }
                if(prideBar.getRating()<=0){
                    ToastUtils.show("豆豆数量不能为0");
                    return;
                }
                // The cast to int truncates, so a rating of 2.5 is sent as 2.
                float score=prideBar.getRating();





                // A single student sends its own id. A group sends ids joined by commas: {a, b}
                // builds "a,b," and the trailing comma is cut to give "a,b". An empty set stays ""
                // because the cut is skipped, which keeps substring from getting a negative end.
                // HashSet order is unspecified, so the id order can vary.
                String mCurStuIdsString = "";
                if(student != null)
                {
                    mCurStuIdsString = student.getMiidoid();
                }
                else
                {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String strString : studentIds)
                    {
                        stringBuffer.append(strString).append(",");
                    }

                    mCurStuIdsString = stringBuffer.toString();
                    if(!mCurStuIdsString.isEmpty())
                    {
                        mCurStuIdsString = mCurStuIdsString.substring(0, mCurStuIdsString.length() - 1);
                    }
                }

                showLoading();
                // reasonId and selectedTag are sent whether or not a template or tag was picked (0
                // and null by default).
                releaseModel.submitEvaluation(this,viewType,judgeType,mCurStuIdsString,reasonStr,(int)score,reasonId,selectedTag);
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if(this.isDialogDisabled()) return;
        // Every answer, including the start-up preloads, closes the loading indicator.
        dismissLoading();
        if(requestCode== ServiceEndpoints.evalTemplateCode){
            reasonModel=JsonUtils.fromJsonWithDefault(json, PopModel.class,new PopModel());
            // Code 0 means success. The list stays cached, and the picker opens only when the user
            // is waiting for it; otherwise the cache is cleared so the next tap retries.
            if(reasonModel.getCode()==0){
                if(loadingReason){
                    loadingReason=false;
                    showReasonDialog();
                }
            }else{
                ToastUtils.show(R.string.honor_error_get_template);
                reasonModel=null;
            }
        }else if(requestCode== ServiceEndpoints.gradeSenderCode){
            BaseModel model=JsonUtils.fromJsonWithDefault(json, BaseModel.class,new BaseModel());
            if(model.code==0){
                // judgeType 1 plays honor_good and any other value plays honor_bad; the screen
                // then closes with RESULT_OK.
                if(judgeType == 1)
                {
                    SoundPlayer.play(this.getDialogContext(), R.raw.honor_good);
                }
                else
                {
                    SoundPlayer.play(this.getDialogContext(), R.raw.honor_bad);
                }

                ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                setResult(RESULT_OK);
                finish();
            }else{
                ToastUtils.show(R.string.operation_fail);
            }
        }
        // 获取标签
        else if(requestCode == 150)
        {
            // On failure the tag cache is cleared without a message, so the next tap on the tag
            // row reloads.
            tagModel=JsonUtils.fromJsonWithDefault(json, TagModel.class,new TagModel());
            if(tagModel.getCode()==0){
                if(loadingTag){
                    loadingTag=false;
                    showTagDialog();
                }
            }else{
                tagModel=null;
            }
        }
    }

    /**
     * Needs reasonModel to be non-null. The dialog is built once and then reused; its list comes
     * from shownReasonModel, taken at build time, so later reloads do not change the items shown.
     * Only punishment mode changes the title; reward keeps the layout's own title.
     */
    private void showReasonDialog(){
        if(reasonDialog==null){
            reasonDialog=new AlertDialog.Builder(this).create();
            View view=LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog,null);
            TextView titleView=(TextView)view.findViewById(R.id.titleView);
            if(judgeType==2){
                titleView.setText(R.string.honor_punish_reason);
            }
            ListView myListView=(ListView)view.findViewById(android.R.id.list);
            shownReasonModel=reasonModel;
            myListView.setAdapter(new PopItemAdapter(this,shownReasonModel.getDatainfo()));
            myListView.setOnItemClickListener(reasonItemClick);
            // show() runs before addContentView so the AlertDialog has set up its own layout
            // first; the list view is then added to that window.
            reasonDialog.show();
            reasonDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            reasonDialog.show();
        }

    }



    AdapterView.OnItemClickListener reasonItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Stores the template id for publishing, fills the reason with the template's text and
            // places the cursor at the end of the trimmed text.
            reasonId=shownReasonModel.getDatainfo().get(position).getId();
            reasonEdit.setText(shownReasonModel.getDatainfo().get(position).getContent());
            reasonEdit.setSelection(reasonEdit.getText().toString().trim().length());
            reasonDialog.dismiss();
        }
    };
    /**
     * 显示标签选择对话框
     */
    private void showTagDialog()
    {
        // Needs tagModel to be non-null. The dialog is built once from the tag strings and reused
        // on later taps.
        if(tagDialog == null)
        {
            tagDialog=new AlertDialog.Builder(this).create();
            View view= LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog,null);
            TextView titleView=(TextView)view.findViewById(R.id.titleView);
            titleView.setText(R.string.honor_punish_tag);
            ListView myListView=(ListView)view.findViewById(android.R.id.list);
            myListView.setAdapter(new StringItemAdapter(this, tagModel.getDatainfo()));
            myListView.setOnItemClickListener(tagItemClick);
            tagDialog.show();
            tagDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            tagDialog.show();
        }
    }

    AdapterView.OnItemClickListener tagItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The chosen string becomes the tag sent on publish and is shown in the tag row.
            selectedTag = tagModel.getDatainfo().get(position);
            tagText.setText(selectedTag);
            tagDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as the SelectStudent answer, since request 1 is the only one
        // started here; the ids, class ids and joined names replace the earlier values.
        if (resultCode == RESULT_OK) {
            studentIds = (HashSet<String>) data.getSerializableExtra("ids");
            classIds = (HashSet<String>) data.getSerializableExtra("classIds");
            studentNameText.setText(data.getStringExtra("names"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the trimmed length against the limit; for example, "hello " shows
        // 5/120. Past the limit, only a toast appears and the counter keeps its last value.
        if(reasonEdit.getText().toString().trim().length() <= maxReasonLength)
        {
            inputCountText.setText(reasonEdit.getText().toString().trim().length() + "/" + maxReasonLength);
        }
        else
        {
            ToastUtils.show(R.string.honor_reason_to_max);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
