/*
 * Runs all EGL and texture work for a camera preview on one dedicated handler thread, driven by
 * messages from callers on other threads. init starts the thread and queues the context setup, so
 * it must come before the other calls. obtainInputSurfaceTextureAsync then yields the input
 * SurfaceTexture, while setRendererOutput and the SurfaceHolder callbacks attach and detach a
 * window surface as output. The handler runs messages in queue order, so each step sees the state
 * left by the earlier ones. release queues the teardown and waits for the thread to end.
 */
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.common.gl.EGLCore;

import javax.microedition.khronos.egl.EGLSurface;

public class CameraRender implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback {
    private static final int MESSAGE_CREATE_OUTPUT_EGL_SURFACE = 3;
    private static final int MESSAGE_CREATE_TEXTURE = 2;
    private static final int MESSAGE_RELEASE_OUTPUT_EGL_SURFACE = 4;
    private static final int MESSAGE_RENDER_DRAW = 5;
    private static final int MESSAGE_RENDER_THREAD_INIT = 1;
    private static final int MESSAGE_RENDER_THREAD_QUIT = 6;
    private static final int RENDERER_INITED = 2;
    private static final int RENDERER_RELEASED = 1;
    private EGLCore mEGLCore;
    private EGLSurface mPBufferSurface;
    private EGLSurface mRenderOutputSurface;
    private HandlerThread mRenderThread;
    private SurfaceTexture mSurfaceTexture;
    private Handler mRenderHandler = null;
    /**
     * Starts at 1; init moves it to 2, which the public entry points require.
     */
    private int mRenderStatus = 1;
    private int mOESTextureID = 0;
    /**
     * Held while creating the output surface and by the callers that queue or clear surface
     * messages, so those steps do not interleave.
     */
    private Object mSurfaceLock = new Object();

    protected class CameraRenderHandler extends Handler {
        public CameraRenderHandler(Looper looper) {
            super(looper);
        }

        /**
         * The cases are the message codes queued by the public methods; for example, init sends 1
         * and release sends 6.
         */
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Surface surface = null;
            switch (message.what) {
                case 1:
                    // A 1x1 pbuffer gives the context a current surface before any window exists,
                    // so texture creation can run.
                    CameraRender.this.mEGLCore = new EGLCore(null, 0);
                    CameraRender.this.mPBufferSurface = CameraRender.this.mEGLCore.createPBufferSurface(1, 1);
                    CameraRender.this.mEGLCore.makeCurrent(CameraRender.this.mPBufferSurface);
                    return;
                case 2:
                    // Runs here so the texture is generated while this thread's context is
                    // current. The callback therefore runs on the render thread, before frame
                    // listening starts.
                    CameraRender.this.mSurfaceTexture = CameraRender.this.createSurfaceTexture();
                    ((OnSurfaceTextureAvailableCallback) message.obj).onSurfaceTextureAvailable(CameraRender.this.mSurfaceTexture);
                    CameraRender.this.mSurfaceTexture.setOnFrameAvailableListener(CameraRender.this);
                    return;
                case 3:
                    synchronized (CameraRender.this.mSurfaceLock) {
                        if (message.obj != null) {
                            surface = (Surface) message.obj;
                        }
                        // The surface may have become invalid while the message waited in the
                        // queue; in that case no window surface is created.
                        if (surface.isValid()) {
                            CameraRender.this.mRenderOutputSurface = CameraRender.this.mEGLCore.createWindowSurface(surface);
                            CameraRender.this.mEGLCore.makeCurrent(CameraRender.this.mRenderOutputSurface);
                        }
                    }
                    return;
                case 4:
                    // Switching back to the pbuffer first keeps a surface current while the window
                    // surface is released.
                    CameraRender.this.mEGLCore.makeCurrent(CameraRender.this.mPBufferSurface);
                    CameraRender.this.mEGLCore.releaseSurface(CameraRender.this.mRenderOutputSurface);
                    return;
                case 6:
                    if (CameraRender.this.mEGLCore != null) {
                        CameraRender.this.mEGLCore.makeCurrent(CameraRender.this.mPBufferSurface);
                        CameraRender.this.mEGLCore.release();
                    }
                    // Quitting ends the thread, which lets the join in release return.
                    CameraRender.this.mRenderThread.quit();
                    return;
                default:
                    return;
            }
        }
    }

    public interface OnSurfaceTextureAvailableCallback {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
    }

    /**
     * A second call only logs an error and leaves the running thread untouched.
     */
    public void init() {
        if (this.mRenderStatus == 1) {
            this.mRenderThread = new HandlerThread("CameraRender");
            this.mRenderThread.start();
            this.mRenderHandler = new CameraRenderHandler(this.mRenderThread.getLooper());
            this.mRenderStatus = 2;
            this.mRenderHandler.obtainMessage(1).sendToTarget();
            return;
        }
        Log.e("AliYunLog", "CameraRender already be initialized");
    }

    public void release() {
        if (this.mRenderStatus == 2) {
            this.mRenderHandler.obtainMessage(6).sendToTarget();
            try {
                // Blocks the caller until the teardown message has run and the thread has ended.
                this.mRenderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.mSurfaceTexture = null;
        }
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.mRenderHandler.obtainMessage(5).sendToTarget();
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.mRenderHandler.obtainMessage(3, surfaceHolder.getSurface()).sendToTarget();
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    /**
     * Pending create and release messages are cleared first, so a queued create cannot target a
     * surface that is going away. A release is queued only if an output surface exists.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        synchronized (this.mSurfaceLock) {
            this.mRenderHandler.removeMessages(3);
            this.mRenderHandler.removeMessages(4);
            if (this.mRenderOutputSurface != null) {
                this.mRenderHandler.obtainMessage(4).sendToTarget();
            }
        }
    }

    public void obtainInputSurfaceTextureAsync(OnSurfaceTextureAvailableCallback onSurfaceTextureAvailableCallback) {
        if (this.mRenderStatus != 2) {
            throw new RuntimeException("CameraRender is not initialized.");
        } else if (this.mSurfaceTexture != null) {
            onSurfaceTextureAvailableCallback.onSurfaceTextureAvailable(this.mSurfaceTexture);
        } else {
            this.mRenderHandler.obtainMessage(2, onSurfaceTextureAvailableCallback).sendToTarget();
        }
    }

    public void setRendererOutput(SurfaceView surfaceView) {
        if (this.mRenderStatus != 2) {
            throw new RuntimeException("CameraRender is not initialized.");
        }
        synchronized (this.mSurfaceLock) {
            // The holder's current surface is queued at once, so an existing surface is used
            // without waiting for surfaceCreated after the callback is added below.
            if (surfaceView.getHolder().getSurface() != null) {
                this.mRenderHandler.obtainMessage(3, surfaceView.getHolder().getSurface()).sendToTarget();
            }
        }
        surfaceView.getHolder().addCallback(this);
    }

    private SurfaceTexture createSurfaceTexture() {
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        this.mOESTextureID = iArr[0];
        // The generated texture id is bound and given filtering and wrap parameters before it is
        // wrapped in a SurfaceTexture that the camera can write into.
        GLES20.glBindTexture(36197, this.mOESTextureID);
        GLES20.glTexParameterf(36197, 10241, 9729.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        return new SurfaceTexture(this.mOESTextureID);
    }
}
