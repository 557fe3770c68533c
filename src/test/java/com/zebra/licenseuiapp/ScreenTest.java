package com.zebra.licenseuiapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zebra.licensemgrservice.DeviceStandIn;
import com.zebra.licensemgrservice.LicenseMgrServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a device with the licence manager service stand-in installed, and the
 * main looper driven by hand (Robolectric pauses it).
 */
public abstract class ScreenTest {

    protected LicenseMgrServiceStandIn standIn;

    @Before
    public void installDevice() {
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
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Creates, starts and resumes a screen, then lets its service connection arrive. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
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
        return next == null ? null : next.getComponent().getClassName();
    }
}
