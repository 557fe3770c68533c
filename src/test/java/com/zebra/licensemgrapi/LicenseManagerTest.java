/*
 * Robolectric tests of LicenseManager against the service the shadow application binds to.
 * connected() builds a manager whose listener records each connection report, connects it and lets
 * the bind finish. The tests check that calls are forwarded and that disconnect unbinds and a
 * reconnect works. They also check the retry timing for a refused bind and rebinding after the
 * service is lost. ShadowApplication records every bind and unbind, and the tests count those
 * records to see each attempt.
 */
package com.zebra.licensemgrapi;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import com.zebra.licensemgrapi.LicenseManager.LICENSE_SERVER_TYPE;
import com.zebra.licensemgrservice.DeviceStandIn;
import com.zebra.licensemgrservice.LicenseMgrResults.STATUS_CODE;
import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client library binds to the service (the device stand-in) and forwards calls. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest extends ScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every bind and unbind the app makes, including refused binds.
     */
    private final ShadowApplication device = shadowOf(app);
    /** What the listener was told, in order. */
    private final List<Boolean> reports = new ArrayList<>();

    private LicenseManager connected() {
        LicenseManager manager = new LicenseManager(app, reports::add);
        manager.connect();
        // After idle() the listener has reported true, as the first test asserts.
        idle();
        return manager;
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs the delayed tasks that fall due, which is
        // how the retry delays are tested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void connectsForwardsCallsAndDisconnectUnbinds() {
        LicenseManager manager = connected();
        // A successful bind gives exactly one report, true.
        assertEquals(Collections.singletonList(true), reports);
        assertTrue(manager.connected);

        assertEquals(STATUS_CODE.LICENSE_SUCCESS,
                manager.addLicenseSource("PRODUCTION", "Mine", "https://mine.example").statusCode);
        List<LicenseSourceInfo> all = manager.getAllLicenseSources();
        // The two sources present before, plus the added one, which comes last.
        assertEquals(3, all.size());
        LicenseSourceInfo mine = all.get(2);
        assertEquals("Mine", mine.getServerFriendlyName());
        assertEquals("https://mine.example", mine.getServerURL());
        assertEquals(STATUS_CODE.LICENSE_SUCCESS,
                manager.deleteLicenseSource(String.valueOf(mine.getInstanceId())).statusCode);
        assertEquals(2, manager.getAllLicenseSources().size());
        // The first listed source is a default one, which the service refuses to delete.
        assertEquals(STATUS_CODE.LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED,
                manager.deleteLicenseSource(String.valueOf(all.get(0).getInstanceId())).statusCode);

        // Captured before disconnect so it can be matched against the unbound connections.
        ServiceConnection connection = device.getBoundServiceConnections().get(0);
        manager.disconnect();
        assertEquals(Collections.singletonList(connection), device.getUnboundServiceConnections());
        assertTrue(device.getBoundServiceConnections().isEmpty());
        assertFalse(manager.connected);

        // The same manager connects again, and calls reach the service.
        manager.connect();
        idle();
        assertEquals(Arrays.asList(true, true), reports);
        // After a reconnect the deletion above still holds, so two sources remain.
        assertEquals(2, manager.getAllLicenseSources().size());
    }

    @Test
    public void emptyRepliesAreNullAndCustomServerTypesAreRefusedUnasked() {
        LicenseManager manager = connected();
        // An empty reply from the service comes back as null, not as an empty list.
        assertNull(manager.getFeatureDetails());
        assertNull(manager.getLicenseSources("XXXX-XXXX"));
        // The accepted types reach the service, which refuses every licence file.
        assertEquals(STATUS_CODE.LICENSE_FILE_CORRUPT,
                manager.loadLicense(new byte[]{1}, LICENSE_SERVER_TYPE.UAT_SERVER).statusCode);

        // Never connected: a call to the service would throw a NullPointerException.
        LicenseManager unconnected = new LicenseManager(app);
        // These three types are refused inside the manager, before any call to the service.
        for (LICENSE_SERVER_TYPE type : new LICENSE_SERVER_TYPE[]{LICENSE_SERVER_TYPE.CUSTOM_SERVER,
                LICENSE_SERVER_TYPE.CUSTOM_PRODUCTION_SERVER, LICENSE_SERVER_TYPE.CUSTOM_UAT_SERVER}) {
            // The type's name is the assertion message, so a failure names the type that passed.
            assertEquals(type.name(), STATUS_CODE.LICENSE_INVALID_SERVER_TYPE,
                    unconnected.loadLicense(new byte[]{1}, type).statusCode);
        }
    }

    @Test
    public void failedBindIsRetriedSixTimesThenGivenUp() {
        // Makes every bind to the service action fail.
        device.declareActionUnbindable(DeviceStandIn.SERVICE_ACTION);
        LicenseManager manager = new LicenseManager(app, reports::add);
        manager.connect();
        // Robolectric records each bind attempt, even a refused one.
        assertEquals(1, device.getBoundServiceConnections().size());

        // No retry comes within 199 ms, and one comes at exactly 200 ms.
        idleFor(199);
        assertEquals(1, device.getBoundServiceConnections().size());
        idleFor(1);
        assertEquals(2, device.getBoundServiceConnections().size());
        idleFor(10_000);
        // Seven attempts in all, the first and six retries, and no more even after 10 more
        // seconds.
        assertEquals(7, device.getBoundServiceConnections().size());
        assertFalse(manager.connected);
        // A bind that never succeeds produces no report at all, not even false.
        assertTrue(reports.isEmpty());
    }

    @Test
    public void serviceLossIsReportedAndRebindsUntilTheListenerIsCleared() {
        LicenseManager manager = connected();
        ServiceConnection connection = device.getBoundServiceConnections().get(0);
        ComponentName service = new ComponentName(DeviceStandIn.SERVICE_PACKAGE, "LicenseMgrService");

        // Simulates losing the service. The manager drops to unconnected and reports false.
        connection.onServiceDisconnected(service);
        assertFalse(manager.connected);
        // The rebind comes 200 ms after the loss and reports true again.
        idleFor(200);
        assertTrue(manager.connected);
        assertEquals(2, device.getBoundServiceConnections().size());
        assertEquals(Arrays.asList(true, false, true), reports);

        // After the listener is cleared, a loss still leads to a rebind and working calls, but no
        // further report: the list stays at three.
        manager.clearListener();
        connection.onServiceDisconnected(service);
        idleFor(200);
        assertTrue(manager.connected);
        assertEquals(2, manager.getAllLicenseSources().size());
        assertEquals(3, reports.size());
    }
}
