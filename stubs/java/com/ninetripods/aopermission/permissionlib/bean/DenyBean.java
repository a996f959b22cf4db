// Stand-in for AOP-Permission's DenyBean (its unobfuscated name): the request code and the
// permissions that were denied for good.
package com.ninetripods.aopermission.permissionlib.bean;

import java.util.ArrayList;
import java.util.List;

public class DenyBean {

    private final int requestCode;
    private final List<String> denyList;

    public DenyBean(int requestCode, List<String> denyList) {
        this.requestCode = requestCode;
        this.denyList = denyList != null ? denyList : new ArrayList<String>();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<String> getDenyList() {
        return denyList;
    }
}
