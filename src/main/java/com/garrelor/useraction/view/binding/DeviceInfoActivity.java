/*
 * Shows the name, sex, school and class of the device whose id arrives in the device_id extra,
 * then returns result 100 when the user is done. onAfterCreate sets the title and issues the query
 * with loading shown. onExecute parses action 993 into a MiidoEntity and fills the four text views
 * when the code is 0. The done button and the back key both end through onDoneClicked, so both
 * ways out report 100.
 */
package com.garrelor.useraction.view.binding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.MiidoEntity;
import com.galrerex.miido.teacher.R;

public class DeviceInfoActivity extends ErrorHandlingActivity {

    private UserApi userService;
    public DeviceInfoActivity() {
        userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return getSelf();
    }

    /**
     * getDialogContext goes through this method, so a subclass can return itself as the listener.
     */
    protected DeviceInfoActivity getSelf() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void onAfterCreate(Bundle mBundle) {
        TextView title = findViewById(R.id.title_name);
        title.setText(R.string.binding_device_welcome_finish);
        showLoading();
        // The device_id extra is the one SettingsIdentity puts before opening this screen;
        // onExecute handles action 993 as the details reply.
        userService.queryUserByMiidoId(this, ((String)getIntent().getStringExtra("device_id")));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The view argument is unused, which lets onKeyDown call this with null.
     */
    public void onDoneClicked(View view) {
        setResult(100);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent kEvent) {
        // Back is consumed (true is returned) and routed through onDoneClicked, so leaving by back
        // still reports 100; other keys keep the default handling.
        boolean disp = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                disp = true;
                onDoneClicked(null);
                break;
            default:
                disp = super.onKeyDown(keyCode, kEvent);
                break;
        }
        return disp;
    }

    @Override
    public void onExecute(int action, String result) {
        if (isDialogDisabled()) return;
        // Any action other than 993 only dismisses the loading indicator.
        dismissLoading();
        MiidoEntity baseModel = null;
        switch (action) {
            case 993:
                // An unparseable reply falls back to a fresh MiidoEntity, so the code check below
                // decides between filling the views and showing the failure toast.
                baseModel = JsonUtils.fromJsonWithDefault(result, MiidoEntity.class, new MiidoEntity());
                if (baseModel.getCode() == 0) {
                    fillDeviceInfo(baseModel.getDatainfo());
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;
        }
    }

    /**
     * Writes each field straight into its TextView from activity_device_info.
     */
    private void fillDeviceInfo(MiidoEntity.Data data) {
        ((TextView) findViewById(R.id.ID_TV_NAME)).setText(data.getName());
        ((TextView) findViewById(R.id.ID_TV_SEX)).setText(data.getSex());
        ((TextView) findViewById(R.id.ID_TV_SCHOOL)).setText(data.getSchoolname());
        ((TextView) findViewById(R.id.ID_TV_CLASSROOM)).setText(data.getClassname());
    }
}
