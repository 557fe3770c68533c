/*
 * Starts ReturnLicenseActivity under Robolectric with an activation ID extra and checks each
 * outcome. A well-formed ID shows masked in a locked field, each bad or missing ID toasts its own
 * reason and finishes the screen, and confirming a return with no source chosen asks for one.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Return one licence (masked ID, its sources, confirm). */
@RunWith(RobolectricTestRunner.class)
public class ReturnLicenseTest extends ScreenTest {

    /**
     * Eight groups of four characters joined by hyphens, 39 characters in all, which is the shape
     * the screen accepts.
     */
    private static final String ID = "AB12-CD34-EF56-GH78-IJ90-KL12-MN34-OP56";

    @Test
    public void wellFormedIdShowsMaskedAndANotActivatedIdHasNoSourceToPick() {
        ReturnLicenseActivity screen = open(ID);

        EditText shown = screen.findViewById(R.id.et_source);
        // Only the first and last four characters stay readable; every character between them,
        // hyphens included, becomes a star.
        assertEquals("AB12*******************************OP56", shown.getText().toString());
        assertFalse(shown.isEnabled());
        assertFalse(screen.isFinishing());

        // Because the ID is not activated, tapping the source box shows a toast and starts
        // nothing.
        screen.findViewById(R.id.tv_select_source_box).performClick();
        assertEquals(string(R.string.toast_not_activated), latestToast());
        assertNull(nextStarted(screen));
    }

    @Test
    public void eachBadIdSaysWhyAndClosesTheScreen() {
        // This intent has no activationId extra at all, which gives a different toast from the
        // empty string tried below.
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), ReturnLicenseActivity.class)
                .putExtra("requestCode", 2);
        ReturnLicenseActivity screen = start(ReturnLicenseActivity.class, noId);
        assertEquals(string(R.string.toast_license_null), latestToast());
        assertTrue(screen.isFinishing());

        // Each entry is matched by index with toasts: an empty ID, an ID of only two groups, and a
        // full-length ID joined by underscores.
        String[] ids = {"", "AB12-CD34", "AB12_CD34_EF56_GH78_IJ90_KL12_MN34_OP56"};
        int[] toasts = {R.string.toast_license_empty, R.string.toast_complete_activation_id,
                R.string.toast_invalid_aid_format};
        for (int i = 0; i < ids.length; i++) {
            screen = open(ids[i]);
            assertEquals(ids[i], string(toasts[i]), latestToast());
            // The ID is the assertion message, so a failure names the input that caused it.
            assertTrue(ids[i], screen.isFinishing());
        }
    }

    @Test
    public void returnConfirmedWithoutSourceAsksForAValidSource() throws InterruptedException {
        ReturnLicenseActivity screen = open(ID);

        screen.findViewById(R.id.btn_return).performClick();
        // Runs the click's posted work so that the confirm dialog exists before it is fetched.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        String askForSource = string(R.string.toast_valid_license_source);
        // The answer to the confirm arrives later, so the test idles until the toast shows rather
        // than idling only once.
        idleUntil(() -> askForSource.equals(latestToast()));

        assertEquals(askForSource, latestToast());
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenClosedWhileReturningStillShowsTheOutcome() throws InterruptedException {
        // The screen is built through a controller rather than open, so the test can pause, stop
        // and destroy it itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnLicenseActivity.class)
                .putExtra("activationId", ID);
        ActivityController<ReturnLicenseActivity> controller =
                Robolectric.buildActivity(ReturnLicenseActivity.class, intent).setup();
        idle();
        controller.get().findViewById(R.id.btn_return).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        awaitPost();

        // The toast must still appear after the screen is destroyed while its request is under
        // way.
        controller.pause().stop().destroy();
        idle();
        assertEquals(string(R.string.toast_valid_license_source), latestToast());
    }

    private static ReturnLicenseActivity open(String activationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnLicenseActivity.class)
                .putExtra("activationId", activationId);
        return start(ReturnLicenseActivity.class, intent);
    }
}
