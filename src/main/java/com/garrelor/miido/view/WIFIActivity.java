/*
 * Lists the Wi-Fi entries for a device whose id comes from the "miidoId" extra that launch puts in
 * the intent. onAfterCreate sets up the title bar and hands one wifiItems list to a WifiAdapter.
 * Every onResume shows loading and fetches the list again, so the first start and each return from
 * the add screen both load fresh data. onExecute treats request 991 as an operation result that
 * triggers a refetch on success, and any other id as a list response that refills wifiItems and
 * switches between the list and the empty view.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.adapter.WifiAdapter;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.WIFIModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WIFIActivity extends ErrorHandlingActivity {

    //region         【正式变量】
    private ListView wifiList;
    private TextView titleName;
    private LinearLayout titleLeft;
    private View titleRight;
    private ImageView titleLeftImage;
    private TextView titleRightText;
    private View divider1;
    private View divider2;
    private View listContainer;
    private View emptyView;
    private WifiAdapter adapter;
    private String miidoId;
    /**
     * The same list instance is given to the adapter in onAfterCreate; onExecute refills it with
     * clear and addAll and then notifies the adapter.
     */
    private List<WIFIModel.DataEntity> wifiItems;

    //远程API
    private MiidoApi miidoPresenter = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);


    /**
     * Puts the device id under "miidoId", the key onAfterCreate reads back.
     */
    public static void launch(Context c, String miidoId) {
        Intent intent = new Intent();
        intent.setClass(c, WIFIActivity.class);
        intent.putExtra("miidoId", miidoId);
        c.startActivity(intent);
    }

    //endregion

    //region         【属性】

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }
    //endregion

    //region         【实现】 父类

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        wifiList = (ListView) findViewById(R.id.wifiList);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(R.string.wifi_title_setting);
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleRight = findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.add);
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        // Both dividers start hidden and are shown only once a list response has at least one
        // item.
        divider1 = (View) findViewById(R.id.ID_WIFI_ITEM_DIVIDE1);
        divider1.setVisibility(View.GONE);
        divider2 = (View) findViewById(R.id.ID_WIFI_ITEM_DIVIDE2);
        divider2.setVisibility(View.GONE);
        listContainer = (View) findViewById(R.id.ID_WIFI_LIST_VIEW);
        emptyView = (View) findViewById(R.id.ID_WIFI_EMPTY_VIEW);
        // Null if the extra is absent; it is passed on unchanged to the adapter, the add screen
        // and every fetch.
        miidoId = getIntent().getStringExtra("miidoId");
        wifiItems=new ArrayList<>();
        adapter=new WifiAdapter(getDialogContext(),wifiItems,miidoId);
        wifiList.setAdapter(adapter);
    }
    //endregion

    //region         【接口】
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                // Empty strings open the add screen for a new entry; the list reloads in onResume
                // on return.
                AddWiFiActivity.start(getDialogContext(), "", "", "", miidoId);
                break;
        }
    }

    @Override
    public void onExecute(int requestId, String result) {

        if (!isDialogDisabled()) {
            dismissLoading();
            // Request 991 carries only a status code; on success the list is fetched again and
            // that response is handled by the else branch.
            if (991 == requestId) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                    miidoPresenter.fetchWifiList(this, miidoId);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else {
                // Any id other than 991 is read as a list; a body that cannot be parsed falls back
                // to a new WIFIModel.
                WIFIModel wifiModel = JsonUtils.fromJsonWithDefault(result, WIFIModel.class, new WIFIModel());
                wifiItems.clear();
                wifiItems.addAll(wifiModel.getDatainfo());
                // For example, 3 items show both dividers and the list and hide the empty view; 0
                // items do the reverse.
                if (wifiItems.size() > 0) {
                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    //endregion

    //region         【生命周期】

    @Override
    protected void onResume() {
        // Also runs right after onAfterCreate on first start, so this is where the initial load
        // happens.
        super.onResume();
        showLoading();
        miidoPresenter.fetchWifiList(this, miidoId);
    }


    // endregion

}
