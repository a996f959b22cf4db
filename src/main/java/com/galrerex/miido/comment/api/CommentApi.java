/*
 * Wraps two backend calls, order cancellation and evaluation submission, through
 * BaseRequest.request, and hands the result to the given ResultCallback.
 */
package com.galrerex.miido.comment.api;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class CommentApi extends BaseRequest {
    /**
     * Created eagerly. The null check in getInstance only matters if this public field is later
     * set to null.
     */
    public static CommentApi instance24 = new CommentApi();

    public static BaseRequest getInstance() {
        synchronized (CommentApi.class) {
            if (instance24 == null) {
                instance24 = new CommentApi();
            }
        }
        return instance24;
    }

    private CommentApi() {
    }

    /**
     * 取消订单
     */
    public void cancelOrder(ResultCallback callback, String out_trade_no) {
        // out_trade_no is appended to the query string as given, without encoding.
        request(0, BaseModel.class, 301,
                ApiUrls.orderItemUrl + "?out_trade_no=" + out_trade_no, null, callback, false);
    }

    public void submitEvaluations(ResultCallback callback, String s) {
        Map<String, String> params = new HashMap<>();
        // All evaluations travel as one string under the "evals" key.
        params.put("evals", s);
        request(1, BaseModel.class, 302, ApiUrls.appEvaluateUrl
                , params, callback, false);
    }
}
