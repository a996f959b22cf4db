// Stand-in for AOP-Permission's obfuscated annotation a.a_2 (NeedPermission): the permissions a
// method needs (a) and the request code they are asked under (b). The aspect b.a_2 reads it.
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {

    /** The permissions needed, e.g. Manifest.permission.CAMERA. */
    String[] a();

    /** The request code reported back with a cancel or denial. */
    int b() default 0;
}
