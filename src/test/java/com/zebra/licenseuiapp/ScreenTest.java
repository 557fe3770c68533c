/*
 * Shared setup and helpers for the Robolectric screen tests. Before each test the device state is
 * reset and DeviceStandIn.install registers the licence service with the application, and the
 * returned LicenseMgrServiceStandIn is kept for subclasses to inspect. Because the main looper
 * only advances when idle() is called, helpers that wait on worker threads poll with short sleeps.
 * idleUntil runs the posted work as it waits, while awaitPost only waits for a post to appear. The
 * start helpers build an activity through setup and then idle, so the service connection callback
 * has been delivered before any assertion.
 */
package com.zebra.licenseuiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zebra.licensemgrservice.DeviceStandIn;
import com.zebra.licensemgrservice.LicenseMgrServiceStandIn;
import com.zebra.licenseuiapp.app.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a device with the licence manager service stand-in installed, and the
 * main looper driven by hand (Robolectric pauses it).
 */
public abstract class ScreenTest {

    protected LicenseMgrServiceStandIn standIn;

    @Before
    public void installDevice() {
        // Reset first so that state left by an earlier test does not carry into the install.
        DeviceStandIn.reset();
        standIn = DeviceStandIn.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void idleAfter() {
        // ButterKnife's debouncing click listener re-enables clicks in a posted runnable.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a screen's worker thread has posted what makes done true. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds; on timeout it returns quietly and leaves
        // the caller's assertion to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits until a screen's worker thread has posted to the main looper, without running it. */
    protected static void awaitPost() throws InterruptedException {
        // Same 5-second ceiling; isIdle turning false means something was posted, and that work
        // stays unrun for the caller.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Opens the screen first in the process (proxyEnabled not yet set) while the service refuses
     * the bind, leaves and resumes it, then closes it: one spinner shows after the second resume,
     * the first resume's bind is released, and the shared manager does not keep the closed screen
     * as its listener.
     */
    protected static void assertConnectionReleasedOnResumeAndDestroy(Class<? extends Activity> screen) {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // Makes bindService report failure for the service action, so the screen never gets a
        // connection.
        device.declareActionUnbindable(DeviceStandIn.SERVICE_ACTION);
        // Clearing the shared ServerConfig flags makes the screen behave as the first one opened
        // in the process.
        ServerConfig.getInstance().initialized = false;
        ServerConfig.getInstance().proxyEnabled = false;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        // Baseline count of released connections after the first resume, compared again after the
        // second resume.
        int unbound = device.getUnboundServiceConnections().size();

        controller.pause().resume();
        int showing = 0;
        // Counts only dialogs that are still showing, because getShownDialogs also keeps those
        // already dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(screen.getSimpleName(), 1, showing);
        // Exactly one more unbind means the second resume released the connection the first resume
        // had asked for.
        assertEquals(screen.getSimpleName(), unbound + 1, device.getUnboundServiceConnections().size());

        controller.pause().stop().destroy();
        // Reads the private listener field by reflection; null means the destroyed screen is no
        // longer registered.
        assertNull(screen.getSimpleName(),
                ReflectionHelpers.getField(ServerConfig.getInstance().licenseManager, "listener"));
    }

    /** Creates, starts and resumes a screen, then lets its service connection arrive. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the posted connection callbacks, so the screen is connected by the time the caller
        // inspects it.
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The class name of the next activity the screen started, or null. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the entry, so a second call reports the start after it.
        return next == null ? null : next.getComponent().getClassName();
    }
}
