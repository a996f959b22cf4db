/*
 * Second step of asking or editing a question: it takes the title, description, images, edit flag,
 * question id and a comma-joined tag string from the intent built by start, lets the user pick up
 * to five tags, and submits everything. Selected tags live in two parallel collections that every
 * add and remove path updates together before refreshTagViews redraws the chip row. Server replies
 * all arrive in onExecute, dispatched by task id: one fills the tag grid, one adds a returned tag,
 * and the submit replies post an EventBus event, set RESULT_OK and finish. initViews must run
 * before initData, which touches the adapter and chip container.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.ChooseTagAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.AnswerTagModel;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.gridview.MiidoGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 创建提问（2/2）
 */
public class CreateQuestionTwoActivity extends TitleBaseActivity {

    /**
     * Horizontal strip wrapping tagContainer; refreshTagViews scrolls it to the right edge after a
     * chip is appended.
     */
    HorizontalScrollView tagScrollView;
    private ViewGroup tagContainer;
    private MiidoGridView tagGridView;
    private ChooseTagAdapter tagAdapter;
    private Dialog addTagDialog;

    /**
     * Calls made through this object pass this activity as the callback, so their replies come
     * back through onExecute.
     */
    private AnswerApi answerManager = (AnswerApi) ModuleFactory
            .getModule(ModuleType.ANSWER);

    /**
     * Ordered selection used for the chip row and for the comma-joined string sent on submit; the
     * grid click handler caps it at five entries.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * Mirror of selectedTags, passed to ChooseTagAdapter so the grid can mark selected items;
     * after any change notifyDataSetChanged must be called or the grid shows stale state.
     */
    private HashSet<String> selectedTagSet = new HashSet<String>();
    /**
     * Backing list of the tag grid, rebuilt from the category reply and extended when a new tag
     * name comes back from the server.
     */
    private ArrayList<String> allTags = new ArrayList<String>();

    /**
     * Title, description and images are carried unchanged from the first step and only sent on
     * submit.
     */
    private String title;
    private String description;
    private ArrayList<ImageModel> imageList = new ArrayList<ImageModel>();

    /**
     * Chooses updateQuestion over createQuestion on submit and switches the title text; questionId
     * is only read when this is true and defaults to 0.
     */
    private boolean isEdit = false;
    private int questionId = 0;

    /**
     * Started for result, so the caller receives RESULT_OK after a successful submit; questionTags
     * is a comma-separated string, e.g. "a,b", which initData splits into two preselected tags.
     */
    public static void start(Activity context, int requestCode, String title, String des, ArrayList<ImageModel> listDataImage,boolean isEdit, int questionId, String questionTags){

        Intent intent = new Intent();
        intent.setClass(context, CreateQuestionTwoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("des", des);
        intent.putExtra("listDataImage", listDataImage);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionTags", questionTags);
        context.startActivityForResult(intent, requestCode);

    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_question_two;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The status bar is styled before the base setup runs; initViews then creates the adapter
        // and finds the chip container that initData relies on.
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        tagContainer = (ViewGroup) findViewById(R.id.ID_GROUP);
        tagScrollView = (HorizontalScrollView) findViewById(R.id.ID_SCROLLVIEW);
        tagGridView = (MiidoGridView) findViewById(R.id.gridViewTag);

        tagAdapter = new ChooseTagAdapter(getDialogContext(), allTags,
                selectedTagSet);
        tagGridView.setAdapter(tagAdapter);

        tagGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // the last grid item opens the dialog for a new tag
                        if (position == tagAdapter.getCount() - 1) {
                            // The cap is checked before the dialog opens, so with five tags
                            // selected no new tag can be requested.
                            if (selectedTags.size() >= 5) {
                                ToastUtils.show("最多添加5个标签");
                                return;
                            }
                            showAddTagDialog();
                        } else {
                            // Any other position indexes straight into allTags, so the adapter's
                            // item order must match allTags.
                            String tag = allTags.get(position);
                            // Tapping a selected tag deselects it: the set entry goes first, then
                            // the first equal entry in selectedTags; no scroll is needed because a
                            // chip disappears.
                            if (selectedTagSet.contains(tag)) {
                                selectedTagSet.remove(tag);
                                tagAdapter.notifyDataSetChanged();
                                for (int i = 0; i < selectedTags.size(); ++i) {
                                    if (tag.equals(selectedTags.get(i))) {
                                        selectedTags.remove(i);
                                        break;
                                    }
                                }
                                refreshTagViews(false);
                            } else {
                                // The cap only guards adding, so deselecting still works with five
                                // tags; the new chip goes to the end, hence the scroll to the
                                // right.
                                if (selectedTags.size() >= 5) {
                                    ToastUtils.show("最多添加5个标签");
                                    return;
                                }
                                selectedTagSet.add(tag);
                                tagAdapter.notifyDataSetChanged();
                                selectedTags.add(tag);
                                refreshTagViews(true);
                            }
                        }
                    }
                });
    }

    private void initTitleBar() {
        titleText.setText("添加提问");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("发布");
    }

    private void initData() {

        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("des");
        // imageList is only replaced when the extra is present; otherwise it stays empty and an
        // empty list is serialized on submit.
        if (getIntent().getSerializableExtra("listDataImage")!= null) {
            imageList.clear();
            imageList.addAll((ArrayList<ImageModel>) getIntent().getSerializableExtra("listDataImage"));
        }

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            titleText.setText("修改提问");
            questionId = getIntent().getIntExtra("questionId", 0);
            String questionTags = getIntent().getStringExtra("questionTags");

            if (!TextUtils.isEmpty(questionTags)) {
                // Entries are taken as they are, without trimming, and the five-tag cap from the
                // grid handler is not applied to them.
                String[] tags = questionTags.split(",");
                for (int i = 0; i < tags.length; ++i) {
                    selectedTagSet.add(tags[i]);
                    selectedTags.add(tags[i]);
                }
                refreshTagViews(false);
                tagAdapter.notifyDataSetChanged();
            }
        } else {
            titleText.setText("添加提问");
        }

        // The loading indicator shown here is dismissed at the top of onExecute when the reply
        // arrives.
        showLoading();
        answerManager.getCategories(this);
    }

    @Override
    public void onExecute(int taskId, String json) {
        // When isDialogDisabled reports true the reply is dropped entirely, including
        // dismissLoading.
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();

        // Success needs code 0 and non-null datainfo; allTags is then rebuilt from each bean's
        // title. Otherwise the server message is shown, or the generic failure string when that
        // message is empty.
        if (taskId == 252) {
            AnswerTagModel baseModel = JsonUtils.fromJsonWithDefault(json,
                    AnswerTagModel.class, new AnswerTagModel());
            if (baseModel.getCode() == 0 && baseModel.getDatainfo() != null) {
                allTags.clear();

                for(AnswerTagModel.DatainfoBean bean : baseModel.getDatainfo()){
                    allTags.add(bean.getTitle());
                }

                tagAdapter.notifyDataSetChanged();
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        } else if (taskId == 253) {
            BaseModelString baseString = JsonUtils.fromJsonWithDefault(json,
                    BaseModelString.class, new BaseModelString());
            // The returned string is selected only if not already in the set, and appended to
            // allTags only if no equal entry exists, so the same name returned twice never
            // duplicates a chip or grid item.
            if (baseString.getCode() == 0 && baseString.getDatainfo() != null) {
                if (!selectedTagSet.contains(baseString.getDatainfo())) {
                    selectedTagSet.add(baseString.getDatainfo());
                    selectedTags.add(baseString.getDatainfo());
                    refreshTagViews(true);
                }

                boolean isExist = false;
                for (int i = 0; i < allTags.size(); ++i) {
                    if (baseString.getDatainfo().equals(allTags.get(i))) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    allTags.add(baseString.getDatainfo());
                    tagAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.isEmpty(baseString.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseString.getMessage());
            }
        } else if (taskId == 254) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
                    BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // Event value 60000 is the one MyQuestionAnswerActivity's handler reacts to by
                // finishing itself.
                EventBus.getDefault().post(new MiidoEventBus(
                        60000, ""));
                ToastUtils.show("提问成功");

                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        } else if (taskId == 255) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
                    BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // This branch posts 60001, which MyQuestionAnswerActivity's handler does not
                // match, so that screen stays open after an edit.
                EventBus.getDefault().post(new MiidoEventBus(
                        60001, ""));
                ToastUtils.show("修改成功");

                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            // Submitting requires at least one selected tag.
            if (selectedTags.size() <= 0) {
                ToastUtils.show("请选择标签");
            } else {
                showLoading();

                // Tags are joined with a trailing comma that is then cut off, e.g. ["a","b"] gives
                // "a,b," and then "a,b".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedTags.size(); ++i) {
                    sb.append(selectedTags.get(i));
                    sb.append(",");
                }
                String tags = sb.toString();
                if (!TextUtils.isEmpty(tags)) {
                    tags = tags.substring(0, tags.length() - 1);
                }
                String imgesJson = JsonUtils.toJson2(imageList);

                if (isEdit) {
                    answerManager.updateQuestion(CreateQuestionTwoActivity.this,
                            title, description, tags, imgesJson, questionId);
                } else {
                    answerManager.createQuestion(CreateQuestionTwoActivity.this,
                            title, description, tags, imgesJson);
                }
            }
        }
    }

    /**
     * Rebuilds every chip from selectedTags and tags each with its current index, so
     * tagClickListener can remove by position and indices stay correct after any removal. The
     * scroll is posted 100 ms later so the new chip is laid out before fullScroll measures the
     * content.
     */
    private void refreshTagViews(boolean isScrollToEnd) {
        tagContainer.removeAllViews();

        if (selectedTags != null && selectedTags.size() > 0) {
            float totalWidth = 0;
            for (int i = 0; i < selectedTags.size(); ++i) {
                View view = LayoutInflater.from(this).inflate(
                        R.layout.item_answer_choose_tag_top, tagContainer,
                        false);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(selectedTags.get(i));

                totalWidth += tv_name.getPaint().measureText(
                        selectedTags.get(i))
                        + AppUtils.dpToPx(getDialogContext(), 12.0F);

                view.setOnClickListener(tagClickListener);
                view.setTag(i);
                tagContainer.addView(view);
            }
        }

        if (isScrollToEnd) {

            tagScrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tagScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);

        }
    }

    /**
     * Removes the set entry by looking up the string at the chip's index, then removes from the
     * list by index (the int overload), then rebuilds so the remaining chips get fresh indices;
     * e.g. chips [a,b,c], tapping b (index 1) leaves [a,c] tagged 0 and 1.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();

            selectedTagSet.remove(selectedTags.get(position));
            tagAdapter.notifyDataSetChanged();
            selectedTags.remove(position);
            refreshTagViews(false);
        }
    };

    private void showAddTagDialog() {
        // A new dialog is built on each call; the input uses a length filter built with 5, and the
        // content view is added after show().
        addTagDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.answer_add_tag_dialog, null);

        final EditText editTag = (EditText) root.findViewById(R.id.editTag);
        // An AlertDialog built without its own view sets FLAG_ALT_FOCUSABLE_IM, which keeps the
        // soft keyboard from appearing; clearing it on tap and again 300 ms after showing lets the
        // EditText bring up the keyboard.
        editTag.setFilters(TextInputFilters.getLengthFilters(5));
        editTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addTagDialog != null) {
                    addTagDialog.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });

        Button dialogExit = (Button) root.findViewById(R.id.dialogExit);
        dialogExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addTagDialog != null) {
                    addTagDialog.dismiss();
                }
            }
        });

        Button dialogNext = (Button) root.findViewById(R.id.dialogNext);
        dialogNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A name that is blank after trimming leaves the dialog open; otherwise the dialog
                // closes, loading is shown and the trimmed name is sent, with the reply handled in
                // onExecute.
                if (editTag.getText().toString().trim().length() <= 0) {
                    ToastUtils.show("请输出标签名称");
                    return;
                }
                if (addTagDialog != null) {
                    addTagDialog.dismiss();
                }

                showLoading();

                answerManager.searchQuestions((ResultCallback) getDialogContext(), editTag
                        .getText().toString().trim());
            }
        });

        // With cancel and outside-touch disabled, only the two buttons close the dialog.
        addTagDialog.setCancelable(false);
        addTagDialog.setCanceledOnTouchOutside(false);
        addTagDialog.show();
        addTagDialog.addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editTag.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (addTagDialog != null) {
                    addTagDialog.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        }, 300);
    }
}
