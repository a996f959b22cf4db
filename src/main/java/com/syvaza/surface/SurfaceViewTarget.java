/*
 * Adapts a SurfaceView to SurfaceTarget and returns the wrapped view and its holder. The three
 * callback methods have empty bodies, so listeners passed to them are ignored.
 */
package com.syvaza.surface;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceViewTarget implements SurfaceTarget {

    private SurfaceView surfaceView;

    public SurfaceViewTarget(SurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public SurfaceHolder getHolder() {
        // The holder is fetched from the view on each call rather than stored.
        return surfaceView.getHolder();
    }

    @Override
    public void addCallback(SurfaceListener listener) {

    }

    @Override
    public void removeCallback(SurfaceListener listener) {

    }

    @Override
    public void clearCallbacks(SurfaceListener listener) {

    }
}
