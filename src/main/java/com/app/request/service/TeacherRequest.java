/*
 * Extends BaseRequest so success bodies are parsed into BaseModel and its code decides where the
 * result goes. Code 4 sends the request snapshot to UserApi's confirmRegistration instead of the
 * callback. Code 18 reaches the callback and then opens relogin. Every other code goes to the
 * callback alone.
 */
package com.app.request.service;

import android.text.TextUtils;

import com.android.volley.Response;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.hjq.toast.ToastUtils;
import com.manage.HomeNavigator;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

public class TeacherRequest extends BaseRequest {

    public static TeacherRequest instance2 = null;


    @Override
    protected Response.Listener<String> createSuccessListener(final int actionKey, final ResultCallback callback, final RequestParams params) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // A parse failure is expected to return null here, which the next check
                    // handles.
                    BaseModel model = JsonUtils.parseModel(result, BaseModel.class, new BaseModel(), false);

                    // An unparseable body shows a toast and returns without logging or any
                    // callback, so the caller gets no result for this call.
                    if (model == null) {
                        ToastUtils.show(R.string.net_error);
                        return;
                    }

                    LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, result, false, 200);

                    // With code 4, onExecute is never called for this request; the snapshot goes
                    // to UserApi instead.
                    if (model.code == 4) {
                        ((UserApi) ParentModuleFactory.getParentModule(ModuleType.USER)).confirmRegistration(params);
                    }else {
                        callback.onExecute(actionKey, result);
                    }

                    // Checked after the callback, so for code 18 the caller first gets onExecute
                    // and then relogin opens.
                    if(model.code == 18){
                        HomeNavigator.openRelogin(MiidoApplication.getInstance());
                    }
                } else {
                    LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, "result String is null", true, 0);
                    callback.onError(actionKey, null);
                }
            }
        };
    }
}
