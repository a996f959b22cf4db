/*
 * Wraps an advised BaseLocationActivity call so AspectJ around advice can resume it later, using
 * the activity and join point captured when the closure was built.
 */
package com.galrerex.miido.teacher.home.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the advised BaseLocationActivity call.
public class BaseLocationCallTask extends AroundClosure {
    public BaseLocationCallTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = state;
        // Uses the captured state, not run's arguments: slot 0 must hold the activity and slot 1
        // the join point, otherwise the casts throw; run always returns null.
        BaseLocationActivity.invokeLocationCall((BaseLocationActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
