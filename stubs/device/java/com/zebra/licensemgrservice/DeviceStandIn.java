package com.zebra.licensemgrservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zebra.licenseuiapp.app.ServerConfig;

import static org.robolectric.Shadows.shadowOf;

/*
 * Stand-in for a device that has the licence manager service installed: with Robolectric's shadows
 * it installs the service package and answers the app's bind with LicenseMgrServiceStandIn.
 */
public class DeviceStandIn {

    public static final String SERVICE_PACKAGE = "com.zebra.licensemgrservice";
    public static final String SERVICE_ACTION = "com.remote.service.LICENSEMGRSERVICE";

    /**
     * Installs the service package and makes a bind with the service's action and package connect
     * to a new stand-in, which is returned. The connection is delivered on the main looper.
     */
    public static LicenseMgrServiceStandIn install(Application app) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = SERVICE_PACKAGE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);

        LicenseMgrServiceStandIn standIn = new LicenseMgrServiceStandIn(app);
        Intent intent = new Intent().setAction(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".LicenseMgrService"), standIn);
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return standIn;
    }

    /**
     * The app keeps its connection state in the ServerConfig singleton, which can outlive a test
     * in the same JVM; this makes the next screen connect again.
     */
    public static void reset() {
        ServerConfig.getInstance().initialized = false;
    }
}
