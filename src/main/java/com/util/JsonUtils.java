/*
 * Wraps Gson to convert objects to and from JSON, with HTML escaping off and dates formatted as
 * year-month-day hour:minute:second.milliseconds. Each call builds a new Gson, so calls share no
 * parser state.
 */
package com.util;

import com.config.BaseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Gson newGson() {
        return new GsonBuilder().disableHtmlEscaping()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
    }

    public static String toJson2(final Object object) {
        Gson gson = newGson();
        return gson.toJson(object);
    }

    public static <T extends BaseModel> T fromJsonWithDefault(
            final String json, final Class<T> clazz, T defaultModel) {
        return parseModel(json, clazz, defaultModel, true);
    }

    /**
     * When Gson cannot map the text onto clazz, org.json reads code and message into defaultModel,
     * which is then returned. If that also fails, for example when either field is missing, the
     * method returns null. A null or empty json makes Gson return null without reaching the
     * fallback.
     */
    public static <T extends BaseModel> T parseModel(final String json,
            final Class<T> clazz, T defaultModel, boolean isPrintLog) {
        T model = null;
        Gson gson = newGson();
        if (isPrintLog) {
            try {
                LogUtils.getLogger("Miido").info("Response" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            model = gson.fromJson(json, clazz);
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                JSONObject jsonObject = new JSONObject(json);
                defaultModel.setCode(jsonObject.getInt("code"));
                defaultModel.setMessage(jsonObject.getString("message"));
                model = defaultModel;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public static <T> T fromJson2(final String json, final Type type) {
        Gson gson = newGson();
        // The cast is unchecked: if T does not match type, the ClassCastException appears at the
        // call site.
        return (T) gson.fromJson(json, type);
    }

}
