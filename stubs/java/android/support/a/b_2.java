// Stand-in for the obfuscated name android.support.a.b_2, which is
// android.support.multidex.MultiDexApplication of the served multidex 1.0.3 aar.
package android.support.a;

import android.support.multidex.MultiDexApplication;

public class b_2 extends MultiDexApplication {
}
