// Stand-in for AOP-Permission's annotation PermissionCanceled: marks the method of the target that
// gets a CancelBean when the user turns a permission request down (and may be asked
// again).
package com.ninetripods.aopermission.permissionlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionCanceled {
}
