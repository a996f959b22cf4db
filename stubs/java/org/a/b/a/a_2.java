// Stand-in for the obfuscated AspectJ runtime name org.a.b.a.a_2, which is
// org.aspectj.runtime.internal.AroundClosure of the served aspectjrt 1.8.9: the closure's captured
// state is field a, and its body is a(Object[]), which run(Object[]) hands on to. The join point in
// the state's last slot comes from the served Factory; the app's closures read it back as the
// obfuscated JoinPoint name org.a.a.a_2, so it is seen through a proxy that is both.
package org.a.b.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public abstract class a_2 extends AroundClosure {

    protected Object[] a;

    public a_2(Object[] state) {
        super(asObfuscatedJoinPoint(state));
        this.a = state;
    }

    public abstract Object a(Object[] args) throws Throwable;

    @Override
    public Object run(Object[] args) throws Throwable {
        return a(args);
    }

    private static Object[] asObfuscatedJoinPoint(Object[] state) {
        int last = state.length - 1;
        if (last >= 0 && state[last] instanceof ProceedingJoinPoint && !(state[last] instanceof org.a.a.a_2)) {
            final Object joinPoint = state[last];
            state[last] = Proxy.newProxyInstance(a_2.class.getClassLoader(),
                    new Class<?>[]{ProceedingJoinPoint.class, org.a.a.a_2.class}, (proxy, method, args) -> {
                        try {
                            return method.invoke(joinPoint, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
        }
        return state;
    }
}
