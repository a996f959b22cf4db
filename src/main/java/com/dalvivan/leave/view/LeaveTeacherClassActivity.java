/*
 * Lets a user pick one of the classes they are teacher of and shows that class's leave screen as a
 * fragment. onAfterCreate sets up the views and then requests the class list with this activity as
 * the callback. onExecute parses the reply, keeps only the classes flagged with isteacher equal to
 * 1, selects the entry at selectedIndex and puts a new LeaveTeacherFragment in the container.
 * Choosing another entry from the drop-down list updates the selection and replaces the fragment.
 */
package com.dalvivan.leave.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaveTeacherClassActivity extends TitleBaseActivity {

    RelativeLayout rootLayout;

    TextView classText;
    ListView classListView;
    View categoryContent;
    View classTab;

    /**
     * The factory's module is cast to AppraiseApi; its response arrives through onExecute.
     */
    AppraiseApi appraiseService= (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);
    ClassListAdapter classAdapter;
    private boolean categoryShown=false;
    //登录用户管理的班级
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> teacherClasses = new ArrayList<>();

    private AppraiseModel appraiseModel = null;
    /**
     * Index into teacherClasses, not into the full class list. It starts at 0, so the first class
     * the user teaches is shown after loading.
     */
    private int selectedIndex=0;//记录班主任列表项

    private String selectedClassId;//选中的班级ID
    private String selectedClassName;//选中的班级名称

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        titleText.setText("请假管理");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        initViews();
        initList();
    }


    private void initViews() {
        rootLayout=(RelativeLayout)findViewById(R.id.rl_all);

        classText = (TextView) this.findViewById(R.id.ID_TV_CLASS_TEXT);
        classListView=(ListView)this.findViewById(R.id.ID_LV_CATEGORY);

        categoryContent = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        classListView = (ListView) this.findViewById(R.id.ID_LV_CATEGORY);
        // Tapping the empty area outside the list closes the drop-down.
        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);
        categoryContent.setVisibility(View.GONE);

        classTab=this.findViewById(R.id.ID_VIEW_CLASS_TAB);
        classTab.setOnClickListener(this);
    }

    private void initList() {
        classAdapter=new ClassListAdapter();
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the entry already selected only closes the list; the fragment is not
                // rebuilt.
                if (selectedIndex == position) {
                    hideCategory();
                    return;
                }
                selectedIndex = position;
                hideCategory();

                updateSelectedClass();

                showLeaveFragment();
            }
        });

        // No reply has arrived yet at this point, so this returns early without changing anything.
        updateSelectedClass();

        appraiseService.fetchAppraiseItems(this);
    }

    private void showCategory() {
        categoryContent.setVisibility(View.VISIBLE);
        classTab.setSelected(true);
        categoryShown = true;
    }

    private void hideCategory() {
        categoryContent.setVisibility(View.GONE);
        classTab.setSelected(false);
        categoryShown = false;
    }

    private void updateSelectedClass() {
        // Returns without changes when selectedIndex is outside the filtered list, which also
        // covers an empty list.
        if (appraiseModel == null||teacherClasses == null) {
            return;
        }
        if (teacherClasses.size() <= selectedIndex) {
            return;
        }
        String className=teacherClasses.get(selectedIndex).getName();
        classText.setText(className);

        selectedClassId=teacherClasses.get(selectedIndex).getClassid();
        selectedClassName=teacherClasses.get(selectedIndex).getName();

    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_teacher_class_activity;
    }

    @Override
    public void onExecute(int code, String responseBody) {
        if (this.isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Only replies carrying this endpoint code are handled. A zero result code with an empty
        // class list does nothing, and a non-zero code shows a failure toast.
        if (code == ServiceEndpoints.attendTotalInfoCode) {
            appraiseModel = JsonUtils.fromJsonWithDefault(responseBody, AppraiseModel.class, new AppraiseModel());
            if (appraiseModel.getCode() == 0) {
                if (appraiseModel.getDatainfo().getClasses().size() > 0) {
                    loadTeacherClasses();

                    updateSelectedClass();

                    showLeaveFragment();
                }
            }else
                ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_CLASS_TAB:
                toggleCategory();
                break;
            case R.id.ID_VIEW_EMPTY:
                hideCategory();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
        }
    }

    private void toggleCategory() {
        if (categoryShown) {
            hideCategory();
        } else {
            showCategory();
        }
    }

    /**
     * Rebuilds the filtered list from scratch. For classes flagged 1, 0 and 1, two entries remain,
     * in their original order. With none left, the whole layout is hidden and a toast is shown.
     */
    public void loadTeacherClasses(){
        teacherClasses.clear();
        AppraiseModel.DatainfoEntity.ClassesEntity classesEntity;
        for(int i=0;i<appraiseModel.getDatainfo().getClasses().size();i++){
            classesEntity=appraiseModel.getDatainfo().getClasses().get(i);
            if( classesEntity.getIsteacher()==1)
                teacherClasses.add(appraiseModel.getDatainfo().getClasses().get(i));
        }
        classAdapter.notifyDataSetChanged();

        if(teacherClasses==null || teacherClasses.size()<=0){
            ToastUtils.show("您不是班主任，无法进行请假管理");
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new fragment on every call, with the selected class's id and name stored under the
     * same keys that LeaveTeacherActivity.start puts in its intent. The fragment replaces whatever
     * the container held.
     */
    private void showLeaveFragment() {
        if(appraiseModel==null)
            return;
        Fragment fragment=new LeaveTeacherFragment();
        Bundle bundle=new Bundle();
        bundle.putString("class_id",selectedClassId);
        bundle.putString("class_name",selectedClassName);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.replace(R.id.ID_VIEW_CONTAIN,fragment);
        transaction.commit();
    }

    /**
     * Reads teacherClasses directly, so after the list is refilled, notifyDataSetChanged must be
     * called for the drop-down to show the change. Row views are reused when one is passed in.
     */
    class ClassListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return teacherClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return teacherClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(LeaveTeacherClassActivity.this.getDialogContext());
                view = inflater.inflate(R.layout.list_item_category, null);
            }
            TextView categoryView = (TextView) view.findViewById(R.id.ID_TV_CATE);
            categoryView.setText(teacherClasses.get(position).getName());
            return view;
        }
    }
}
