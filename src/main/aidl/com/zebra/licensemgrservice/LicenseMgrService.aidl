package com.zebra.licensemgrservice;

import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licensemgrservice.LicenseSourceInfo;

/**
 * The licence manager service's binder interface, as LicenseManager calls it. A licence source is
 * always passed as (type, friendly name, URL).
 */
interface LicenseMgrService {
    LicenseMgrResults activateLicense(String activationId);
    LicenseMgrResults activateLicenseSeats(String activationId, int count);
    List<FeatureDetail> getFeatureDetails();
    LicenseMgrResults installLicense(String serverType, String friendlyName, String serverURL);
    LicenseMgrResults installLicenseData(in byte[] licenseBuffer, int serverType);
    List<LicenseSourceInfo> getLicenseSources(String activationId);
    List<LicenseSourceInfo> getAllLicenseSources();
    String getServiceVersion();
    LicenseMgrResults releaseLicenseSeats(String activationId, int featureId);
    LicenseMgrResults validateLicense(String serverType, String friendlyName, String serverURL);
    LicenseMgrResults getLicenseMode();
    LicenseMgrResults removeLicense(String instanceId);
    LicenseMgrResults transferLicense(String serverType, String friendlyName, String serverURL);
    LicenseMgrResults refreshLicense(String activationId);
    List<FeatureDetail> getActivatedLicense(String activationId);
    LicenseMgrResults checkPreactivatedLicense(String activationId);
}
