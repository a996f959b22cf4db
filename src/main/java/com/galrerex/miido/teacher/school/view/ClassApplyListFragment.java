package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.ClassApplyAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.ClassApplyModel;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ClassApplyListFragment extends BaseFragment2 implements ClassApplyAdapter.ApplyItemListener {

    public static int TYPE_JOIN = 1;
    public static int TYPE_TRANSFER = 2;
    private SchoolApi presenter = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    private ListView listView;
    private ClassApplyAdapter adapter;
    private int applyType;

    private View footerView;
    private boolean footerAdded;
    private PullToRefreshListView refreshListView;

    private int pageIndex = 1;
    //总数
    private int totalCount = 0;
    //列表已经加载的数量
    private int loadedCount = 0;

    private ArrayList<ClassApplyModel.ApplyEntity> applies = new ArrayList<>();
    private ClassApplyModel.ApplyEntity selectedApply = new ClassApplyModel.ApplyEntity();
    private int dealType = 0;//操作是同意还是拒绝 同意:0 拒绝:1

    @Override
    protected int getLayoutId() {
        return R.layout.class_apply_list_fragment;
    }

    @Override
    protected void initView(View view) {
        applyType = getArguments().getInt("type");
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadIfEmpty();
    }

    private void loadIfEmpty() {
        if (applies.isEmpty()) {
            refresh(true);
        }
    }

    @Override
    public void onExecute(int requestID, String responseResult) {
        if (!isDetached()) {
            dismissLoadingDialog();
            if (requestID == 259) {
                refreshListView.onRefreshComplete();
                ClassApplyModel model = JsonUtils.fromJsonWithDefault(responseResult, ClassApplyModel.class, new ClassApplyModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    if (pageIndex == 1)
                        applies.clear();
                    applies.addAll(model.getDatainfo().getRows());
                    totalCount = model.getDatainfo().getTotal();
                    loadedCount = applies.size();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                refreshList();
            } else if (requestID == 260) {
                BaseModel model = JsonUtils.fromJsonWithDefault(responseResult, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    ToastUtils.show(R.string.operation_success);
                    if (dealType == 0) {
                        applies.remove(selectedApply);
                        refreshList();
                    } else {
                        ((ClassApplyDealActivity) getActivity()).refreshPages();
                    }
                } else
                    ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    @Override
    public void onError(int requestID, VolleyError error) {
        super.onError(requestID, error);
        if (!isDetached()) {
            refreshListView.onRefreshComplete();
            refreshList();
        }
    }

    @Override
    public void onNetworkError(int requestID) {
        super.onNetworkError(requestID);
        if (!isDetached()) {
            dismissLoadingDialog();
            refreshListView.onRefreshComplete();
            refreshList();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }
        });


        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        adapter = new ClassApplyAdapter(getActivity(), applies, applyType, this);
        refreshListView.setAdapter(adapter);
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_layout, null);
        refreshListView.setEmptyView(emptyView);
    }

    public void refresh(boolean showLoading) {
        if (showLoading)
            showLoadingDialog();
        pageIndex = 1;
        requestPage(pageIndex);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        pageIndex++;
        requestPage(pageIndex);
    }

    public void requestPage(int pageIndex) {
        if (applyType == TYPE_JOIN)
            presenter.loadResultList(this, pageIndex, 0, 0);
        else if (applyType == TYPE_TRANSFER) {
            presenter.loadResultList(this, pageIndex, 1, 1);
        }
    }

    public void refreshList() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    public void updateFooter() {
        if (hasMore()) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    @Override
    public void onAgree(int position) {
        selectedApply = applies.get(position);
        if (selectedApply.getType() == 1) {
            showConfirmDialog("同意学生" + selectedApply.getStudentname() + "加入班级？", "同意后，学生家长可以进入班级群、接收您发送的学校通知等。", 0);
        } else {
            showConfirmDialog("同意学生转出班级？",
                    "同意后，学生将转出本班，进入待调班。待新班级老师将其加入班级。", 0);
        }
    }

    @Override
    public void onRefuse(int position) {
        selectedApply = applies.get(position);
        showConfirmDialog("拒绝学生加入班级？", "拒绝后，若操作有误，您可在已拒绝列表中查看，并重新同意加入。", 1);
    }

    @Override
    public void onCallPhone(int position) {
        selectedApply = applies.get(position);
        PhoneUtils.callPhone(getActivity(), selectedApply.getPhone());
    }

    private void dealApply(int type) {
        showLoadingDialog();
        dealType = type;
        presenter.submitResult(this, selectedApply.getId(), type);
    }

    private void showConfirmDialog(String title, String content, final int type) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getActivity());
        builder.setTitleVisible(true);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,
                                int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString((type == 0 ? R.string.agree : R.string.refuse)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        dealApply(type);
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
