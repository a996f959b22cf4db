// Stand-in for AOP-Permission's annotation NeedPermission (its unobfuscated name): the permissions
// a method needs and their request code.
package com.ninetripods.aopermission.permissionlib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedPermission {

    String[] value();

    int requestCode() default 0;
}
