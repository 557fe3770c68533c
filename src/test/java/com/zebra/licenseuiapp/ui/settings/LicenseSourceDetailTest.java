/*
 * Robolectric tests of LicenseSourceDetailActivity, which open passes a LicenseSourceInfo from
 * standIn as a Serializable "LicenseSource" extra. confirm presses the screen's single button and
 * then the positive button of the dialog that appears. The work ends later, so each test waits
 * with idleUntil for the expected toast or for the screen to finish. A built-in source offers
 * return only. A user source offers delete, shows its name and URL, and is removed from the
 * service and from LicenseSourcesActivity's list.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A licence source's detail returns all its licences; a user source is also deleted. */
@RunWith(RobolectricTestRunner.class)
public class LicenseSourceDetailTest extends ScreenTest {

    private static final String SITE = "Site A";
    private static final String SITE_URL = "https://site-a.example/licensing";

    @Test
    public void defaultSourceOnlyReturnsAndSaysNothingWasActivated() throws InterruptedException {
        // Index 0 is a built-in source: the button reads return, and the name and URL fields are
        // hidden.
        LicenseSourceDetailActivity detail = open(standIn.getAllLicenseSources().get(0));

        assertEquals(string(R.string.lbl_return_license), text(detail, R.id.btn_delete));
        assertEquals(View.GONE, detail.findViewById(R.id.et_name).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.et_url).getVisibility());

        confirm(detail);
        String notActivated = string(R.string.toast_return_all_license_not_activated);
        idleUntil(() -> notActivated.equals(latestToast()));

        assertEquals(notActivated, latestToast());
        // Nothing was activated, so no source is removed and the screen stays open.
        assertEquals(2, standIn.getAllLicenseSources().size());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void userSourceDeleteReturnsDeletesAndLeavesTheList() throws InterruptedException {
        // Installing a licence with the custom cloud type adds SITE as the third source, at index
        // 2.
        standIn.installLicense(ServerConfig.getInstance().getCustomCloudServerType(), SITE, SITE_URL);
        LicenseSourceDetailActivity detail = open(standIn.getAllLicenseSources().get(2));

        assertEquals(string(R.string.lbl_delete), text(detail, R.id.btn_delete));
        assertEquals(SITE, text(detail, R.id.et_name));
        assertEquals(SITE_URL, text(detail, R.id.et_url));

        confirm(detail);
        // Deleting completes later, so the test waits for isFinishing before checking the result.
        idleUntil(detail::isFinishing);

        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(string(R.string.toast_license_source_deleted), latestToast());
        List<LicenseSourceInfo> left = standIn.getAllLicenseSources();
        assertEquals(2, left.size());
        assertEquals(ServerConfig.getInstance().getProductionServerFriendlyName(), left.get(0).getServerFriendlyName());
        assertEquals(ServerConfig.getInstance().getTestServerFriendlyName(), left.get(1).getServerFriendlyName());

        // A new sources list opened with requestCode 1 must no longer show SITE;
        // SettingsScreensTest.rows reads its rows.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), LicenseSourcesActivity.class)
                .putExtra("requestCode", 1);
        List<String> rows = SettingsScreensTest.rows(start(LicenseSourcesActivity.class, list));
        assertEquals(2, rows.size());
        assertFalse(rows.toString().contains(SITE));
    }

    private static LicenseSourceDetailActivity open(LicenseSourceInfo source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseSourceDetailActivity.class)
                .putExtra("LicenseSource", (Serializable) source);
        return start(LicenseSourceDetailActivity.class, intent);
    }

    /** Clicks the screen's button and the confirmation dialog's positive button. */
    private static void confirm(LicenseSourceDetailActivity detail) {
        detail.findViewById(R.id.btn_delete).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive click is not idled here; callers wait with idleUntil instead.
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
