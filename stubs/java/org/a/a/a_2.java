// Stand-in for the obfuscated AspectJ runtime name org.a.a.a_2, which is org.aspectj.lang.JoinPoint
// of the served aspectjrt 1.8.9.
package org.a.a;

import org.aspectj.lang.JoinPoint;

public interface a_2 extends JoinPoint {
}
