/*
 * Hosts the notice screen, whose two drop-downs pick a category (sent notices or sent homework)
 * and a class. On creation it asks the appraise API for the class list. Once a reply with code 0
 * and at least one class arrives, it fills both header labels and swaps a new NoticeListFragment
 * into the container. Tapping a header opens one shared drop-down list filled with that header's
 * items. Picking a different row stores the new index and rebuilds the fragment; picking the
 * current row, or tapping the empty area, just closes the drop-down. The publish button opens the
 * publish screen with the current category index.
 */
package com.dalvivan.grade.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.app.request.ServiceEndpoints;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TeachersNoticeActivity extends TitleBaseActivity {

    private View tabView;
    private View noticeCateView;
    private View classCateView;
    private TextView noticeTextView;
    private TextView classNameView;
    private ListView categoryListView;
    private CategoryAdapter categoryAdapter;
    // 分类下拉区域
    private View cateContentView;
    /**
     * Backing list for whichever drop-down is open; loadCategory refills it each time a header is
     * chosen.
     */
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> categoryItems = new ArrayList<>();

    // 通知分类
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> noticeCategories = new ArrayList<>();
    // 班级模型
    private AppraiseModel appraiseModel = null;

    private AppraiseApi appraiseApi = (AppraiseApi)  ParentModuleFactory.getParentModule(ModuleType.RAISE);
    // 选择分类状态
    private int selectedCate = -1;
    // 通知选择索引
    private int noticeIndex = 0;
    // 班级选择索引
    private int classIndex = 0;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teachers_notice;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initTitleBar();
        initViews();
        initCategory();
        // With no class data yet, a loading indicator is shown and the class list is requested;
        // the reply arrives in onExecute.
        if (appraiseModel == null) {
            showLoadingCancelable(false);
            appraiseApi.fetchAppraiseItems(this);
        } else if (appraiseModel.getDatainfo().getClasses().size() > 0) {
            showHeaderText();
            showNoticeFragment();
        }
    }

    private void initTitleBar() {
        titleText.setText("通知");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
    }

    private void initViews() {
        tabView = findViewById(R.id.ID_VIEW_TAB);
        noticeCateView = findViewById(R.id.ID_VIEW_NOTICE_CATE);
        classCateView = findViewById(R.id.ID_VIEW_CLASS_CATE);

        noticeTextView = (TextView) findViewById(R.id.ID_TV_NOTICE_TEXT);
        classNameView = (TextView) findViewById(R.id.ID_TV_CLASS_NAME);

        noticeCateView.setOnClickListener(this);
        classCateView.setOnClickListener(this);

        categoryListView = (ListView) findViewById(R.id.ID_LV_CATEGORY);

        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);
        cateContentView = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        cateContentView.setVisibility(View.GONE);
    }

    private void initCategory() {
        noticeCateView.setSelected(false);
        classCateView.setSelected(false);

        noticeCategories.clear();
        // The total of -100 marks these rows as category entries, which CategoryAdapter draws in
        // the left label view instead of the right one.
        noticeCategories.add(new AppraiseModel.DatainfoEntity.ClassesEntity(getString(R.string.teacher_notice_sended), -100));
        noticeCategories.add(new AppraiseModel.DatainfoEntity.ClassesEntity(getString(R.string.teacher_homework_sended), -100));
        categoryAdapter = new CategoryAdapter();
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is read against the index of the open drop-down. Tapping the
                // current choice closes the drop-down without reloading.
                if (selectedCate == R.id.ID_VIEW_NOTICE_CATE) {
                    if (noticeIndex == position) {
                        resetSelection();
                        return;
                    }
                    noticeIndex = position;
                } else if (selectedCate == R.id.ID_VIEW_CLASS_CATE) {
                    if (classIndex == position) {
                        resetSelection();
                        return;
                    }
                    classIndex = position;
                }
                // 选择变化才刷新通知
                resetSelection();
                showHeaderText();
                showNoticeFragment();
            }
        });
        // 隐藏标签栏
        tabView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_NOTICE_CATE:
            case R.id.ID_VIEW_CLASS_CATE:
                selectCategory(v.getId());
                break;
            case R.id.ID_VIEW_EMPTY:
                resetSelection();
                break;

            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Passes the current category index, 0 for notices or 1 for homework, to the
                // publish screen.
                NoticePublishActivity.launch(this, noticeIndex);
                break;
        }
    }

    private void showHeaderText() {
        // Needs appraiseModel loaded with classIndex in range; it is only reached after a check
        // that at least one class exists.
        noticeTextView.setText(noticeCategories.get(noticeIndex).getName());
        classNameView.setText(appraiseModel.getDatainfo().getClasses().get(classIndex).getName());
    }

    /**
     * Both highlights are cleared first. Tapping the header that is already open closes it, while
     * tapping the other header moves the highlight and refills the shared list.
     */
    private void selectCategory(int id) {
        noticeCateView.setSelected(false);
        classCateView.setSelected(false);

        if (selectedCate == id) {
            resetSelection();
        } else {
            switch (id) {
                case R.id.ID_VIEW_NOTICE_CATE:
                    noticeCateView.setSelected(true);
                    break;
                case R.id.ID_VIEW_CLASS_CATE:
                    classCateView.setSelected(true);
                    break;
            }
            selectedCate = id;
            loadCategory(id);
        }
    }

    private void resetSelection() {
        selectedCate = -1;
        cateContentView.setVisibility(View.GONE);
        noticeCateView.setSelected(false);
        classCateView.setSelected(false);
    }

    /**
     * The list is filled before it is shown, so the drop-down never appears with the other
     * header's items.
     */
    private void loadCategory(int id) {
        categoryItems.clear();
        switch (id) {
            case R.id.ID_VIEW_NOTICE_CATE:
                categoryItems.addAll(noticeCategories);
                break;
            case R.id.ID_VIEW_CLASS_CATE:
                // Until appraiseModel has loaded, the class drop-down opens empty.
                if (appraiseModel != null) {
                    categoryItems.addAll(appraiseModel.getDatainfo().getClasses());
                }
                break;
        }
        categoryAdapter.notifyDataSetChanged();
        cateContentView.setVisibility(View.VISIBLE);
    }

    private void showNoticeFragment() {
        // The chosen class filters the list; before the classes have arrived it is not filtered.
        String classId = appraiseModel != null && appraiseModel.getCode() == 0 && appraiseModel.getDatainfo().getClasses().size() > classIndex
                ? appraiseModel.getDatainfo().getClasses().get(classIndex).getClassid() : "";
        // 0 - 已发送的通知  1 - 已发送的作业
        int viewType = 0;
        // Maps index 0 to view type 0 and index 1 to view type 1. Any other index returns without
        // replacing the fragment.
        if (noticeIndex == 0) {
            viewType = 0;
        } else if (noticeIndex == 1) {
            viewType = 1;
        } else {
            return;
        }
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("view_type", viewType);
        bundle.putString("class_id", classId);
        fragment.setArguments(bundle);

        // replace discards the previous fragment, so each change of category or class starts a new
        // list from page 1.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ID_VIEW_CONTAIN, fragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK rebuilds the fragment, so the list reloads with the
        // current choices.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            showNoticeFragment();
        }
    }

    @Override
    public void onExecute(int flgID, String jString) {
        if (!isDialogDisabled()) {
            dismissLoading();
            // appraiseModel is replaced for any flgID before the endpoint check. A reply that
            // cannot be parsed gives a fresh AppraiseModel instead of null.
            appraiseModel = JsonUtils.fromJsonWithDefault(jString, AppraiseModel.class, new AppraiseModel());
            if (flgID == ServiceEndpoints.attendTotalInfoCode) {
                if (appraiseModel.getCode() == 0) {
                    // 验证班级数量
                    if (appraiseModel.getDatainfo().getClasses().size() > 0) {
                        showHeaderText();
                        showNoticeFragment();
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categoryItems.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getDialogContext()).inflate(R.layout.list_item_tab_category, null);
            }
            TextView labelView = (TextView) convertView.findViewById(R.id.ID_TV_CATE_LEFT);
            TextView cateView = (TextView) convertView.findViewById(R.id.ID_TV_CATE_RIGHT);
            AppraiseModel.DatainfoEntity.ClassesEntity entity = categoryItems.get(position);
            // Category rows (total -100) show only the left label; class rows show only the right
            // text. Both visibilities are set on every call because a recycled row may come from
            // the other kind.
            if (entity.getTotal() == -100) {
                labelView.setVisibility(View.VISIBLE);
                cateView.setVisibility(View.INVISIBLE);
                labelView.setText(entity.getName());
            } else {
                labelView.setVisibility(View.GONE);
                cateView.setVisibility(View.VISIBLE);
                cateView.setText(entity.getName());
            }
            return convertView;
        }
    }
}
