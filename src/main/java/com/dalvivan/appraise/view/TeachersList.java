/*
 * Lets the user pick teachers for an appraisal from an alphabetical list of the school's teachers.
 * onAfterCreate reads the appraisal model from the Intent and requests the teachers for the school
 * id saved in UserSession. onExecute passes a successful reply to bindTeachers, which sorts the
 * entries by pinyin and preselects those already on the appraisal. bindTeachers also marks the
 * first entry for each initial letter as a header and records its position for the letter sidebar.
 * The Done button submits the selected ids, and a successful sendNoticeCode reply closes the
 * screen.
 */
package com.dalvivan.appraise.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.adapter.TeacherListAdapter;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.teachersModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TeachersList extends ErrorHandlingActivity {
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private View titleRightLayout;
    private TextView titleRightText;
    private TextView titleText;
    private ListView listView;
    private TeacherListAdapter adapter;
    private AppraiseInfoModel appraiseInfo;
    private LetterListView letterList;
    private AppraiseApi appraiseApi = (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);
    private teachersModel teachersData;
    /**
     * Maps an uppercase initial letter to the index of the first teacher with that initial in the
     * sorted list; for the sort names "chen", "li" and "liu" it holds C→0 and L→1. It is rebuilt
     * on each bind.
     */
    private HashMap<String, Integer> positionIndex = new HashMap<>();

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * The model travels as a Serializable extra, and appraiseId is read back only when submitting.
     */
    public static void start(AppraiseInfoActivity mContext, AppraiseInfoModel datainfo, String id) {
        Intent intent = new Intent(mContext, TeachersList.class);
        intent.putExtra("datas", datainfo);
        intent.putExtra("appraiseId", id);
        mContext.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tearchlist_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        titleText = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setOnClickListener(this);
        titleText.setText(R.string.teacher_select_teacher);
        titleRightLayout = findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleRightText.setText(com.galrerex.miido.lib.R.string.done);
        listView = (ListView) findViewById(R.id.tearchlist);
        letterList = (LetterListView) findViewById(R.id.ID_LETTER_VIEW);
        letterList.setOnTouchingLetterChangedListener(new LetterListView.LetterTouchListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                Integer position = positionIndex.get(letter);
                // Letters with no teacher have no entry in the map, so touching them leaves the
                // list where it is.
                if (position != null) {
                    listView.setSelection(position);
                }
            }
        });
        appraiseInfo = (AppraiseInfoModel) getIntent().getSerializableExtra("datas");
        // The adapter gets the teachers list itself, so bindTeachers can refill it in place; until
        // the reply arrives, the list is empty.
        adapter = new TeacherListAdapter(this, teachers);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadTeachers();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                StringBuffer stringBuffer = new StringBuffer();
                // Selected ids are each followed by a comma, so picking teachers 3 and 7 sends
                // "3,7,"; trim removes only whitespace, so the trailing comma stays.
                for (int i = 0; i < teachers.size(); i++) {
                    if (teachers.get(i).isSelected()) {
                        stringBuffer.append(teachers.get(i).getId());
                        stringBuffer.append(",");
                    }
                }
                if (!TextUtils.isEmpty(stringBuffer.toString().trim())) {
                    showLoading();
                    appraiseApi.submitTeacherIds(this, stringBuffer.toString().trim(), getIntent().getStringExtra("appraiseId"));
                } else {
                    // With nothing selected the buffer is empty, and a toast asks the user to
                    // choose instead of submitting.
                    ToastUtils.show(R.string.teacher_hint_not_select_tea);
                }
                break;
        }
    }

    private void loadTeachers() {
        showLoading();
        // The school id is the one TeachersClassManagerListActivity stores after loading the
        // classes.
        appraiseApi.fetchSchoolTeachers(this, UserSession.getSchoolId());
    }

    @Override
    public void onExecute(int requestId, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Teacher-list replies are matched by setClassTeacherCode; a non-zero code leaves the list
        // as it was, with no message.
        if (ServiceEndpoints.setClassTeacherCode == requestId) {
            teachersData = JsonUtils.fromJsonWithDefault(response, teachersModel.class, new teachersModel());
            if (teachersData.getCode() == 0) {
                // Teachers already attached to the appraisal come from the launch Intent and
                // decide which rows start selected.
                bindTeachers(appraiseInfo.getDatainfo().getTeachers(), teachersData.getDatainfo());
            }
        }

        // Submission replies are matched by sendNoticeCode; success closes the screen, and failure
        // shows the server message or a generic one.
        if (ServiceEndpoints.sendNoticeCode == requestId) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.code == 0) {
                ToastUtils.show(R.string.teacher_set_success);
                finish();
            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }
    }

    private void bindTeachers(List<AppraiseInfoModel.DatainfoEntity.TeachersEntity> teachersEntities, List<teachersModel.DatainfoEntity> datainfoEntities) {
        // Sort keys must be set before sorting, because both the comparator and the header check
        // read sortName.
        for(int i = 0; i < datainfoEntities.size(); i++){
            teachersModel.DatainfoEntity teacherInfo = datainfoEntities.get(i);
            String pinyin = CommonUtils.toPinyin(teacherInfo.getName());
            teacherInfo.setSortName(pinyin);
        }
        // Sorting happens in place on the reply's own list, so the indexes below refer to the
        // sorted order.
        Collections.sort(datainfoEntities, sortComparator);
        teachers.clear();
        positionIndex.clear();
        for (int i = 0; i < datainfoEntities.size(); i++) {
            teachersModel.DatainfoEntity datainfoEntity = datainfoEntities.get(i);
            if (teachersEntities.size() > 0) {
                // Each entry is compared by id with every preselected teacher; a match marks it
                // selected, and further matches change nothing.
                for (int j = 0; j < teachersEntities.size(); j++) {
                    if (teachersEntities.get(j).getId().equals(datainfoEntity.getId())) {
                        datainfoEntity.setSelected(true);
                    }
                }
            }
            //首字母与前一项不同时，标记为分组标题并记录位置
            int before = i - 1 >= 0 ? i - 1 : 0;
            String beforeF = " ";
            if (i != 0) {
                beforeF = datainfoEntities.get(before).getSortName();
            }

            // Initials are compared after upper-casing, so "li" and "Liu" share group L; each sort
            // name must be non-empty for charAt(0).
            if (beforeF.toUpperCase().charAt(0) != datainfoEntity.getSortName().toUpperCase().charAt(0)) {
                String label = datainfoEntity.getSortName().toUpperCase().charAt(0) + "";
                // Only group-first entries are given type 1 here; the rest keep whatever type the
                // parsed reply set.
                datainfoEntity.setType(1);
                positionIndex.put(label, i);
            }
            teachers.add(datainfoEntity);
        }
        // One notify after the loop redraws the list with all selections and headers at once.
        adapter.notifyDataSetChanged();
    }


    private List<teachersModel.DatainfoEntity> teachers = new ArrayList<>();
    /**
     * Compares sort names with String.compareTo, which orders by character code, so a sort name
     * starting with "Z" comes before one starting with "c"; only the header check upper-cases.
     */
    Comparator<teachersModel.DatainfoEntity> sortComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            teachersModel.DatainfoEntity s = (teachersModel.DatainfoEntity) lhs;
            teachersModel.DatainfoEntity e = (teachersModel.DatainfoEntity) rhs;
            return s.getSortName().compareTo(e.getSortName());
        }
    };

}
