// Stand-in for AOP-Permission's obfuscated annotation a.c_2 (PermissionDenied): marks the method of
// the target that gets a c.b_2 when a permission is denied for good ("don't ask again"), so that
// only the system settings can grant it.
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface c_2 {
}
