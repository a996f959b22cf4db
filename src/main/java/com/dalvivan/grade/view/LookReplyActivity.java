/*
 * Lists who has read, not read, replied to or not replied to one notice, filtered by class and by
 * tab. onAfterCreate wires two radio groups and shows the one that fits isCall: unread and read
 * tabs for 0, and unread, not-replied and replied tabs for 1. It then requests the reply data.
 * onExecute stores the model, makes the first class the default filter and checks the unread tab,
 * and that tab's listener runs filterReplies. filterReplies rebuilds four per-state lists, updates
 * the tab counts and refills displayList for the adapter. Tapping a row opens
 * GuardiansPhoneActivity, and a class picked in ReplyChooseClassActivity comes back through
 * onActivityResult, which filters again.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.NoticeReplyAdapter;
import com.dalvivan.grade.api.GradeRequest;
import com.dalvivan.grade.model.NoticeReplyModel;

import java.util.ArrayList;
import java.util.List;

public class LookReplyActivity extends TitleBaseActivity {
    /**
     * Obtained from the module factory by module type and cast. Its response arrives in onExecute
     * under request code 159.
     */
    private GradeRequest noticeService = (GradeRequest) ParentModuleFactory.getParentModule(ModuleType.GRADE);
    /**
     * A null or empty selectedClassName turns the class filter off in filterReplies.
     */
    private String noticeId, noticeTitle, selectedClassName;
    private NoticeReplyAdapter replyAdapter;
    private NoticeReplyModel noticeReplyModel;
    private RadioGroup readRadioGroup, replyRadioGroup;
    private RadioButton readNoRadio, readRadio, notReadRadio, notReplyRadio, replyRadio;
    private RelativeLayout chooseStudentLayout;
    private TextView chooseClassView, titleView;
    private ListView replyListView;
    private int isCall;
    /**
     * The four per-state lists are cleared and rebuilt on every filterReplies call from the latest
     * model and class.
     */
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> unreadList = new ArrayList<>();
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> readList = new ArrayList<>();
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> notRepliedList = new ArrayList<>();
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> repliedList = new ArrayList<>();
    /**
     * Given to the adapter at creation and only changed in place, never reassigned. Row taps index
     * it by position.
     */
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> displayList = new ArrayList<>();

    public static void start(Activity activity, String id, String title, int isCall) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("isCall", isCall);
        intent.setClass(activity, LookReplyActivity.class);
        // Started without a result request. This screen reports nothing back to its caller.
        activity.startActivity(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        titleText.setText(R.string.teacher_look_reply_read);

        titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);

        readRadioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_READ);
        // Both groups call filterReplies with the checked id. The switch there picks the list by
        // id alone, so it does not matter which group fired.
        readRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                filterReplies(checkedId);
            }
        });
        readNoRadio = (RadioButton) findViewById(R.id.ID_RB_READ_NO);
        readRadio = (RadioButton) findViewById(R.id.ID_RB_READ);

        replyRadioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_REPLY);
        replyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               filterReplies(checkedId);
            }
        });
        notReadRadio = (RadioButton) findViewById(R.id.ID_RB_NOT_READ);
        notReplyRadio = (RadioButton) findViewById(R.id.ID_RB_NOT_REPLY);
        replyRadio = (RadioButton) findViewById(R.id.ID_RB_REPLY);

        chooseStudentLayout = (RelativeLayout) findViewById(R.id.ID_RL_CHOOSE_STUDENT);
        chooseStudentLayout.setOnClickListener(this);
        chooseClassView = (TextView) findViewById(R.id.ID_TV_CHOOSE_CLASS);

        replyListView = (ListView) findViewById(R.id.ID_LIST_VIEW);
        replyAdapter = new NoticeReplyAdapter(this, displayList);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Forwards the tapped row's name, miidoid, the notice id and isCall.
                // GuardiansPhoneActivity uses the notice id to mark the notice read.
                GuardiansPhoneActivity.start(getDialogContext(), displayList.get(i).getName(), displayList.get(i).getMiidoid(), noticeId, isCall);
            }
        });

        noticeId = getIntent().getStringExtra("id");
        noticeTitle = getIntent().getStringExtra("title");
        // A missing extra gives 0, which selects the read/unread layout below.
        isCall = getIntent().getIntExtra("isCall", 0);

        titleView.setText(noticeTitle);

        // Only the group that fits isCall is made visible, and onExecute, filterReplies and
        // onActivityResult all branch on the same test.
        if (isCall == 1) { // 点名发送
            readRadioGroup.setVisibility(View.GONE);
            replyRadioGroup.setVisibility(View.VISIBLE);
        } else { // 普通发送
            readRadioGroup.setVisibility(View.VISIBLE);
            replyRadioGroup.setVisibility(View.GONE);
        }

        // The loader is dismissed in onExecute when the response arrives.
        showLoading();
        noticeService.loadNoticeReplies(this, noticeId);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_reply;
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled() is true, the response is ignored completely, including
        // dismissing the loader.
        if (!isDialogDisabled()) {
            dismissLoading();

            // Only request code 159 is handled here. Responses with other codes are ignored after
            // the loader is dismissed.
            if (requestCode == 159) {
                noticeReplyModel = JsonUtils.fromJsonWithDefault(result, NoticeReplyModel.class, new NoticeReplyModel());
                if (noticeReplyModel.getCode() == 0 && noticeReplyModel.getDatainfo() != null) {

                    // The first class name becomes the default filter. When the list is empty the
                    // chooser is hidden, and selectedClassName keeps its previous value, which is
                    // null on the first load, so every entry is shown.
                    if (noticeReplyModel.getDatainfo().getClassNames().size() > 0) {
                        selectedClassName = noticeReplyModel.getDatainfo().getClassNames().get(0);

                        chooseStudentLayout.setVisibility(View.VISIBLE);
                        chooseClassView.setText(selectedClassName);
                    } else {
                        chooseStudentLayout.setVisibility(View.GONE);
                    }

                    // Checking a button fires the group's change listener, and that is what runs
                    // the first filterReplies. Without this call the list stays empty until the
                    // user taps a tab.
                    if (isCall == 1) { // 点名发送
                        replyRadioGroup.check(R.id.ID_RB_NOT_READ);
                    } else { // 普通发送
                        readRadioGroup.check(R.id.ID_RB_READ_NO);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_RL_CHOOSE_STUDENT:
                // Hands the full class name list to the chooser. The choice comes back in
                // onActivityResult.
                ReplyChooseClassActivity.start(LookReplyActivity.this, noticeReplyModel.getDatainfo().getClassNames());
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    private void filterReplies(int checkedId) {
        // Returns until a model with a payload is loaded, so a tab checked before the response
        // arrives has no effect.
        if (noticeReplyModel == null || noticeReplyModel.getDatainfo() == null) {return;}

        // 根据选择的班级筛选
        if (TextUtils.isEmpty(selectedClassName)) {
            // With no class selected, each per-state list takes every entry of its source list.
            unreadList.clear();
            unreadList.addAll(noticeReplyModel.getDatainfo().getWdList());

            readList.clear();
            readList.addAll(noticeReplyModel.getDatainfo().getYdList());

            notRepliedList.clear();
            notRepliedList.addAll(noticeReplyModel.getDatainfo().getWqrList());

            repliedList.clear();
            repliedList.addAll(noticeReplyModel.getDatainfo().getYqrList());
        } else {
            // Otherwise an entry is kept only if its className exactly equals the selected name.
            // For example, if wdList has three entries and two of them have className "Class 1",
            // selecting "Class 1" leaves unreadList with those two.
            unreadList.clear();
            for (NoticeReplyModel.DatainfoBean.ReplyListBean bean : noticeReplyModel.getDatainfo().getWdList()) {
                if (bean.getClassName().equals(selectedClassName)) {
                    unreadList.add(bean);
                }
            }

            readList.clear();
            for (NoticeReplyModel.DatainfoBean.ReplyListBean bean : noticeReplyModel.getDatainfo().getYdList()) {
                if (bean.getClassName().equals(selectedClassName)) {
                    readList.add(bean);
                }
            }

            notRepliedList.clear();
            for (NoticeReplyModel.DatainfoBean.ReplyListBean bean : noticeReplyModel.getDatainfo().getWqrList()) {
                if (bean.getClassName().equals(selectedClassName)) {
                    notRepliedList.add(bean);
                }
            }

            repliedList.clear();
            for (NoticeReplyModel.DatainfoBean.ReplyListBean bean : noticeReplyModel.getDatainfo().getYqrList()) {
                if (bean.getClassName().equals(selectedClassName)) {
                    repliedList.add(bean);
                }
            }
        }

        // 刷新按钮数字
        if (isCall == 1) { // 点名发送
            // The counts come from the filtered lists, so they follow the selected class. In this
            // layout the read count is not shown.
            notReadRadio.setText(getString(R.string.notice_title_not_read, unreadList.size()));
            notReplyRadio.setText(getString(R.string.notice_title_not_reply, notRepliedList.size()));
            replyRadio.setText(getString(R.string.notice_title_reply, repliedList.size()));
        } else { // 普通发送
            // In this layout the not-replied and replied counts are not shown.
            readNoRadio.setText(getString(R.string.notice_title_not_read, unreadList.size()));
            readRadio.setText(getString(R.string.notice_title_read, readList.size()));
        }

        // 根据tab选择填充list
        displayList.clear();
        // ID_RB_READ_NO and ID_RB_NOT_READ both show unreadList. An id that matches no case, such
        // as -1 when no button is checked, leaves displayList empty.
        switch (checkedId) {
            case R.id.ID_RB_READ_NO:
                displayList.addAll(unreadList);
                break;
            case R.id.ID_RB_READ:
                displayList.addAll(readList);
                break;
            case R.id.ID_RB_NOT_READ:
                displayList.addAll(unreadList);
                break;
            case R.id.ID_RB_NOT_REPLY:
                displayList.addAll(notRepliedList);
                break;
            case R.id.ID_RB_REPLY:
                displayList.addAll(repliedList);
                break;
        }
        // The adapter is redrawn from displayList, which was just refilled in place.
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK is handled. The chosen name is read from the
        // "className" extra, and the current tab of the visible group is filtered again, so the
        // user stays on the same tab.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                selectedClassName = data.getStringExtra("className");
                chooseClassView.setText(selectedClassName);
                if (isCall == 1) { // 点名发送
                    filterReplies(replyRadioGroup.getCheckedRadioButtonId());
                } else { // 普通发送
                    filterReplies(readRadioGroup.getCheckedRadioButtonId());
                }
            }
        }
    }
}
