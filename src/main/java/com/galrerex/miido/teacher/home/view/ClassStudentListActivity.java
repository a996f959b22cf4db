/*
 * Loads the students of the class whose id is passed in and returns the student the user taps. The
 * list comes from loadClassInfo, and the reply is matched in onExecute by studentClassCode. Each
 * student gets a short name made from the pinyin of the first character of their name after
 * punctuation and spaces are removed, and the list is sorted by that short name. Tapping a row
 * ends the activity with RESULT_OK and the extras "id" and "name".
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.adapter.StudentClassAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.StudentClassModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择班级学生
 */
public class ClassStudentListActivity extends TitleBaseActivity {
    private TeacherHomeApi teacherModel=(TeacherHomeApi)ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    private ListView listView;
    private List<StudentClassModel.DatainfoBean> students = new ArrayList<StudentClassModel.DatainfoBean>();
    private StudentClassAdapter studentAdapter;
    private String classId;


    /**
     * 启动
     *
     * @param activity
     */
    public static void launch(Activity activity,String classId,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ClassStudentListActivity.class);
        intent.putExtra("classId",classId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_student_list_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initList();
    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initTitleBar() {
        titleText.setText("选择学生");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initList() {
        // classId has to be set before loadStudents runs, because the request sends it.
        classId = getIntent().getStringExtra("classId");
        studentAdapter = new StudentClassAdapter(getDialogContext(), students);
        listView.setAdapter(studentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller reads these two extras, keyed "id" and "name", from the result
                // intent.
                intent.putExtra("id",students.get(position).getMiidoid());
                intent.putExtra("name",students.get(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }

        });
        loadStudents();
    }

    public void loadStudents() {
        showLoading();
        teacherModel.loadClassInfo(this,classId);
    }

    @Override
    public void onExecute(int reqcode, String response) {
        // Replies are dropped when isDialogDisabled() returns true; otherwise the loading
        // indicator is dismissed before the reply is parsed.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (ApiUrls2.studentClassCode==reqcode) {
                StudentClassModel model=JsonUtils.fromJsonWithDefault(response, StudentClassModel.class, new StudentClassModel());
                // Code 0 with a non-null list replaces all rows, even when the list is empty;
                // otherwise the server message is shown in a toast, or a generic failure text when
                // the message is empty.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    students.clear();
                    if (model.getDatainfo().size() > 0) {
                        students.addAll(model.getDatainfo());
                    }
                    for (StudentClassModel.DatainfoBean vo : students) {
                        try {
                            // For example, "(Anna)" is reduced to "Anna", and its first character
                            // "A" is passed to toPinyin; a name that is null or that becomes empty
                            // after stripping throws here and gets "Z".
                            vo.setShortName(CommonUtils.toPinyin(vo.getName().replaceAll(punctuationRegex,"").trim().charAt(0) + ""));
                        } catch (Exception e) {
                            vo.setShortName("Z");
                        }
                    }
                    // The sort uses String.compareTo, so the order is by character code and
                    // case-sensitive.
                    Collections.sort(students, shortNameComparator);
                    studentAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }


    /**
     * The character class matches ASCII and full-width punctuation, the hyphen, whitespace, the
     * asterisk and the underscore; each match is removed before the first character is taken.
     */
    private String punctuationRegex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，·、？\\-\\s*_]";
    /**
     * Every short name is non-null here, because the loop in onExecute assigns one to each student
     * before sorting.
     */
    private Comparator<StudentClassModel.DatainfoBean> shortNameComparator = new Comparator<StudentClassModel.DatainfoBean>() {
        @Override
        public int compare(StudentClassModel.DatainfoBean o1, StudentClassModel.DatainfoBean o2) {
            return o1.getShortName().compareTo(o2.getShortName());
        }
    };
}
