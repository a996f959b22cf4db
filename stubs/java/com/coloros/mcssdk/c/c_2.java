// Stand-in for the OPPO push SDK, obfuscated name (com.coloros.mcssdk.c.c_2): the push callback
// type; a(code, registerId) is the result of a register request, code 0 being success.
package com.coloros.mcssdk.c;

public interface c_2 {
    void a(int code, String registerId);
}
