// Stand-in for AOP-Permission's obfuscated annotation a.b_2 (PermissionCanceled): marks the method
// of the target that gets a c.a_2 when the user turns a permission request down (and may be asked
// again).
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
}
