/*
 * Combines callback registration with access to a View and its SurfaceHolder.
 */
package com.syvaza.surface;

import android.view.SurfaceHolder;
import android.view.View;

public interface SurfaceTarget extends SurfaceLifecycle {

    View getView();

    SurfaceHolder getHolder();

}
