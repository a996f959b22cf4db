/*
 * Sends the device's push identifier to the backend as a POST with the form fields pushid and
 * type, using the request helper inherited from BaseRequest. One shared instance is reached
 * through getInstance. registerPushId posts an id and type supplied by the caller, while
 * registerGetui reads a stored client id and works out the type from the ROM type. Responses are
 * only logged and the error callbacks do nothing, so callers get no result back.
 */
package com.galrerex.miido.push.channel;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.common.RomUtils;
import com.config.BaseModel;
import com.config.MiidoApplication2;
import com.util.GetuiPrefs;
import com.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PushRegister extends BaseRequest {
    public static PushRegister instance = new PushRegister();

    /**
     * Returns the shared instance while holding a class lock; the field is also filled when the
     * class loads.
     */
    public static BaseRequest getInstance() {
        synchronized (PushRegister.class) {
            if (instance == null)
                instance = new PushRegister();
            return instance;
        }
    }

    private PushRegister() {

    }

    public void registerPushId(String id,int type) {
        Map<String, String> map = new HashMap<>();
        map.put("pushid", id);
        // type is sent as its decimal string, so the int 2 becomes "2".
        map.put("type", type + "");
        request(Request.Method.POST, BaseModel.class, 243, ApiUrls.pushRegisterUrl, map, new ResultCallback() {
            @Override
            public void onError(int errCode, VolleyError error) {

            }

            @Override
            public void onExecute(int i, String result) {
                LogUtils.getLogger().info("pushRegister = " + result);
            }

            @Override
            public void onNetworkError(int code) {

            }
        }, false);
    }

    public void registerGetui() {
        String cid = GetuiPrefs.getGetuiCid(MiidoApplication2.getInstance());
        // Nothing is sent unless a user is logged in and a client id has been stored; a null or
        // empty id skips the request.
        if (MiidoApplication2.isLoggedIn() && !TextUtils.isEmpty(cid)){
            // Maps the ROM type to the type that is sent: RomType.EMUI gives 2, RomType.MIUI gives
            // 1, and any other ROM keeps 0.
            int type = 0;
            if (MiidoApplication2.getRomType() == RomUtils.RomType.EMUI){
                type = 2;
            }else if (MiidoApplication2.getRomType() == RomUtils.RomType.MIUI){
                type = 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("pushid", cid);
            map.put("type", type + "");
            request(Request.Method.POST, BaseModel.class, 2433, ApiUrls.getuiRegisterUrl, map, new ResultCallback() {
                @Override
                public void onError(int errCode, VolleyError error) {

                }

                @Override
                public void onExecute(int i, String result) {
                    LogUtils.getLogger().info("getuiRegister = " + result);
                }

                @Override
                public void onNetworkError(int code) {

                }
            }, false);
        }
    }
}
