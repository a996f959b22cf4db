/*
 * Manages the goods shown in a seed's recommendation slots. It loads them by seed id and lets the
 * user edit each item's title and summary, select and delete rows, drag rows into a new order and
 * add goods through another screen, then sends the whole list back as JSON. Responses come back
 * through onExecute, keyed by request code; the goods response refills goodsList, the list the
 * adapter was built over, and then updateEditMode redraws the bars. The flags editMode and
 * dragMode decide which of the save text, edit icon, sort entry, delete bar and add button are
 * visible. Tapping a row outside edit mode first asks for a shop link, and redirectUrl is joined
 * to it when that response arrives.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.seed.adapter.SeedGoodsAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedCourseModel;
import com.galrerex.miido.wight.dslv.DragSortListView;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.dialog.EditSeedCourseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browse, edit (select and delete) and drag (reorder) are driven by two booleans, and each state
 * change goes through updateEditMode or updateDragMode so the title bar and bottom bars stay
 * consistent.
 */
public class SeedCourseSettingActivity extends TitleBaseActivity {
    private LinearLayout topTipLayout, addLayout;
    private LinearLayout deleteLayout;
    private TextView deleteCountView;
    private DragSortListView sortListView;
    private LinearLayout listNullLayout;

    private CustomDialog confirmDialog;
    private SeedGoodsAdapter courseAdapter;
    /**
     * Passing this activity to the presenter's calls is what routes their results back to
     * onExecute below.
     */
    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    /**
     * Only filled in place with clear and addAll and never reassigned, because the adapter was
     * constructed over this same instance and rows are also read from it by position.
     */
    private ArrayList<SeedCourseModel.DatainfoBean.GoodsBean> goodsList = new ArrayList<>();

    /**
     * Falls back to 0 when the start intent carries no seedId extra.
     */
    private long seedId;
    private String picture;
    /**
     * Taken from the goods response and written back as ShopId when saving, so it stays null until
     * a load has succeeded.
     */
    private String shopId;
    /**
     * Set by openShopRedirect and read only when the shop-link response comes back, so it bridges
     * the two halves of that request.
     */
    private String redirectUrl;
    private boolean editMode = false;
    private boolean dragMode = false;//是否拖拽状态

    //保存商品JSON
    private JSONObject requestJson = null;
    private JSONObject goodsJson = null;
    private JSONArray goodsJsonArray = null;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_course_setting;
    }

    /**
     * The extra keys must match those read in readIntentExtras, and requestCode comes back to the
     * caller's onActivityResult.
     */
    public static void start(Activity activity, int requestCode, long seedId, String picture) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedCourseSettingActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("picture", picture);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        initTitleBar();

        topTipLayout = (LinearLayout) findViewById(R.id.llTopTip);
        addLayout = (LinearLayout) findViewById(R.id.ll_seed_course_add);
        addLayout.setOnClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete_course);
        deleteLayout.setOnClickListener(this);
        deleteCountView = (TextView) findViewById(R.id.tv_delete_course_count);
        listNullLayout = (LinearLayout) findViewById(R.id.ll_list_null);
        sortListView = (DragSortListView) findViewById(R.id.sortList);
        sortListView.setDropListener(dropListener);
        sortListView.setRemoveListener(removeListener);
        courseAdapter = new SeedGoodsAdapter(getDialogContext(), goodsList);
        sortListView.setAdapter(courseAdapter);

        courseAdapter.setListener(new SeedGoodsAdapter.GoodsActionListener() {
            @Override
            public void onSelectChanged(SeedCourseModel.DatainfoBean.GoodsBean bean) {
                // The count is recomputed over the whole list on every change rather than adjusted
                // by one, so two selected rows show "删除(2)".
                int count = 0;
                for (SeedCourseModel.DatainfoBean.GoodsBean goodsBean : goodsList) {
                    if (goodsBean.getItemSelect()) count++;
                }
                deleteCountView.setText("删除(" + count + ")");
            }

            @Override
            public void onRemoveClick(final int position) {
                // 弹出对话框 编辑创敲文字
                EditSeedCourseDialog editSeedCourseDialog = new EditSeedCourseDialog(SeedCourseSettingActivity.this);
                editSeedCourseDialog.setListener(new EditSeedCourseDialog.SeedCourseListener() {
                    @Override
                    public void onConfirm(String title, String summary) {
                        SeedCourseModel.DatainfoBean.GoodsBean bean = goodsList.get(position);
                        if (!StringUtils.isEmpty(title)) {
                            bean.setTitle(title);
                        }
                        if (!StringUtils.isEmpty(summary)) {
                            bean.setContent(summary);
                        }
                        courseAdapter.notifyDataSetChanged();
                    }
                });
                editSeedCourseDialog.show();

            }
        });

        // Row taps open the item's shop page only outside edit mode, so selecting rows in edit
        // mode does not navigate away.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    openShopRedirect(goodsList.get(position).getUrl());
                }
            }
        });
    }

    /**
     * Moves an item by removing it and inserting it again. For from=0 and to=2 the item leaves
     * index 0, and then it is inserted at index 2 of the shortened list. from equal to to is
     * skipped.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                SeedCourseModel.DatainfoBean.GoodsBean item = (SeedCourseModel.DatainfoBean.GoodsBean) courseAdapter.getItem(from);
                courseAdapter.removeAt(from);
                courseAdapter.insertAt(item, to);
            }
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            courseAdapter.removeAt(which);
        }
    };

    /**
     * Sets the starting title bar: the edit icon is visible, and the save text is filled in but
     * hidden, so onClick can later match it against R.string.save. The "排序" sort entry stays
     * hidden until data has loaded.
     */
    private void initTitleBar() {
        titleText.setText("推荐位设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_seed_home_edit);
        titleRightText.setVisibility(View.GONE);
        titleRightText.setText(R.string.save);

        titleRightSubLayout.setVisibility(View.GONE);
        titleRightSubText.setVisibility(View.VISIBLE);
        titleRightSubText.setText("排序");
    }

    private void readIntentExtras() {
        seedId = getIntent().getLongExtra("seedId", 0);
        picture = getIntent().getStringExtra("picture");
        loadData();
    }

    private void loadData() {
        showLoading();
        seedPresenter.getBeanRecords(this, seedId);
    }

    /**
     * With goods present, edit mode shows the save text, tip and delete bar and hides the add
     * button and sort entry, while browse mode does the reverse. Both branches switch the
     * adapter's drag mode off. An empty list shows the placeholder and forces editMode back to
     * false whatever was asked.
     */
    private void updateEditMode(boolean show) {
        editMode = show;
        if (goodsList != null && goodsList.size() > 0) {
            listNullLayout.setVisibility(View.GONE);
            if (editMode) {
                titleRightSubLayout.setVisibility(View.GONE);
                titleRightIcon.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                topTipLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            } else {
                titleRightSubLayout.setVisibility(View.VISIBLE);
                titleRightIcon.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.GONE);
                topTipLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
            courseAdapter.setSelectMode(editMode);
            courseAdapter.setDragMode(false);
        } else {
            //列表为空
            listNullLayout.setVisibility(View.VISIBLE);
            topTipLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            titleRightSubLayout.setVisibility(View.GONE);
            titleRightIcon.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.GONE);
            editMode = false;
        }
    }

    /*是否拖拽状态*/
    private void updateDragMode(boolean show) {
        dragMode = show;

        if (goodsList != null && goodsList.size() > 0) {
            listNullLayout.setVisibility(View.GONE);
            if (dragMode) {
                titleRightSubLayout.setVisibility(View.GONE);
                titleRightIcon.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                courseAdapter.setSelectMode(false);
            } else {
                titleRightSubLayout.setVisibility(View.VISIBLE);
                titleRightIcon.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }

            sortListView.setDragEnabled(dragMode);
            courseAdapter.setDragMode(dragMode);
        } else {
            listNullLayout.setVisibility(View.VISIBLE);
            topTipLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            titleRightSubLayout.setVisibility(View.GONE);
            titleRightIcon.setVisibility(View.VISIBLE);
            dragMode = false;
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // The goods response replaces the whole list and records shopId. updateEditMode is then
        // called with the current mode, so a reload keeps the screen in edit mode unless the list
        // came back empty.
        if (247 == requestCode) {
            SeedCourseModel beans = JsonUtils.fromJsonWithDefault(result, SeedCourseModel.class, new SeedCourseModel());
            if (beans.getCode() == 0 && beans.getDatainfo() != null) {
                shopId = beans.getDatainfo().getShopId();
                goodsList.clear();
                if (beans.getDatainfo().getGoods() != null) {
                    goodsList.addAll(beans.getDatainfo().getGoods());
                }
                courseAdapter.notifyDataSetChanged();
                updateEditMode(editMode);
            } else {
                if (TextUtils.isEmpty(beans.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(beans.getMessage());
                }
            }
        } else if (250 == requestCode) {
            // A successful save only drops back to browse mode; the list is not reloaded from the
            // server.
            BaseModel beans = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (beans.getCode() == 0) {
                //更新数据
                updateEditMode(false);
            } else {
                if (TextUtils.isEmpty(beans.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(beans.getMessage());
                }
            }
        } else if (139001 == requestCode) {
            // The returned link gets "&redirect=" plus the URL-encoded target appended, so a
            // target containing a space becomes "+" in the query. A non-zero code shows nothing.
            BaseModelString beans = JsonUtils.fromJsonWithDefault(result, BaseModelString.class,
                    new BaseModelString());
            if (beans.getCode() == 0) {
                String url = beans.getDatainfo();
                try {
                    url = url + "&" + "redirect=" + URLEncoder.encode(redirectUrl, "UTF-8");
                    LogUtils.getLogger().log(url);
                    MiidoShopWebViewActivity.startShopWithOptions(this, "", true, url, false, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    /**
     * 登录商城后打开指定页面
     *
     * @param url 重定向url
     */
    public void openShopRedirect(String url) {
        redirectUrl = url;
        showLoading();
        //申请签名
        ((TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER)).loadHomeDataV2(this);
    }

    //提交
    private void onSubmitClick() {
        showLoading();
        seedPresenter.submitJsonThird(this, buildSaveRequest(goodsList));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                //更新信息
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                handleBack();
                break;
            case R.id.ll_delete_course:
                // The counter is reset by hand here because removing rows does not go through
                // onSelectChanged in this class.
                courseAdapter.removeSelected();
                deleteCountView.setText("删除(0)");
                break;
            case R.id.ll_seed_course_add:
                //点击添加商品
                SeedAllCourseListActivity.start(getDialogContext(), 0, seedId, goodsList, picture);
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // The save text is compared to R.string.save, the text set in edit mode.
                if (titleRightText.getVisibility() == View.VISIBLE && titleRightText.getText().toString().equals(getString(R.string.save))) {
                    onSubmitClick();
                } else {
                    //打开编辑
                    if (editMode) {
                        updateEditMode(false);
                    } else {
                        updateEditMode(true);
                    }
                }
                break;
            // Toggles drag mode on the sort entry in the title bar.
            case R.id.ID_VIEW_TITLE_RIGHT1:
                if (dragMode) {
                    updateDragMode(false);
                } else {
                    updateDragMode(true);
                }
                dragMode = !dragMode;
                break;
        }
    }

    /**
     * Returning true consumes the back key, so the default finish is replaced by handleBack's
     * prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 执行Back按钮动作
     */
    private void handleBack() {
        if (!editMode) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /*是否保存弹框*/
    private void showSaveDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        //设置点击外部取消
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                seedPresenter.submitJsonThird(SeedCourseSettingActivity.this, buildSaveRequest(goodsList));
                dialog.dismiss();
                finish();
            }
        });

        builder.setMessage("要保存当前推荐位设置吗？");
        confirmDialog = builder.create();
        //设置点击外部取消
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    //构建保存商品JSON
    private String buildSaveRequest(List<SeedCourseModel.DatainfoBean.GoodsBean> datalist) {
        goodsJsonArray = new JSONArray();
        requestJson = new JSONObject();

        try {
            requestJson.put("ShopId", shopId);
            requestJson.put("BeanId", seedId);
            requestJson.put("Picture", picture);
            for (int i = 0; i < datalist.size(); i++) {
                goodsJson = new JSONObject();
                goodsJson.put("Content", datalist.get(i).getContent());
                goodsJson.put("Id", datalist.get(i).getId());
                goodsJson.put("Picture", datalist.get(i).getPicture());
                goodsJson.put("Title", datalist.get(i).getTitle());
                goodsJson.put("Type", datalist.get(i).getType());
                goodsJson.put("Url", datalist.get(i).getUrl());
                goodsJsonArray.put(goodsJson);
            }
            requestJson.put("Goods", goodsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson.toString();
    }
}
