// Stand-in for the OPPO push SDK, obfuscated name (com.coloros.mcssdk.c.b_2): the callback base
// class the app extends; it implements a(code, registerId) of c_2.
package com.coloros.mcssdk.c;

public abstract class b_2 implements c_2 {
}
