package com.zebra.licensemgrservice;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zebra.licenseuiapp.app.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the device's licence manager service (another app on a real device). It holds its
 * state in memory: licence sources are really listed, added and deleted. The licence server's part
 * always refuses, so no licence is ever held and the feature lists stay empty.
 */
public class LicenseMgrServiceStandIn extends LicenseMgrService.Stub {

    public static final String VERSION = "1.0.0-standin";

    /**
     * Sources held in all, the two default ones included.
     */
    public static final int MAX_SOURCES = 10;

    /**
     * The default sources get instance ids 1 and 2 and can never be removed.
     */
    private static final int DEFAULT_SOURCES = 2;

    private final Context context;
    private final List<LicenseSourceInfo> sources = new ArrayList<>();
    private int nextInstanceId = 1;

    public LicenseMgrServiceStandIn(Context context) {
        this.context = context;
        ServerConfig config = ServerConfig.getInstance();
        // Production first, then test: the screens read positions 0 and 1 as these two.
        addSource(config.getProdServerType(), config.getProductionServerFriendlyName(), config.getProdServerUrl());
        addSource(config.getTestServerType(), config.getTestServerFriendlyName(), config.getTestServerUrl());
    }

    private static LicenseMgrResults result(LicenseMgrResults.STATUS_CODE statusCode) {
        LicenseMgrResults results = new LicenseMgrResults();
        results.statusCode = statusCode;
        return results;
    }

    private void addSource(String serverType, String friendlyName, String serverURL) {
        sources.add(new LicenseSourceInfo(serverType, serverURL, friendlyName, nextInstanceId++));
    }

    private LicenseSourceInfo findSource(String serverType, String friendlyName, String serverURL) {
        for (LicenseSourceInfo source : sources) {
            if (TextUtils.equals(source.getServerType(), serverType)
                    && TextUtils.equals(source.getServerFriendlyName(), friendlyName)
                    && TextUtils.equals(source.getServerURL(), serverURL)) {
                return source;
            }
        }
        return null;
    }

    private LicenseMgrResults deleteSource(LicenseSourceInfo source) {
        if (source == null) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_FAILURE);
        }
        if (source.getInstanceId() <= DEFAULT_SOURCES) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED);
        }
        sources.remove(source);
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS);
    }

    @Override
    public LicenseMgrResults activateLicense(String activationId) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_ACTIVATION_ID_DENIED);
    }

    @Override
    public LicenseMgrResults activateLicenseSeats(String activationId, int count) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_ACTIVATION_ID_DENIED);
    }

    @Override
    public List<FeatureDetail> getFeatureDetails() {
        return new ArrayList<>();
    }

    /**
     * Adds a source. A source already held with the same three values is a success, since the
     * screens register their chosen source before every request.
     */
    @Override
    public synchronized LicenseMgrResults installLicense(String serverType, String friendlyName, String serverURL) {
        if (findSource(serverType, friendlyName, serverURL) != null) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS);
        }
        boolean nameHeld = false;
        boolean urlHeld = false;
        for (LicenseSourceInfo source : sources) {
            boolean sameName = TextUtils.equals(source.getServerFriendlyName(), friendlyName);
            boolean sameUrl = TextUtils.equals(source.getServerURL(), serverURL);
            if (sameName && sameUrl) {
                return result(LicenseMgrResults.STATUS_CODE.LICENSE_SOURCE_EXISTS);
            }
            nameHeld |= sameName;
            urlHeld |= sameUrl;
        }
        if (nameHeld) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_SOURCE_NAME_EXISTS);
        }
        if (urlHeld) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_SOURCE_URL_EXISTS);
        }
        if (sources.size() >= MAX_SOURCES) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_SOURCE_MAX_REACHED);
        }
        addSource(serverType, friendlyName, serverURL);
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS);
    }

    /**
     * No licence file verifies here.
     */
    @Override
    public LicenseMgrResults installLicenseData(byte[] licenseBuffer, int serverType) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_FILE_CORRUPT);
    }

    @Override
    public List<LicenseSourceInfo> getLicenseSources(String activationId) {
        return new ArrayList<>();
    }

    @Override
    public synchronized List<LicenseSourceInfo> getAllLicenseSources() {
        List<LicenseSourceInfo> list = new ArrayList<>();
        for (LicenseSourceInfo source : sources) {
            list.add(new LicenseSourceInfo(source.getServerType(), source.getServerURL(),
                    source.getServerFriendlyName(), source.getInstanceId()));
        }
        return list;
    }

    /**
     * "version+device id"; the device id is the device's ANDROID_ID.
     */
    @Override
    public String getServiceVersion() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = Build.SERIAL;
        }
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = "unknown";
        }
        return VERSION + "+" + deviceId;
    }

    @Override
    public LicenseMgrResults releaseLicenseSeats(String activationId, int featureId) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_NOT_ACTIVATED);
    }

    /**
     * Returns all licences of a held source; getLicenseMode then reports the outcome.
     */
    @Override
    public synchronized LicenseMgrResults validateLicense(String serverType, String friendlyName, String serverURL) {
        if (findSource(serverType, friendlyName, serverURL) == null) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_FAILURE);
        }
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS);
    }

    /**
     * No licence is ever activated here, so a return of all licences always finds none.
     */
    @Override
    public LicenseMgrResults getLicenseMode() {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_NOT_ACTIVATED);
    }

    /**
     * Deletes a source by its instance id, given as a number in a String.
     */
    @Override
    public synchronized LicenseMgrResults removeLicense(String instanceId) {
        int id;
        try {
            id = Integer.parseInt(instanceId.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return result(LicenseMgrResults.STATUS_CODE.LICENSE_FAILURE);
        }
        LicenseSourceInfo found = null;
        for (LicenseSourceInfo source : sources) {
            if (source.getInstanceId() == id) {
                found = source;
                break;
            }
        }
        return deleteSource(found);
    }

    /**
     * Deletes a source given by type, friendly name and URL.
     */
    @Override
    public synchronized LicenseMgrResults transferLicense(String serverType, String friendlyName, String serverURL) {
        return deleteSource(findSource(serverType, friendlyName, serverURL));
    }

    @Override
    public LicenseMgrResults refreshLicense(String activationId) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_FAILURE);
    }

    @Override
    public List<FeatureDetail> getActivatedLicense(String activationId) {
        return new ArrayList<>();
    }

    @Override
    public LicenseMgrResults checkPreactivatedLicense(String activationId) {
        return result(LicenseMgrResults.STATUS_CODE.LICENSE_NOT_ACTIVATED);
    }
}
