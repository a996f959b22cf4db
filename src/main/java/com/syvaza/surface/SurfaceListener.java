/*
 * Empty interface with no methods, used as the callback type by SurfaceLifecycle.
 */
package com.syvaza.surface;

public interface SurfaceListener {
}
