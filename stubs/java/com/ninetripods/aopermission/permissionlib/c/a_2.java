// Stand-in for AOP-Permission's obfuscated bean c.a_2 (CancelBean): given to the a.b_2 method when
// the user turned a permission request down; a() is its request code.
package com.ninetripods.aopermission.permissionlib.c;

public class a_2 {

    private final int requestCode;

    public a_2(int requestCode) {
        this.requestCode = requestCode;
    }

    public int a() {
        return requestCode;
    }
}
