/*
 * Shows the shop's course goods as a checkable list so the user can pick courses for one seed post
 * and submit the picks. Callers open it through start(), which passes the seed id, a picture and a
 * list of already-chosen goods. Those chosen goods count toward the limit of six, but they are
 * never added to the list rows. The list is requested once on open, and onExecute rebuilds
 * goodsList from the response and redraws the rows and footers. Checking a row updates that item's
 * flag and the title counter; tapping the right title button gathers the checked goods plus the
 * passed-in ones into one JSON request, and a successful reply sets RESULT_OK and closes the
 * screen.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedCourseChooseAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedCourseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeedAllCourseListActivity extends TitleBaseActivity {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SeedCourseChooseAdapter adapter;
    /**
     * 种草id
     */
    private long seedId;

    /**
     * 种草图片
     */
    private String seedPicture;
    /**
     * 店铺id
     */
    private String shopId;

    /**
     * 操作类
     */
    private TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    private View footerView;
    private View nullFooterView;

    /**
     * Goods chosen before this screen opened, read from the intent in initData. Each one counts
     * toward maxSize and is appended to every submission. It is null when the intent carried no
     * list.
     */
    private List<SeedCourseModel.DatainfoBean.GoodsBean> disabledSet = new ArrayList<>();

    /**
     * 点击确定时更新
     */
    private List<SeedCourseModel.DatainfoBean.GoodsBean> selectedSet = new ArrayList<>();
    /**
     * 最大选择数
     */
    private int maxSize = 6;

    /**
     * The list is cast to Serializable for the extra, so callers must pass a serializable List
     * (such as ArrayList) whose items also serialize. The result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, long seedId, List<SeedCourseModel.DatainfoBean.GoodsBean> disabledSet, String picture) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedAllCourseListActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("disabledSet", (Serializable) disabledSet);
        intent.putExtra("picture", picture);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_all_course_list_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titleText.setText("添加课程");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("完成");
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        // Both footers are inflated once here, and updateFooter only adds or removes these same
        // instances.
        footerView = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        nullFooterView = LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_all_course_list_null_footer, null);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Paging hook: when the last row becomes visible it asks for the next page, but only while
        // hasMore() is true.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        // Pull gestures are turned off, so the empty onRefresh above is not triggered by the user;
        // loading starts from initData instead.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initData() {
        seedId = getIntent().getLongExtra("seedId", 0);
        seedPicture = getIntent().getStringExtra("picture");
        // Replaces the empty default list. The cast is unchecked, and the result is null when the
        // caller passed no list, which countSelected and onClick check for.
        disabledSet = (List<SeedCourseModel.DatainfoBean.GoodsBean>) getIntent().getSerializableExtra("disabledSet");
        adapter = new SeedCourseChooseAdapter(getDialogContext(), goodsList, null == disabledSet ? 0 : disabledSet.size(), selectedSet);
        refreshListView.setAdapter(adapter);
        // Shows the counter before any data arrives, e.g. 完成(2/6) when two goods were passed in.
        updateSubmitText();
        loadData(true);

        adapter.setItemClickListener(new SeedCourseChooseAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheckChanged(CheckBox checkBox, int position, SeedCourseModel.DatainfoBean.GoodsBean currentBean) {
                toggleItemSelect(checkBox, position);
            }
        });
    }

    private void updateSubmitText() {
        titleRightText.setText("完成(" + countSelected() + "/" + maxSize + ")");
    }

    /**
     * 切换Item的选择状态
     */
    private void toggleItemSelect(CheckBox checkBox, int position) {
        // Negative positions are ignored.
        if (position >= 0) {
            goodsList.get(position).setItemSelect(checkBox.isChecked());
            adapter.notifyDataSetChanged();
            // The limit includes the pre-chosen goods. With 2 passed in and 4 rows checked the
            // total is 6, so checking a fifth row gives 7; that shows the toast and clears the
            // row's flag again.
            if (countSelected() > maxSize) {
                ToastUtil.showToast(getDialogContext(), "推荐不能超过6个");
                goodsList.get(position).setItemSelect(false);
            }
            updateSubmitText();
            // refreshView notifies the adapter again, so the row is redrawn after any revert
            // above.
            refreshView();
        }
    }

    @Override
    public void onExecute(int requestCode, String json) {
        // When isDialogDisabled() is true, the response is dropped before any view is touched.
        if (isDialogDisabled())
            return;
        dismissLoading();
        refreshListView.onRefreshComplete();
        // 248 responses are parsed as the goods list and 250 responses as a plain success or
        // failure result; other codes only stop the loading and refresh indicators.
        if (requestCode == 248) {
            SeedCourseModel model = JsonUtils.fromJsonWithDefault(json, SeedCourseModel.class, new SeedCourseModel());
            if (0 == model.getCode() && null != model.getDatainfo()) {
                // Kept from the latest list response and later sent as ShopId by buildRequestJson.
                shopId = model.getDatainfo().getShopId();

                // Page 1 replaces the rows; any other page index appends.
                if (pageIndex == 1) {
                    goodsList.clear();
                }
                if (null != model.getDatainfo().getGoods()) {
                    goodsList.addAll(model.getDatainfo().getGoods());
                }
                // Both counts are set to the list size, so hasMore() returns false after each
                // successful load and updateFooter detaches the load-more footer.
                loadedCount = goodsList.size();
                totalCount = loadedCount;
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
            refreshView();
        } else if (requestCode == 250) {
            BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (0 == model.getCode()) {
                // setResult(int) returns RESULT_OK with no data Intent to the activity that called
                // start().
                setResult(Activity.RESULT_OK);
                SeedAllCourseListActivity.this.finish();
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
            refreshView();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // super runs first, then the guard decides whether to stop the refresh indicator and
        // redraw; on an empty list, the redraw shows the empty-state footer.
        super.onError(requestCode, error);
        if (isDialogDisabled())
            return;
        refreshListView.onRefreshComplete();
        refreshView();
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isDialogDisabled())
            return;
        refreshListView.onRefreshComplete();
        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // selectedSet is rebuilt on each tap, so rows unchecked since an earlier tap are
                // not kept.
                selectedSet.clear();
                for (SeedCourseModel.DatainfoBean.GoodsBean bean : goodsList) {
                    if (bean.getItemSelect()) {
                        selectedSet.add(bean);
                    }
                }
                // Skipped if no disabled list was passed in the intent.
                if (null != disabledSet) {
                    selectedSet.addAll(disabledSet);
                }

                // With nothing checked and no pre-chosen goods, the screen closes without a
                // request, so the caller receives the default RESULT_CANCELED.
                if (selectedSet.size() > 0) {
                    showLoading();
                    seedService.submitJsonThird(SeedAllCourseListActivity.this, buildRequestJson(selectedSet));
                } else {
                    finish();
                }
        }
    }

    /**
     * Scratch objects used by buildRequestJson; each call replaces all three.
     */
    private JSONObject requestJson = null;
    private JSONObject goodsJson = null;
    private JSONArray goodsArray = null;

    /**
     * Builds a body like {"ShopId":…, "BeanId":seedId, "Picture":seedPicture, "Goods":[{Content,
     * Id, Picture, Title, Type, Url}, …]}, with one Goods entry per bean: checked rows first, then
     * pre-chosen goods. A JSONException is only printed, and whatever was put before it is still
     * returned. If shopId or seedPicture is null, JSONObject.put leaves that key out.
     */
    private String buildRequestJson(List<SeedCourseModel.DatainfoBean.GoodsBean> selectedSet) {
        goodsArray = new JSONArray();
        requestJson = new JSONObject();
        try {
            requestJson.put("ShopId", shopId);
            requestJson.put("BeanId", seedId);
            requestJson.put("Picture", seedPicture);
            for (int i = 0; i < selectedSet.size(); i++) {
                goodsJson = new JSONObject();
                goodsJson.put("Content", selectedSet.get(i).getContent());
                goodsJson.put("Id", selectedSet.get(i).getId());
                goodsJson.put("Picture", selectedSet.get(i).getPicture());
                goodsJson.put("Title", selectedSet.get(i).getTitle());
                goodsJson.put("Type", selectedSet.get(i).getType());
                goodsJson.put("Url", selectedSet.get(i).getUrl());
                goodsArray.put(goodsJson);
            }
            requestJson.put("Goods", goodsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson.toString();
    }

    /**
     * Rows shown by the adapter. They are filled only by 248 responses and read by countSelected,
     * toggleItemSelect and the submit step.
     */
    private ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goodsList = new ArrayList<>();
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int totalCount = 0;

    /**
     * Always restarts from page 1; clearBackground only decides whether the loading dialog is
     * shown.
     */
    public void loadData(boolean clearBackground) {
        if (clearBackground) {
            showLoading();
        }
        pageIndex = 1;
        requestGoodsPage(pageIndex);
    }

    private int countSelected() {
        int selectedCount = 0;
        for (SeedCourseModel.DatainfoBean.GoodsBean bean : goodsList) {
            if (bean.getItemSelect()) {
                selectedCount++;
            }
        }
        // Pre-chosen goods add to the count even though they are not rows.
        int disabledCount = null == disabledSet ? 0 : disabledSet.size();
        return selectedCount + disabledCount;
    }

    /**
     * True while fewer rows are loaded than totalCount. Both start at 0, so this is false before
     * the first response.
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        pageIndex++;
        requestGoodsPage(pageIndex);
    }

    /**
     * @param page 从1开始
     */
    public void requestGoodsPage(int page) {
        seedService.getSchoolInfo(this);
    }

    /**
     * These flags track whether each footer is attached, so updateFooter never adds the same view
     * twice or removes one that is absent.
     */
    private boolean footerShown = false;
    private boolean nullFooterShown = false;

    /**
     * Does nothing when isDialogDisabled() is true; otherwise it redraws the rows and then fixes
     * the footers.
     */
    public void refreshView() {
        if (isDialogDisabled())
            return;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    /**
     * A non-empty list shows at most the load-more footer, and only while hasMore() is true. An
     * empty list swaps it for the empty-state footer, so after each call at most one of the two is
     * attached.
     */
    public void updateFooter() {
        if (goodsList != null && goodsList.size() > 0) {
            if (nullFooterShown) {
                listView.removeFooterView(nullFooterView);
                nullFooterShown = false;
            }
            if (hasMore()) {
                if (!footerShown) {
                    listView.addFooterView(footerView);
                    footerShown = true;
                }
            } else {
                if (footerShown) {
                    listView.removeFooterView(footerView);
                    footerShown = false;
                }
            }
        } else {
            if (footerShown) {
                listView.removeFooterView(footerView);
                footerShown = false;
            }
            if (!nullFooterShown) {
                listView.addFooterView(nullFooterView);
                nullFooterShown = true;
            }
        }
    }
}
