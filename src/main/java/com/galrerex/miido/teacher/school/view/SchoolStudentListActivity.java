/*
 * Picks recipients from classes and their students, storing every choice in the shared
 * SelectionCache singleton rather than in this activity. Class rows come from the cache and are
 * loaded from the server only when the cache holds none. Each class's students are fetched lazily
 * the first time its group is expanded. Selection is provisional: the confirm button commits it,
 * while the title back button or the back key restores the last confirmed state, and a caller such
 * as SchoolMedalSendActivity then reads the outcome from the cache.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.SchoolStudentExpandableAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;
import com.galrerex.miido.teacher.school.model.ClassStudentModel;
import com.galrerex.miido.teacher.school.model.SchoolClassModel;
import com.util.JsonUtils;

import java.util.List;

public class SchoolStudentListActivity extends TitleBaseActivity {

    /**
     * Request codes that onExecute uses to tell the class list response apart from a class detail
     * response.
     */
    private static final int REQUEST_LOAD_ROLE_LIST_ID = 0xc2;
    private static final int REQUEST_LOAD_CLASS_DETAIL_ID = 0xc3;
    private SchoolApi schoolDataService = (SchoolApi) ParentModuleFactory
            .getParentModule(ModuleType.SCHOOLMASTER);
    private ExpandableListView groupList;
    private SchoolStudentExpandableAdapter adapter;
    private List<SchoolClassModel.DatainfoBean> classes;
    private TextView selectAllView;

    /**
     * Mode flag read from the intent. It is passed to the adapter and also picks the title, the
     * confirm label and the empty-selection prompt.
     */
    private boolean canChooseGroup = false;
    /**
     * Index of the class whose students were last requested; the detail response is stored under
     * this position.
     */
    private int groupPosition;

    public static void start(Activity activity, boolean canChooseGroup, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SchoolStudentListActivity.class);
        intent.putExtra("canChooseGroup", canChooseGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_student_list_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        // The cache is reset this way before initList reads its classes, so the list is built on
        // the state this call leaves.
        SelectionCache.getInstance().revertSelection();

        // Defaults to true when the extra is missing, although start always supplies it.
        canChooseGroup = getIntent().getBooleanExtra("canChooseGroup", true);
        initViews();
        initList();
    }

    private void initViews() {
        initTitleBar();
        groupList = (ExpandableListView) findViewById(R.id.groupList);
        selectAllView = (TextView) findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(this);
        // The tag holds the current select-all state as a Boolean; onClick reads and flips it, and
        // refreshSelectAllState rewrites it.
        selectAllView.setTag(false);
    }

    private void initTitleBar() {
        if (canChooseGroup) {
            titleText.setText("发布对象");
        } else {
            titleText.setText("颁发对象");
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.ok);

    }

    private void initList() {
        updateConfirmButton();
        // The adapter and both listeners below share this list reference taken from the cache.
        classes = SelectionCache.getInstance().getClasses();
        adapter = new SchoolStudentExpandableAdapter(getDialogContext(), classes, canChooseGroup);
        groupList.setAdapter(adapter);
        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SchoolClassModel.DatainfoBean classModel = classes.get(groupPosition);
                SchoolClassModel.DatainfoBean.StudentBean student = classModel.getStudent().get(childPosition);
                // The key joins class id and miido id with a colon, so the same student in two
                // classes counts as two entries and cannot clash with a bare class id key.
                String idKey = classModel.getClassid() + ":" + student.getMiidoid();
                // A tap toggles the student. A present key is removed; an absent key is added with
                // a ChoosePersonModel whose first argument is 1, whereas the class-wide entries
                // added in selectAll use 0.
                if (SelectionCache.getInstance().containsPerson(idKey)) {
                    SelectionCache.getInstance().removePerson(idKey);
                } else {
                    ChoosePersonModel person = new ChoosePersonModel(1, classModel.getClassid(), classModel.getClassname(), student.getMiidoid(), student.getName(), student.getNickname());
                    SelectionCache.getInstance().addPerson(idKey, person);
                }
                // Refreshes the check marks and the counted confirm label after each toggle.
                adapter.notifyDataSetChanged();
                updateConfirmButton();
                return false;
            }
        });

        groupList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                SchoolClassModel.DatainfoBean classModel = classes.get(groupPosition);
                // Students are requested only for a class that has none yet, so expanding an
                // already loaded class again sends nothing.
                if (classModel.getStudent().size() <= 0) {
                    showLoadingCancelable(false);
                    // The response is matched to this class through this field, not through
                    // anything in the response itself.
                    SchoolStudentListActivity.this.groupPosition = groupPosition;
                    schoolDataService.loadClassDetail((ResultCallback) getDialogContext(), classes.get(groupPosition).getClassid());
                }
            }
        });
        adapter.notifyDataSetChanged();

        loadClassesIfEmpty();
    }

    public void loadClassesIfEmpty() {
        // Covers both a null list and an empty one. If the cache already holds classes from an
        // earlier visit, no request is sent.
        if (classes == null || classes.size() <= 0) {
            showLoading();
            schoolDataService.loadRoleList(this);
        }
    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();

        if (REQUEST_LOAD_ROLE_LIST_ID == requestCode) {
            SchoolClassModel classMessage = JsonUtils.fromJsonWithDefault(responseString,
                    SchoolClassModel.class, new SchoolClassModel());
            // A successful but empty class list leaves the cache unchanged; the adapter is
            // refreshed either way.
            if (classMessage.getCode() == 0 && classMessage.getDatainfo() != null) {
                if (classMessage.getDatainfo().size() > 0) {
                    SelectionCache.getInstance().setClasses(classMessage.getDatainfo());
                }

                adapter.notifyDataSetChanged();
            } else if (TextUtils.isEmpty(classMessage.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(classMessage.getMessage());
            }
        } else if (REQUEST_LOAD_CLASS_DETAIL_ID == requestCode) {
            ClassStudentModel message = JsonUtils.fromJsonWithDefault(responseString,
                    ClassStudentModel.class, new ClassStudentModel());
            if (message.getCode() == 0 && message.getDatainfo() != null) {
                if (message.getDatainfo().size() > 0) {
                    // Stores the students under the class index saved when the group was expanded.
                    SelectionCache.getInstance().setClassStudents(groupPosition, message.getDatainfo());
                }

                adapter.notifyDataSetChanged();
            } else if (TextUtils.isEmpty(message.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(message.getMessage());
            }
        }
    }

    private void exit() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Rolls back unconfirmed edits before leaving; returning true stops the base class
                // from handling the key as well.
                SelectionCache.getInstance().restoreConfirmed();
                exit();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                // The title back button rolls back unconfirmed edits, as the hardware back key
                // does.
                SelectionCache.getInstance().restoreConfirmed();
                exit();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Both modes require at least one entry, whether a single student or a whole
                // class; only the prompt text differs.
                if (canChooseGroup) {
                    if (SelectionCache.getInstance().getSelectedPersons().size() <= 0) {
                        ToastUtils.show(R.string.teacher_search_please_select);
                        return;
                    }
                } else {
                    if (SelectionCache.getInstance().getSelectedPersons().size() <= 0) {
                        ToastUtils.show(R.string.teacher_search_please_select_student);
                        return;
                    }
                }

                // Commit makes the current choices the confirmed state that a later back press
                // restores to. No intent result is set.
                SelectionCache.getInstance().commitSelection();
                exit();
                break;
            case R.id.tv_select_all:
                // Flips the state stored in the tag: false becomes true and selects every class,
                // and true becomes false and removes every class entry.
                boolean selectAll = !((Boolean) v.getTag());
                selectAll(selectAll);
                adapter.notifyDataSetChanged();
                refreshSelectAllState();
                break;
            default:
                break;
        }
    }

    /**
     * Works only on class-level entries keyed by the bare class id; student entries keyed as
     * "classid:miidoid" are neither added nor removed.
     */
    private void selectAll(boolean selectAll) {
        SelectionCache cache = SelectionCache.getInstance();
        List<SchoolClassModel.DatainfoBean> classes = cache.getClasses();
        SchoolClassModel.DatainfoBean clazz;
        for (int i = 0; i < classes.size(); i++) {
            clazz = classes.get(i);
            String classIdKey = clazz.getClassid();
            if (selectAll) {
                ChoosePersonModel person = new ChoosePersonModel(0, clazz.getClassid(),
                        clazz.getClassname());
                cache.addPerson(classIdKey, person);
            } else {
                cache.removePerson(classIdKey);
            }
        }
    }

    public void refreshSelectAllState() {
        // Starts as true, so when there are no classes at all, the label shows the deselect text
        // and the tag becomes true.
        boolean selectAll = true;
        SelectionCache cache = SelectionCache.getInstance();
        List<SchoolClassModel.DatainfoBean> classes = cache.getClasses();
        for (int i = 0; i < classes.size(); i++) {
            String classId = classes.get(i).getClassid();
            // Only class-level keys count, so selecting every student of a class one by one does
            // not mark that class as selected.
            if (!cache.containsPerson(classId)) {
                selectAll = false;
                break;
            }
        }
        if (selectAll) {
            selectAllView.setText("取消全选");
        } else {
            selectAllView.setText("全选");
        }
        selectAllView.setTag(selectAll);
    }

    private void updateConfirmButton() {
        if (canChooseGroup) {
            titleRightText.setText(R.string.ok);
        } else {
            // In this mode the label shows the entry count; for example, 3 entries give the label
            // followed by "(3)".
            if (SelectionCache.getInstance().getSelectedPersons().size() > 0) {
                titleRightText.setText("确定(" + SelectionCache.getInstance().getSelectedPersons().size() + ")");
            } else {
                titleRightText.setText(R.string.ok);
            }
        }
    }
}
