// Stand-in for AOP-Permission's CancelBean: given to the PermissionCanceled method when the user
// turned a permission request down, with its request code.
package com.ninetripods.aopermission.permissionlib.bean;

public class CancelBean {

    private final int requestCode;

    public CancelBean(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
