/*
 * Holds the strings of one activation card and its feature groups. Everything except the groups is
 * fixed in the constructor, and featureGroups stays null until setFeatureGroups is called.
 */
package com.zebra.licenseuiapp.ui.home.feature;

import java.util.ArrayList;

/**
 * One activation as a home card: its customer, version, licence type, expiry and the feature
 * groups it holds.
 */
public class FeatureSummary {
    private String title;
    private String customer;
    private String version;
    private String licenseType;
    private String expiryDate;
    private String activationEntry;

    /**
     * Stored as given, so later changes to the list show through getFeatureGroups.
     */
    private ArrayList<FeatureGroup> featureGroups;

    public FeatureSummary(String title, String customer, String version, String licenseType,
                          String expiryDate, String activationEntry) {
        this.title = title;
        this.customer = customer;
        this.version = version;
        this.licenseType = licenseType;
        this.expiryDate = expiryDate;
        this.activationEntry = activationEntry;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomer() {
        return customer;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getActivationEntry() {
        return activationEntry;
    }

    /**
     * Null until setFeatureGroups has been called.
     */
    public ArrayList<FeatureGroup> getFeatureGroups() {
        return featureGroups;
    }

    /**
     * The caller's list is kept without being copied.
     */
    public void setFeatureGroups(ArrayList<FeatureGroup> featureGroups) {
        this.featureGroups = featureGroups;
    }
}
