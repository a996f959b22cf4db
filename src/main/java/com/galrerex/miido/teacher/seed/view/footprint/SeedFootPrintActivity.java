/*
 * Shows a paged pull-to-refresh list of SeedCategoryItemModel entries fetched through
 * footprintService.getPageList. loadData sets pageNumber (1 on reset, otherwise one more) and
 * raises loadingPage before each request; replies with action code 311 fill footprints in
 * onExecute, taking hasMore from the server's next-page flag, while onError and onNetworkError
 * roll back through onPageFailed. loadingPage and hasMore together gate the last-item listener, so
 * it starts no load-more while a request is pending.
 */
package com.galrerex.miido.teacher.seed.view.footprint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.ListBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.android.volley.VolleyError;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.seed.adapter.shop.SeedCategoryAdapter;
import com.galrerex.miido.seed.bean.footprint.FootPrintBaseModel;
import com.galrerex.miido.seed.bean.footprint.SeedCategoryItemModel;
import com.galrerex.miido.seed.request.SeedRequest;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SeedFootPrintActivity extends ListBaseActivity {

    private List<SeedCategoryItemModel> footprints;
    private SeedCategoryAdapter adapter;
    /**
     * True from loadData until a reply, or a failure with code 311, arrives; the last-item
     * listener checks it.
     */
    private boolean loadingPage;

    public SeedFootPrintActivity(){
        footprints = new ArrayList<SeedCategoryItemModel>();
    }
    /**
     * Field initializer that runs before the constructor body; loadData passes this activity to
     * getPageList.
     */
    SeedRequest footprintService = (SeedRequest) ModuleFactory.getModule(ModuleType.SEEDNEW);


    @Override
    protected int getHeaderLayoutRes() {
        return 0;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_title_and_pull;
    }

    @Override
    public void onExecute(int actionCode, final String message) {
        // The loading indicator, pull state and loadingPage are reset for any reply, whatever its
        // action code, before the 311 check.
        dismissLoading();
        pullRefreshList.onRefreshComplete();
        loadingPage = false;

        if(actionCode == 311){
            FootPrintBaseModel model = JsonUtils.fromJsonWithDefault(message, FootPrintBaseModel.class, new FootPrintBaseModel());
            // Only code 0 with a non-null item list counts as success; anything else takes the
            // failure branch.
            if(model.getCode() == 0 && model.getDatainfo().getItems() !=null){
                // Page 1 replaces the list; later pages append.
                if (pageNumber == 1) {
                    footprints.clear();
                }
                footprints.addAll(model.getDatainfo().getItems());
                // Whether more pages exist comes from the server's isHasNextPage flag, not from a
                // row count.
                hasMore = model.getDatainfo().isHasNextPage();
            }else {
                // Steps back the page that loadData advanced so the next load asks for it again.
                if (pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                }
                if(TextUtils.isEmpty(model.getMessage()))
                    ToastUtils.show(R.string.operation_fail);
                else
                    ToastUtils.show(model.getMessage());
            }

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            updateFooter(false, false);
        }

    }

    @Override
    public void onError(int actionCode, VolleyError error) {
        super.onError(actionCode, error);
        onPageFailed(actionCode);
    }

    @Override
    public void onNetworkError(int actionCode) {
        super.onNetworkError(actionCode);
        onPageFailed(actionCode);
    }

    // A failed page is requested again on the next load, and load-more is not left blocked.
    private void onPageFailed(int actionCode) {
        // Only the page request's code rolls back; e.g. pageNumber 3 fails and becomes 2, so the
        // next load-more asks for 3 again, while page 1 stays 1.
        if (actionCode == 311) {
            loadingPage = false;
            if (pageNumber > 1) {
                pageNumber = pageNumber - 1;
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        // The first page is loaded with the loading indicator before the pull and last-item
        // listeners are attached.
        loadData(true, true);
        bindRefreshListeners();
    }

    private void bindRefreshListeners() {
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads page 1 without the loading indicator.
                loadData(true, false);
            }
        });
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // When the last item is visible the next page is requested, if there is one and no
                // request is running.
                if (!hasMore || loadingPage) {
                    return;
                }
                loadData(false, false);
            }
        });
    }

    private void loadData(final boolean reset, final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        if (reset) {
            pageNumber = 1;
        } else {
            // E.g. pageNumber 2 becomes 3; a failure in onExecute or onPageFailed brings it back
            // to 2.
            pageNumber = pageNumber + 1;
        }
        loadingPage = true;
        footprintService.getPageList(this, pageNumber);
    }

    private void initViews() {
        titleText.setText("我最近浏览的豆苗");
        adapter = new SeedCategoryAdapter(this, footprints);
        pullRefreshList.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracting the header count turns the list position into an index into
                // footprints.
                SeedDetailPublishActivity.start(SeedFootPrintActivity.this,0, footprints.get(position - listView.getHeaderViewsCount()).getId(),0);

            }
        });
    }
}
