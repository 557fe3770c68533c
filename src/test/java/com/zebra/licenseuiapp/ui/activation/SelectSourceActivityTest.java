/*
 * Robolectric tests of SelectSourceActivity in the three modes set by the "requestCode" extra that
 * selectSource builds. Mode 1 picks a source for activation, mode 2 picks among one activation's
 * sources (with an "activationId" extra), and mode 3 adds a new source. Helpers set spinner rows,
 * press submit, read spinner contents and type into the add form. Each test then checks whether
 * the screen is finishing, its result code and the extras of its result intent. Source lists are
 * read back from the shared standIn service, and ServerConfig's singleton supplies the expected
 * production name, URL and types.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrservice.LicenseMgrServiceStandIn;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a licence source for activation (request code 1), or add one (request code 3). */
@RunWith(RobolectricTestRunner.class)
public class SelectSourceActivityTest extends ScreenTest {

    /**
     * Builds the launch intent with the mode in the "requestCode" extra: the tests pass 1 to pick
     * a source, 2 to pick among an activation's sources and 3 to add one.
     */
    private static Intent selectSource(int requestCode) {
        return new Intent(RuntimeEnvironment.getApplication(), SelectSourceActivity.class)
                .putExtra("requestCode", requestCode);
    }

    /**
     * Chooses a spinner row by index and then idles, so callers never need to idle after a
     * selection themselves.
     */
    private static void select(Activity screen, int spinner, int row) {
        ((Spinner) screen.findViewById(spinner)).setSelection(row);
        idle();
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    /**
     * Collects each adapter item's toString() in adapter order, so a spinner can be compared with
     * the labels expected; an empty adapter gives an empty list.
     */
    private static List<String> rows(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    /** Types a name and URL on the add screen, submits, and returns the toast shown. */
    private static String add(Activity screen, String name, String url) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_url)).setText(url);
        submit(screen);
        return latestToast();
    }

    @Test
    public void choosePreactivatedFromActivationScreen() {
        // Installing a licence from "Shop server" makes it a known source, so it shows as a fourth
        // row after the three fixed choices.
        standIn.installLicense("Local Server", "Shop server", "http://shop.example");
        ActivityController<ActivationActivity> controller =
                Robolectric.buildActivity(ActivationActivity.class).setup();
        idle();
        ActivationActivity activation = controller.get();

        activation.findViewById(R.id.tv_select_source_box).performClick();
        idle();
        // The activation screen must start SelectSourceActivity for a result with request code 1
        // and must also put 1 in the "requestCode" extra; both are checked.
        ShadowActivity.IntentForResult request = shadowOf(activation).getNextStartedActivityForResult();
        assertEquals(SelectSourceActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("requestCode", 0));

        // The captured intent is used to start a new SelectSourceActivity, so the selection screen
        // receives exactly what the activation screen sent.
        SelectSourceActivity select = start(SelectSourceActivity.class, request.intent);
        assertEquals(Arrays.asList(string(R.string.spinner_cloud), string(R.string.spinner_local_server),
                string(R.string.spinner_preactivated), "Shop server"),
                rows(select.findViewById(R.id.sp_source)));
        // Row 2 is the preactivated choice in the list asserted above: 0 cloud, 1 local server, 2
        // preactivated, 3 Shop server.
        select(select, R.id.sp_source, 2);
        submit(select);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The result is delivered between pause and resume, the order Android follows when a
        // result comes back, so the activation screen handles it as it would on a device.
        controller.pause();
        shadowOf(activation).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        controller.resume();
        idle();
        assertEquals(string(R.string.spinner_preactivated),
                ((TextView) activation.findViewById(R.id.tv_select_source_box)).getText().toString());
        // With the preactivated source chosen, the activation screen also shows its file picker
        // indicator.
        assertEquals(View.VISIBLE, activation.findViewById(R.id.file_picker_indicator).getVisibility());
    }

    @Test
    public void chooseProductionCloudDirectReturnsProductionDefault() {
        // SpinnerPosition 2 is stored synchronously before the screen opens, so the test starts
        // from a saved position other than the cloud row it then selects.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("SpinnerPosition", 2).commit();
        SelectSourceActivity select = start(SelectSourceActivity.class, selectSource(1));

        select(select, R.id.sp_source, 0);
        Spinner cloud = select.findViewById(R.id.sp_cloud);
        // The cloud spinner's first row is production direct, and choosing it must return
        // ServerConfig's production name, URL and type in the result extras.
        assertEquals(string(R.string.spinner_production_cloud_direct), rows(cloud).get(0));
        select(select, R.id.sp_cloud, 0);
        submit(select);

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        ServerConfig config = ServerConfig.getInstance();
        assertEquals(config.getProductionServerFriendlyName(), result.getStringExtra("LicenseSourceName"));
        assertEquals(config.getProdServerUrl(), result.getStringExtra("LicenseSourceUrl"));
        assertEquals(config.getProdServerType(), result.getStringExtra("LicenseSourceType"));
    }

    @Test
    public void chooseOneOfAnActivationsSourcesReturnsIt() {
        // The stand-in holds no licence, so the activation's source list is handed in here.
        LicenseSourceInfo shop = new LicenseSourceInfo("Local Server", "http://shop.example", "Shop server", 9);
        LicenseManager holding = new LicenseManager(RuntimeEnvironment.getApplication()) {
            @Override
            public List<LicenseSourceInfo> getLicenseSources(String activationId) {
                return new ArrayList<>(Collections.singletonList(shop));
            }
        };
        // The manager is connected and idled before ServerConfig holds it, and initialized is set,
        // so the screen is handed a manager that is already connected.
        holding.connect();
        idle();
        ServerConfig.getInstance().licenseManager = holding;
        ServerConfig.getInstance().initialized = true;

        SelectSourceActivity select = start(SelectSourceActivity.class,
                selectSource(2).putExtra("activationId", "ABCD-1234"));
        // With an activationId the list holds only that activation's sources and none of the fixed
        // choices; submitting without selecting takes the only row, row 0.
        assertEquals(Collections.singletonList("Shop server"), rows(select.findViewById(R.id.sp_source)));
        submit(select);

        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("Shop server", result.getStringExtra("LicenseSourceName"));
        assertEquals("http://shop.example", result.getStringExtra("LicenseSourceUrl"));
        assertEquals("Local Server", result.getStringExtra("LicenseSourceType"));
    }

    @Test
    public void addNewSource() {
        SelectSourceActivity select = start(SelectSourceActivity.class, selectSource(3));

        assertEquals(string(R.string.toast_license_source_added), add(select, "Shop proxy", "http://proxy.example"));

        // Two built-in sources, production and test, are already present, so the new source is
        // third, at index 2.
        List<LicenseSourceInfo> sources = standIn.getAllLicenseSources();
        assertEquals(3, sources.size());
        LicenseSourceInfo added = sources.get(2);
        assertEquals("Shop proxy", added.getServerFriendlyName());
        assertEquals("http://proxy.example", added.getServerURL());
        // The added source is stored with ServerConfig's production proxy type; the add form
        // offers no type to choose.
        assertEquals(ServerConfig.getInstance().getProdProxyServerType(), added.getServerType());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void addSourceChecks() {
        SelectSourceActivity select = start(SelectSourceActivity.class, selectSource(3));
        String prodName = ServerConfig.getInstance().getProductionServerFriendlyName();
        String prodUrl = ServerConfig.getInstance().getProdServerUrl();
        String[][] cases = {
                {"", "http://", string(R.string.toast_enter_license_source_url_and_name)},
                {"", "http://a.example", string(R.string.toast_enter_license_source_name)},
                {"New", "http://", string(R.string.toast_enter_license_source_url)},
                {"New", "not a url", string(R.string.toast_invalid_license_source_url)},
                {"New", "http://例え.jp", string(R.string.toast_url_only_english)},
                {prodName, prodUrl, string(R.string.toast_license_source_entry_exists)},
                {prodName, "http://a.example", string(R.string.toast_license_source_name_exists)},
                {"New", prodUrl, string(R.string.toast_license_source_url_exists)},
        };
        for (String[] c : cases) {
            // The name and URL are the assertion message, so a failing case identifies its input.
            // One screen is reused, since none of these adds finishes it.
            assertEquals(c[0] + " " + c[1], c[2], add(select, c[0], c[1]));
        }
        // No rejected input reached the service: only the two built-in sources remain.
        assertEquals(2, standIn.getAllLicenseSources().size());

        // Installing from index 2 to MAX_SOURCES - 1 fills the list exactly to the cap. For
        // example, if MAX_SOURCES were 5, servers 2, 3 and 4 would join the two present.
        for (int i = 2; i < LicenseMgrServiceStandIn.MAX_SOURCES; i++) {
            standIn.installLicense("Local Server", "Server " + i, "http://s" + i + ".example");
        }
        assertEquals(string(R.string.toast_maximum_license_sources_reached),
                add(select, "One more", "http://more.example"));
        // The refused add leaves the count at the cap and the screen open.
        assertEquals(LicenseMgrServiceStandIn.MAX_SOURCES, standIn.getAllLicenseSources().size());
        assertFalse(select.isFinishing());
    }
}
