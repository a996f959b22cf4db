/*
 * Singleton request client built on TeacherRequest, adding no requests of its own.
 */
package com.garrelor.telephone.api;

import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.api.UserApi;

public class TelephoneManager extends TeacherRequest {
    /**
     * Created eagerly at class load; it is public and non-final, so getInstance rebuilds it only
     * if someone sets it to null.
     */
    public static TelephoneManager instance19 = new TelephoneManager();

    /**
     * 获取单例实例
     *
     * @return TeacherRequest实例
     */
    public static TeacherRequest getInstance() {
        synchronized (UserApi.class) {
            if (instance19 == null) {
                instance19 = new TelephoneManager();
            }
        }
        return instance19;
    }

    /**
     * 构造方法
     */
    private TelephoneManager() {
        super();
    }
}
