/*
 * Exercises the entry screens against the installed service. LaunchActivity forwards to
 * LandingActivity and finishes. LandingActivity binds the service through the shared ServerConfig,
 * whose initialized flag and licenseManager.connected show the connection state. The tests also
 * cover the error dialog shown when the service package is absent, the buttons that open
 * activation and settings, the two-step back exit that ends the connection, and the release of the
 * connection when landing is resumed before the service answers.
 */
package com.zebra.licenseuiapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zebra.licensemgrservice.DeviceStandIn;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.activation.ActivationActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.launch.LaunchActivity;
import com.zebra.licenseuiapp.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash forwards to landing, which connects to the service. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLandingTest extends ScreenTest {

    @Test
    public void launchOpensLandingAndFinishes() {
        LaunchActivity launch = start(LaunchActivity.class);

        assertEquals(LandingActivity.class.getName(), nextStarted(launch));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void landingConnectsFindsNoFeaturesAndStays() {
        LandingActivity landing = start(LandingActivity.class);

        assertTrue(ServerConfig.getInstance().initialized);
        assertTrue(ServerConfig.getInstance().licenseManager.connected);
        // With no features, the landing screen opens nothing else.
        assertEquals(null, nextStarted(landing));
        assertFalse(landing.isFinishing());
    }

    @Test
    public void missingServiceShowsErrorDialogWhoseButtonCloses() {
        // Deleting the package before the screen starts makes the lookup for the service fail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .deletePackage(DeviceStandIn.SERVICE_PACKAGE);

        LandingActivity landing = start(LandingActivity.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.dialog_message_service_package_not_found),
                shadowOf(dialog).getMessage().toString());
        // Not initialized, since no connection was ever made.
        assertFalse(ServerConfig.getInstance().initialized);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dismissal before checking that the screen finished.
        idle();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void fabOpensActivationAndGearOpensSettings() {
        LandingActivity landing = start(LandingActivity.class);
        landing.findViewById(R.id.fab).performClick();
        assertEquals(ActivationActivity.class.getName(), nextStarted(landing));
        idle();

        // A second landing instance checks the settings gear apart from the start queue of the
        // first screen.
        LandingActivity again = start(LandingActivity.class);
        again.findViewById(R.id.iv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void backTwiceExitsAndDisconnects() {
        LandingActivity landing = start(LandingActivity.class);

        // The first back press only shows the exit toast; the screen stays open.
        landing.onBackPressed();
        assertEquals(string(R.string.toast_back_button_exit), latestToast());
        assertFalse(landing.isFinishing());

        landing.onBackPressed();
        assertTrue(landing.isFinishing());
        // Exiting also clears the shared initialized flag.
        assertFalse(ServerConfig.getInstance().initialized);
    }

    @Test
    public void landingResumedBeforeTheServiceAnswersAndClosedReleasesItsConnection() {
        assertConnectionReleasedOnResumeAndDestroy(LandingActivity.class);
    }
}
