/*
 * AspectJ around-closure whose state array holds the PersonalInfoActivity at index 0 and the
 * JoinPoint at index 1; run hands both to proceedCamera and returns null.
 */
package com.galrerex.miido.teacher.home.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonalInfoTask extends AroundClosure {
    public PersonalInfoTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] ar = this.state;
        PersonalInfoActivity.proceedCamera((PersonalInfoActivity) ar[0], (JoinPoint) ar[1]);
        return null;
    }
}
