/*
 * Contract for adding, removing and clearing SurfaceListener callbacks; clearCallbacks also takes
 * a listener argument.
 */
package com.syvaza.surface;

public interface SurfaceLifecycle {

    void addCallback(SurfaceListener listener);

    void removeCallback(SurfaceListener listener);

    void clearCallbacks(SurfaceListener listener);
}
