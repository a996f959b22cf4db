// Stand-in for AOP-Permission's annotation PermissionDenied (its unobfuscated name): marks the
// method that gets a DenyBean when a permission is denied for good. PermissionAspect calls it.
package com.ninetripods.aopermission.permissionlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionDenied {
}
