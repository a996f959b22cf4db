// Stand-in for the obfuscated AspectJ runtime name org.a.b.a.b_2, which is
// org.aspectj.runtime.internal.Conversions of the served aspectjrt 1.8.9.
package org.a.b.a;

import org.aspectj.runtime.internal.Conversions;

public final class b_2 {

    private b_2() {
    }

    /** Conversions.intValue: the int inside a boxed Number, 0 for null. */
    public static int a(Object value) {
        return Conversions.intValue(value);
    }
}
