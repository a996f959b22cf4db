// Stand-in for the obfuscated AspectJ runtime name org.a.b.a.a_2, which is
// org.aspectj.runtime.internal.AroundClosure of the served aspectjrt 1.8.9: the closure's captured
// state is field a, and its body is a(Object[]), which run(Object[]) hands on to.
package org.a.b.a;

import org.aspectj.runtime.internal.AroundClosure;

public abstract class a_2 extends AroundClosure {

    protected Object[] a;

    public a_2(Object[] state) {
        super(state);
        this.a = state;
    }

    public abstract Object a(Object[] args) throws Throwable;

    @Override
    public Object run(Object[] args) throws Throwable {
        return a(args);
    }
}
