/*
 * Shows one paid repair record passed in through the intent: the total charge, student name,
 * payer, pay time and one row per charge item. start stores the record under the "entity" key, and
 * initData reads it back after initViews has found the views it fills. If no record is present,
 * the screen closes at once. The only click handled is the title bar's left button, which also
 * closes the screen.
 */
package com.garrelor.repair.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.garrelor.repair.model.DeviceRepairHistoryModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

public class DeviceRepairDetailActivity extends TitleBaseActivity {

    /**
     * Read once from the intent in initData; if it is null, the screen closes.
     */
    private DeviceRepairHistoryModel.DatainfoBean repairBean;

    private TextView chargeView;
    private TextView nameView;
    private TextView payerView;
    private TextView payTimeView;
    private ViewGroup detailContainer;
    private LinearLayout freeChargeLayout;

    public static void start(Context context, DeviceRepairHistoryModel.DatainfoBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceRepairDetailActivity.class);
        // The bean is stored as a serializable extra, matching the getSerializableExtra call in
        // initData.
        intent.putExtra("entity", bean);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_repair_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Views are looked up before the data is bound, because initData writes into the fields
        // that initViews sets.
        super.onAfterCreate(savedInstanceState);
        initViews();

        initData();
    }

    @Override
    public void onExecute(int actionId, String resp) {
        // Does nothing once dialogs are disabled; otherwise it only hides the loading indicator
        // and does not read the response text.
        if (isDialogDisabled())
            return;
        dismissLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    private void initViews() {
        initTitleBar();
        chargeView = (TextView) findViewById(R.id.tvRepairCharge);
        nameView = (TextView) findViewById(R.id.tvRepairName);
        payerView = (TextView) findViewById(R.id.tvRepairPayer);
        payTimeView = (TextView) findViewById(R.id.tvRepairPayTime);
        detailContainer = (ViewGroup) findViewById(R.id.llRepairDetail);
        freeChargeLayout = (LinearLayout) findViewById(R.id.llFreeCharge);
    }

    private void initTitleBar() {
        titleText.setText(R.string.repair_detail_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        // The back icon comes from the lib module's resources rather than this app's R.
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        repairBean = (DeviceRepairHistoryModel.DatainfoBean) getIntent().getSerializableExtra("entity");
        if (repairBean == null) {
            finish();
        } else {
            // A total of zero or less hides the layout that holds the payer and pay time. For
            // example, a total of 0 hides it, and any positive total shows it with both fields
            // filled in.
            if (repairBean.getTotalamount() <= 0) {
                freeChargeLayout.setVisibility(View.GONE);
            } else {
                freeChargeLayout.setVisibility(View.VISIBLE);
                payerView.setText(repairBean.getPayperson());
                payTimeView.setText(repairBean.getPaytime());

            }
            chargeView.setText(AppUtils.formatMoney(repairBean.getTotalamount()));
            // The student name is passed as the format argument of the repair_device_pay_name
            // string.
            nameView.setText(getString(R.string.repair_device_pay_name, repairBean.getStudentname()));

            // Cleared before rows are added; a null or empty item list leaves it empty.
            detailContainer.removeAllViews();
            if (repairBean.getEquipmentRepairItems() != null && repairBean.getEquipmentRepairItems().size() > 0) {
                for (int i = 0; i < repairBean.getEquipmentRepairItems().size(); i++) {
                    // Uses the same charge-row layout as the pending list, with one row per item
                    // in list order.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.list_item_device_repair_charge_detail, detailContainer, false);
                    TextView nameTV = itemView.findViewById(R.id.tvDetailName);
                    TextView chargeTV = itemView.findViewById(R.id.tvDetailCharge);
                    nameTV.setText(repairBean.getEquipmentRepairItems().get(i).getName());
                    chargeTV.setText(AppUtils.formatMoney(repairBean.getEquipmentRepairItems().get(i).getMoney()));
                    detailContainer.addView(itemView);
                }
            }
        }
    }

}
