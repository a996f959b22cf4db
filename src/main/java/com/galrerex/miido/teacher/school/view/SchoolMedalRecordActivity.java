/*
 * Shows the medal record of one miido. The caller passes name, medal count and id through the
 * launching intent. The name and count are shown at once, and a detail request for the id is sent
 * while a loading indicator shows. The response arrives through onExecute, which parses it into a
 * SchoolMedalRecordModel and refills the medals list that the list adapter draws from. The static
 * active flag and the registration on the default EventBus both last from onAfterCreate until
 * onDestroy.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.MedalRecordAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.home.model.SchoolMedalRecordModel;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolMedalRecordActivity extends TitleBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that onExecute matches to pick out the detail response; a response with any
     * other code is ignored there.
     */
    private static final int REQUEST_LOAD_MIIDO_DETAIL_ID = 0xc1;

    /**
     * Static and public: set to true in onAfterCreate and back to false in onDestroy of whichever
     * instance ran last.
     */
    public static boolean active = false;
    private SchoolApi schoolDataService = (SchoolApi) ParentModuleFactory
            .getParentModule(ModuleType.SCHOOLMASTER);
    private ListView listView;
    private MedalRecordAdapter adapter;
    /**
     * Backing list owned by this activity and handed to the adapter once. It is only cleared and
     * refilled in place, never replaced, so the adapter always reads the current rows.
     */
    private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<>();
    private TextView nameView, countView;

    private String miidoId;

    /**
     * The keys "name", "count" and "miidoid" must match the ones read back in onAfterCreate; count
     * travels as an int.
     */
    public static void start(Context context, String miidoName, int createCount, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("name", miidoName);
        intent.putExtra("count", createCount);
        intent.putExtra("miidoid", miidoId);
        intent.setClass(context, SchoolMedalRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_medal_record_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        active = true;

        // The isRegistered check avoids a second register call for the same instance.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        initTitleBar();
        initViews();

        Intent intent = getIntent();
        miidoId = intent.getStringExtra("miidoid");
        nameView.setText(intent.getStringExtra("name"));
        // The count is shown with a unit suffix appended, so 5 shows as "5" plus that suffix; a
        // missing extra shows 0.
        countView.setText(intent.getIntExtra("count", 0) + "枚");
        // load
        schoolDataService.loadMiidoDetail(this, miidoId);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    private void initTitleBar() {
        titleText.setText(R.string.operation_school_medal_record);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        listView = ((ListView) findViewById(R.id.ID_LIST_VIEW));
        listView.setOnItemClickListener(this);
        adapter = new MedalRecordAdapter(medals, this);
        listView.setAdapter(adapter);
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    public void onEventMainThread(MiidoEventBus event) {

    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        // Returns early when the base class reports dialogs disabled, leaving the loading
        // indicator and the list untouched.
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        if (REQUEST_LOAD_MIIDO_DETAIL_ID == requestCode) {
            // Text that cannot be parsed yields the default-constructed model passed here, and its
            // code then decides the branch below.
            SchoolMedalRecordModel message = JsonUtils.fromJsonWithDefault(responseString, SchoolMedalRecordModel.class,
                    new SchoolMedalRecordModel());
            // Code 0 counts as success. The list is replaced wholesale rather than merged, so a
            // repeated response does not duplicate rows.
            if (message.getCode() == 0) {
                medals.clear();
                medals.addAll(message.getDatainfo());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title back area is handled; it closes the screen.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
