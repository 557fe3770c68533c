/*
 * Checks the settings hub's three entries and its back button, the values the about screen shows,
 * and the licence-sources list with its row click and add button. Each step clicks a view and
 * reads the next started intent from Robolectric's ShadowActivity. The rows helper is shared with
 * another test class, and the last test runs ScreenTest's connection check on all three screens.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.activation.SelectSourceActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub, about, and the licence sources list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ScreenTest {

    /**
     * A custom source registered in the sources test; both of its values reappear in its row and
     * in its detail intent.
     */
    private static final String SITE = "Site A";
    private static final String SITE_URL = "https://site-a.example/licensing";

    @Test
    public void hubOpensAboutSourcesAndNotificationsAndBackGoesToLanding() {
        // Matched by index with screens; each pass starts a new hub, because a click finishes the
        // hub.
        int[] entries = {R.id.tv_about, R.id.tv_license_sources, R.id.tv_notifications};
        Class<?>[] screens = {AboutActivity.class, LicenseSourcesActivity.class, NotificationActivity.class};
        for (int i = 0; i < entries.length; i++) {
            SettingsActivity settings = start(SettingsActivity.class);
            settings.findViewById(entries[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(settings.isFinishing());
            if (screens[i] == LicenseSourcesActivity.class) {
                // getIntExtra falls back to 0, so a missing requestCode fails here just as a wrong
                // one does.
                assertEquals(1, next.getIntExtra("requestCode", 0));
            }
            idle();
        }

        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.back_button).performClick();
        assertEquals(LandingActivity.class.getName(), nextStarted(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsAppVersionServiceVersionAndDeviceId() {
        // The service reports its version and this ANDROID_ID joined by '+', and the screen is
        // expected to show the two parts in separate fields.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        AboutActivity about = start(AboutActivity.class);

        assertEquals("1.0", text(about, R.id.tv_app_version));
        assertEquals("1.0.0-standin", text(about, R.id.tv_service_version));
        assertEquals("a1b2c3d4e5f60718", text(about, R.id.tv_device_id));
    }

    @Test
    public void sourcesListShowsEverySourceOpensOneAndAddsThroughFab() {
        // Added before the screen starts, so the list should hold it after the two default
        // sources.
        standIn.installLicense(ServerConfig.getInstance().getCustomCloudServerType(), SITE, SITE_URL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseSourcesActivity.class)
                .putExtra("requestCode", 1);
        LicenseSourcesActivity sources = start(LicenseSourcesActivity.class, intent);

        assertEquals(Arrays.asList(
                string(R.string.spinner_production_cloud_direct) + ", " + string(R.string.spinner_production_cloud) + "|",
                string(R.string.spinner_test_cloud_direct) + ", " + string(R.string.spinner_test_cloud) + "|",
                SITE + ", " + string(R.string.spinner_custom_cloud) + "|" + SITE_URL),
                rows(sources));

        // Child 2 is the custom row; its detail screen is started for a result, with the
        // LicenseSourceInfo passed as a serializable extra.
        list(sources).getChildAt(2).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(sources).getNextStartedActivityForResult();
        assertEquals(LicenseSourceDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        LicenseSourceInfo chosen = (LicenseSourceInfo) detail.intent.getSerializableExtra("LicenseSource");
        assertEquals(SITE, chosen.getServerFriendlyName());
        idle();

        sources.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult add = shadowOf(sources).getNextStartedActivityForResult();
        assertEquals(SelectSourceActivity.class.getName(), add.intent.getComponent().getClassName());
        // 3 is both the result code and the requestCode extra.
        assertEquals(3, add.requestCode);
        assertEquals(3, add.intent.getIntExtra("requestCode", 0));
    }

    /** Each row shown, as "title|url". Used by LicenseSourceDetailTest too. */
    static List<String> rows(LicenseSourcesActivity sources) {
        // getChildCount counts only the rows that are laid out, so the list must be short enough
        // to show every row at once, as three rows are.
        RecyclerView list = list(sources);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_license_title)).getText()
                    + "|" + ((TextView) list.getChildAt(i).findViewById(R.id.tv_license_scheme)).getText());
        }
        return rows;
    }

    private static RecyclerView list(LicenseSourcesActivity sources) {
        return sources.findViewById(R.id.rv_license_sources);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screensResumedBeforeTheServiceAnswersAndClosedReleaseTheirConnection() {
        assertConnectionReleasedOnResumeAndDestroy(SettingsActivity.class);
        assertConnectionReleasedOnResumeAndDestroy(AboutActivity.class);
        assertConnectionReleasedOnResumeAndDestroy(LicenseSourcesActivity.class);
    }
}
