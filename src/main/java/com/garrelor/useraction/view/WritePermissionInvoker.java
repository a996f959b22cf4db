/*
 * AspectJ around-closure that, when the permission aspect proceeds, takes the saved activity and
 * join point back out and calls WelcomeActivity.initAfterPermission.
 */
package com.garrelor.useraction.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WritePermissionInvoker extends AroundClosure {
    public WritePermissionInvoker(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] savedState = state;
        WelcomeActivity.initAfterPermission((WelcomeActivity) savedState[0], (JoinPoint) savedState[1]);
        return null;
    }
}
