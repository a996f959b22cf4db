/*
 * Provides a singleton BaseRequest subclass whose sendRequest issues one fixed GET to
 * ApiUrls.grantUrl and delivers a BaseModel-typed result to the given callback.
 */
package com.manage;

import com.android.volley.Request;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;

/**
 * 发送请求
 */
public class RequestManager extends BaseRequest{

    //单例模式(饿汉模式)
    public static RequestManager instance=new RequestManager();
    private RequestManager(){};


    /**
     * 获取单例方法
     */
    public static  BaseRequest getInstance(){
        // The instance is created eagerly, so the null branch runs only if the public field has
        // been set to null.
        synchronized (RequestManager.class){
            if(instance==null){
                instance=new RequestManager();
            }
        }
        return instance;
    }


    public void sendRequest(ResultCallback responseListener){
        request(Request.Method.GET, BaseModel.class, 139, ApiUrls.grantUrl, null, responseListener,true);
    }


}
