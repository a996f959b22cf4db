// Stand-in for AOP-Permission's obfuscated bean c.b_2 (DenyBean): given to the a.c_2 (or
// PermissionDenied) method when permissions were denied for good; a() is the request code and b()
// the denied permissions. It is the same bean as bean.DenyBean under its obfuscated name.
package com.ninetripods.aopermission.permissionlib.c;

import com.ninetripods.aopermission.permissionlib.bean.DenyBean;

import java.util.List;

public class b_2 extends DenyBean {

    public b_2(int requestCode, List<String> denyList) {
        super(requestCode, denyList);
    }

    public int a() {
        return getRequestCode();
    }

    public List<String> b() {
        return getDenyList();
    }
}
