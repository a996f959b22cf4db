/*
 * Keeps one shared HonorSingleton, created when the class loads and handed out as a
 * TeacherRequest. getInstance only builds a new one, under the class lock, if the public field has
 * been set to null.
 */
package com.garrelor.honor.singleton;

import com.app.request.service.TeacherRequest;

public class HonorSingleton extends TeacherRequest {
    /**
     * Public and non-final, so other code can replace it; getInstance refills it only when it is
     * null.
     */
    public static HonorSingleton instance7 = new HonorSingleton();
    private HonorSingleton()
    {

    }
    public static TeacherRequest getInstance()
    {
        synchronized (HonorSingleton.class){
            if(instance7 == null)
            {
                instance7 = new HonorSingleton();
            }
        }

        return instance7;
    }
}
