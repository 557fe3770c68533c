/*
 * Drives ActivationActivity through both activation paths against the installed service, whose
 * answers in these tests are refusals, so each path ends in a refusal toast while the screen stays
 * open. prefs seeds the saved source position and the clock question's don't-show-again flag
 * before the screen is created. activateExpecting clicks Activate, waits through idleUntil for the
 * worker's toast and checks that the screen did not finish. The file tests create zero-filled
 * files in external storage and grant storage permission. Paths come back either through the
 * source chooser and PickerActivity or through a result intent handed straight to the screen.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nbsp.materialfilepicker.PickerActivity;
import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activate by activation ID, or from a pre-activated licence file. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest extends ScreenTest {

    /**
     * Eight groups of four characters joined by dashes, 39 characters in all; the checks use a
     * 38-character prefix and a copy with its dashes replaced.
     */
    private static final String ID = "ABCD-1234-ABCD-1234-ABCD-1234-ABCD-1234";

    /**
     * Position 0 opens on the production direct source and 2 on the file source; dontAskClock true
     * skips the clock dialog.
     */
    private static void prefs(int spinnerPosition, boolean dontAskClock) {
        // commit writes synchronously, so the values are in place before the screen is built and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("SpinnerPosition", spinnerPosition).putBoolean("CheckBox", dontAskClock).commit();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks Activate and waits for the worker's toast. */
    private static void activateExpecting(Activity screen, int toast) throws InterruptedException {
        // Cleared first, so the wait sees only a toast raised by this click.
        ShadowToast.reset();
        click(screen, R.id.btn_activate);
        idleUntil(() -> latestToast() != null);
        assertEquals(string(toast), latestToast());
        assertFalse(screen.isFinishing());
    }

    private static File binFile(String name, int size) throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size differs between files; the content is always zero bytes.
            out.write(new byte[size]);
        }
        return file;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The file button starts the picker for a result; returns that request. */
    private static ShadowActivity.IntentForResult openPicker(Activity screen) {
        click(screen, R.id.file_picker_indicator);
        // Consumes the recorded start-for-result, so each openPicker call sees only its own
        // request.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        return picker;
    }

    @Test
    public void activateByIdAsksAboutClockOnceRegistersSourceAndShowsRefusal() throws Exception {
        ActivationActivity screen = start(ActivationActivity.class);
        assertEquals(string(R.string.spinner_production_cloud_direct), text(screen, R.id.tv_select_source_box));
        ((EditText) screen.findViewById(R.id.et_license)).setText(ID);

        // With no prefs saved, the clock dialog comes up before anything is sent.
        click(screen, R.id.btn_activate);
        Dialog clock = ShadowDialog.getLatestDialog();
        assertTrue(clock.isShowing());
        assertEquals(string(R.string.dialog_message_sytem_clock_impact),
                ((TextView) clock.findViewById(R.id.tv_message)).getText().toString());
        CheckBox dontShowAgain = clock.findViewById(R.id.dont_show_again);
        assertEquals(View.VISIBLE, dontShowAgain.getVisibility());
        // Ticking this makes the positive button store CheckBox true, so the next Activate skips
        // the dialog.
        dontShowAgain.setChecked(true);
        clock.findViewById(R.id.btn_positive).performClick();
        idleUntil(() -> latestToast() != null);

        assertFalse(clock.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("CheckBox", false));
        assertEquals(string(R.string.toast_activation_id_denied), latestToast());
        assertFalse(screen.isFinishing());
        List<LicenseSourceInfo> sources = standIn.getAllLicenseSources();
        assertEquals(2, sources.size());
        assertEquals(ServerConfig.getInstance().getProductionServerFriendlyName(),
                sources.get(0).getServerFriendlyName());

        // Next time the clock question is skipped: Activate goes straight to the service.
        activateExpecting(screen, R.string.toast_activation_id_denied);
        // The latest dialog is now a progress dialog rather than the clock question.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void activationIdChecks() throws Exception {
        prefs(0, true);
        ActivationActivity screen = start(ActivationActivity.class);
        EditText id = screen.findViewById(R.id.et_license);
        // Each case is rejected on the screen with its own toast: empty, one character short, and
        // full length with no dashes.
        String[][] cases = {
                {"", string(R.string.toast_license_empty)},
                {ID.substring(0, 38), string(R.string.toast_complete_activation_id)},
                {ID.replace('-', 'X'), string(R.string.toast_invalid_aid_format)},
        };
        for (String[] c : cases) {
            id.setText(c[0]);
            click(screen, R.id.btn_activate);
            assertEquals(c[0], c[1], latestToast());
        }
        // The rejected IDs leave the service's source count at two.
        assertEquals(2, standIn.getAllLicenseSources().size());
    }

    @Test
    public void screenClosedWhileActivatingStillShowsTheOutcome() throws Exception {
        prefs(0, true);
        ActivityController<ActivationActivity> controller =
                Robolectric.buildActivity(ActivationActivity.class).setup();
        idle();
        ((EditText) controller.get().findViewById(R.id.et_license)).setText(ID);
        controller.get().findViewById(R.id.btn_activate).performClick();
        // Waits for the worker to post its outcome without running it, so the screen is destroyed
        // before the outcome is handled.
        awaitPost();

        controller.pause().stop().destroy();
        // The posted outcome runs only now, after the screen is gone, and its toast must still
        // appear.
        idle();
        assertEquals(string(R.string.toast_activation_id_denied), latestToast());
    }

    @Test
    public void activateFromFilePickedWithPickerShowsRefusal() throws Exception {
        prefs(0, true);
        grantStorage();
        File licence = binFile("trial-licence.bin", 1000);
        assertTrue(licence.getAbsolutePath().length() > ID.length());
        ActivityController<ActivationActivity> controller =
                Robolectric.buildActivity(ActivationActivity.class).setup();
        idle();
        ActivationActivity screen = controller.get();
        assertEquals(string(R.string.spinner_production_cloud_direct), text(screen, R.id.tv_select_source_box));

        // The source chooser, as its Pre-activated row is submitted.
        click(screen, R.id.tv_select_source_box);
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser is started by hand with the intent the screen asked for, and its result is
        // delivered back by hand.
        SelectSourceActivity select = start(SelectSourceActivity.class, choose.intent);
        ((Spinner) select.findViewById(R.id.sp_source)).setSelection(2);
        idle();
        click(select, R.id.btn_submit);
        // Pausing and resuming around receiveResult follows the lifecycle of returning from
        // another activity.
        controller.pause();
        shadowOf(screen).receiveResult(choose.intent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        controller.resume();
        idle();
        assertEquals(string(R.string.spinner_preactivated), text(screen, R.id.tv_select_source_box));
        // Choosing the file source makes the picker button visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_picker_indicator).getVisibility());

        ShadowActivity.IntentForResult request = openPicker(screen);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        // The picker's list is the first child of its content view; with only trial-licence.bin in
        // storage it has one row.
        ListView rows = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, rows.getCount());
        // Clicking the file row finishes the picker with that file as its result.
        shadowOf(rows).performItemClick(0);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
        // The returned path is written into the licence field.
        assertEquals(licence.getAbsolutePath(), text(screen, R.id.et_license));

        // A zero-filled 1000-byte file is refused with the corrupt-file toast.
        activateExpecting(screen, R.string.toast_license_file_corrupt);
    }

    @Test
    public void fileChecks() throws Exception {
        prefs(2, true);
        grantStorage();
        ActivationActivity screen = start(ActivationActivity.class);
        // The file source is selected but no path has been chosen yet.
        activateExpecting(screen, R.string.toast_no_file_chosen);

        Object[][] cases = {
                {0, R.string.toast_choose_valid_binary},
                {204001, R.string.toast_file_size_not_supported},
                // The code's comment: exactly 204000 bytes falls through to invalid input.
                {204000, R.string.toast_choose_valid_binary},
        };
        for (Object[] c : cases) {
            File file = binFile("size" + c[0] + ".bin", (Integer) c[0]);
            ShadowActivity.IntentForResult request = openPicker(screen);
            // Instead of running the picker, the path is handed back directly under the
            // result_file_path extra that the screen reads.
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                    new Intent().putExtra("result_file_path", file.getAbsolutePath()));
            idle();
            activateExpecting(screen, (Integer) c[1]);
        }
    }

    @Test
    public void pickerNeedsStoragePermission() {
        prefs(2, true);
        ActivationActivity screen = start(ActivationActivity.class);

        // Storage permission is not granted in this test, unlike the other file tests.
        click(screen, R.id.file_picker_indicator);
        // The only start is the system's permission request, not the picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // Denying both permissions shows the refusal toast and still starts no picker.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.toast_storage_permissions_required), latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
