package com.galrerex.miido.teacher;

import android.Manifest;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app as it joins itself: the real Application from the manifest,
 * its activities and request modules, talking over HTTP to the backend stand-in. The build points
 * the app's base address at -Dbackend.port (pom.xml, surefire); the first test starts the stand-in
 * there, and each test starts from its seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static BackendServer backend;

    protected static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(Integer.getInteger("backend.port"));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start on -Dbackend.port", e);
            }
        }
        return backend;
    }

    @Before
    public void startFromSeededData() {
        backend().store.reset();
        // A person would allow these when asked; Robolectric never answers a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until done holds (Volley delivers the backend's replies there), at most 10 s. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
