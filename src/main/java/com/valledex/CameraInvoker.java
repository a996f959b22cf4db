/*
 * Wraps the activity and a join point in an AspectJ around-closure whose run passes them to
 * VideoListActivity.cameraAroundBody and returns null.
 */
package com.valledex;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraInvoker extends AroundClosure {
    public CameraInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        VideoListActivity.cameraAroundBody((VideoListActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
