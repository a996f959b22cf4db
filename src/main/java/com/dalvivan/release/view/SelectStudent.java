/*
 * Shows the teacher's classes and their students in a list with pinned class headers, lets the
 * user tick students one by one or a whole class at once, and returns the choice. The student
 * request is made on create; its answer, handled in onExecute, is flattened by fillStudents into
 * entities, with any ids passed in as "ids" pre-ticked. The adapter reports each toggle to
 * onSelect, which keeps every class header's count and all-selected flag in step with its
 * students. Done returns the ticked students' ids, their class ids and their comma-joined names as
 * RESULT_OK.
 */
package com.dalvivan.release.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.hb.views.PinnedSectionListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.StudentPinnedAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.StudentEntity;
import com.dalvivan.release.model.StudentListModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectStudent extends ErrorHandlingActivity implements StudentPinnedAdapter.OnStudentSelectListener {
    private LinearLayout titleLeft;
    private TextView titleName;
    private ImageView titleLeftImage;
    private View titleRight;
    private TextView titleRightText;
    private PinnedSectionListView studentList;
    private StudentPinnedAdapter adapter;
    private EvaluateApi releaseModel;
    private StudentListModel studentListModel;
    /**
     * Ids to pre-tick, copied from the incoming set; it becomes null when no "ids" extra was
     * passed.
     */
    private List<String> selectedIds=new ArrayList<>();

    /**
     * Flat rows the adapter draws: type 0 is a class header, type 1 a student and type 2 a spacer
     * between classes.
     */
    private List<StudentEntity> entities=new ArrayList<>();





    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectstudent_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        releaseModel = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);
        titleLeft= (LinearLayout)findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleName=(TextView)findViewById(R.id.title_name);
        titleName.setText(R.string.teacher_select_stu);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);
        titleLeftImage=(ImageView)findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleRight= findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRightText=(TextView)findViewById(R.id.title_righttex);
        titleRightText.setText(com.galrerex.miido.lib.R.string.done);

        studentList=(PinnedSectionListView) findViewById(R.id.selectLists);
        adapter=new StudentPinnedAdapter(this,entities,this);
        studentList.setAdapter(adapter);

        HashSet<String> ids = (HashSet<String>) getIntent().getSerializableExtra("ids");
        selectedIds = ids == null ? null : new ArrayList<>(ids);


        releaseModel.loadUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.galrerex.miido.lib.R.id.title_left:
                this.finish();
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                List<String> studentNames=new ArrayList<>();
                HashSet<String> studentIds=new HashSet<>();
                HashSet<String> classIds=new HashSet<>();
                // Only ticked student rows count. Each class id is found through the student's
                // class index, and the sets drop duplicates, so two students from the same class
                // give one class id.
                for(int i=0;i<entities.size();i++)
                {
                  StudentEntity entity=entities.get(i);
                    if(entity.getType()==1&&entity.isSelect())
                    {
                      studentIds.add(entity.getMiidoid());
                      classIds.add(studentListModel.getDatainfo().get(entity.getClassIndex()).getClassid());
                      studentNames.add(entity.getName());
                    }
                }
                // At least one student must be ticked before the screen can return.
                if(studentIds.size()<=0)
                {
                    ToastUtils.show(R.string.teacher_hint_not_select_stu);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("ids", studentIds);
                intent.putExtra("classIds", classIds);
                // Names are comma-joined and shown in the caller's name row, which the caller also
                // checks for emptiness.
                intent.putExtra("names", TextUtils.join(",", studentNames));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onSelect(StudentEntity entity,int i) {
        StudentListModel.DatainfoEntity datainfoEntity=studentListModel.getDatainfo().get(i);
        if(entity.getType()==0){
            for(int index=0;index<datainfoEntity.getStudent().size();index++){
                datainfoEntity.getStudent().get(index).setSelect(entity.isSelect());
            }
            entity.setSelected(entity.isSelect()?entity.getTotal():0);
        }else if(entity.getType()==1){
            int selectTotal=0;
            for(int index=0;index<datainfoEntity.getStudent().size();index++) {
                if(datainfoEntity.getStudent().get(index).isSelect()){
                    selectTotal++;
                }
            }
            entities.get(entity.getClassItemIndex()).setSelected(selectTotal);
            if(selectTotal==datainfoEntity.getStudent().size()){
                entities.get(entity.getClassItemIndex()).setSelect(true);
            }else{
                entities.get(entity.getClassItemIndex()).setSelect(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if(this.isDialogDisabled()) return;
        dismissLoading();
        if(ServiceEndpoints.teacherStudentCode==requestCode){
            studentListModel= JsonUtils.fromJsonWithDefault(json, StudentListModel.class,new StudentListModel());
            // An empty class list only shows an error, and the list stays empty.
            if(studentListModel.getDatainfo().size()>0) {
                fillStudents(studentListModel);
            }else{
                Toast.makeText(this,R.string.teacher_error_get_student,Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Two classes of 3 and 2 students give: header 0, students 1–3 (classItemIndex 0), spacer 4,
     * header 5, students 6–7 (classItemIndex 5). classIndex points back into studentListModel for
     * class ids, and classItemIndex points at the header row in entities.
     */
    private void fillStudents(StudentListModel studentListModel){
        for(int index=0;index<studentListModel.getDatainfo().size();index++){
            StudentListModel.DatainfoEntity datainfoEntity=studentListModel.getDatainfo().get(index);
            int tempIndex=entities.size();
            // type 0: class header row
            StudentEntity item=new StudentEntity(0,index,datainfoEntity.getClassname(),null);
            item.setTotal(datainfoEntity.getStudent().size());
            entities.add(item);
            int selectTotal=0;
            for(int i=0;i<datainfoEntity.getStudent().size();i++){
                StudentEntity student=datainfoEntity.getStudent().get(i);
                student.setType(1);
                student.setClassIndex(index);
                student.setClassItemIndex(tempIndex);
                if(selectedIds != null)
                {
                    // Each match ticks the student and adds to the class count. The incoming ids
                    // come from a set, so a student matches at most once.
                    for(int j = 0; j < selectedIds.size(); j++)
                    {
                        if(student.getMiidoid().equals(selectedIds.get(j)))
                        {
                            student.setSelect(true);
                            selectTotal++;
                        }
                    }
                }

                entities.add(student);
            }
            item.setSelected(selectTotal);
            // The header is ticked only when every student matched; the check for more than 0
            // keeps an empty class from showing as fully selected.
            if(selectTotal>0&&(selectTotal==datainfoEntity.getStudent().size())){
                item.setSelect(true);
            }
            // A spacer follows every class except the last.
            if(index<studentListModel.getDatainfo().size()-1){
                entities.add(new StudentEntity(2,0,"",""));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
