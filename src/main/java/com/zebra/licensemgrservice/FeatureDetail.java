/*
 * Carries one activated feature as eight strings between processes and through Java serialization.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel holds values by position and not by name. Android rebuilds instances through CREATOR,
 * which calls that constructor.
 */
package com.zebra.licensemgrservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One activated feature as the service reports it. Passed between the service and the client by
 * Parcel, and can also be serialized.
 */
public class FeatureDetail implements Parcelable, Serializable {
    /**
     * Count or value of the feature, shown as "value : title".
     */
    public String value;
    /**
     * Feature title.
     */
    public String title;
    /**
     * "key=NAME;..." entry that groups features by name.
     */
    public String featureName;
    /**
     * Expiry date in the form of Date.toString().
     */
    public String expirationDate;
    /**
     * Activation entry, "key=XXXX-XXXX-...".
     */
    public String activationEntry;
    /**
     * Customer entry, "...;key=Customer".
     */
    public String customer;
    /**
     * Licence type.
     */
    public String licenseType;
    /**
     * Version.
     */
    public String version;

    /**
     * Leaves every field null until the caller sets it.
     */
    public FeatureDetail() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them.
     */
    protected FeatureDetail(Parcel in) {
        // A field written as null comes back as null, so every field may be null after
        // unparcelling.
        this.value = in.readString();
        this.title = in.readString();
        this.featureName = in.readString();
        this.expirationDate = in.readString();
        this.activationEntry = in.readString();
        this.customer = in.readString();
        this.licenseType = in.readString();
        this.version = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors, which holds because every field is a
        // string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it here and in the Parcel constructor at the same place;
        // otherwise every later field is read from the wrong slot.
        dest.writeString(this.value);
        dest.writeString(this.title);
        dest.writeString(this.featureName);
        dest.writeString(this.expirationDate);
        dest.writeString(this.activationEntry);
        dest.writeString(this.customer);
        dest.writeString(this.licenseType);
        dest.writeString(this.version);
    }

    /**
     * Android finds this field by its name CREATOR when it unparcels a FeatureDetail, so the name
     * must stay as it is.
     */
    public static final Creator<FeatureDetail> CREATOR = new Creator<FeatureDetail>() {

        @Override
        public FeatureDetail createFromParcel(Parcel source) {
            return new FeatureDetail(source);
        }

        @Override
        public FeatureDetail[] newArray(int size) {
            // The array holds only nulls; Android fills it as it reads each element.
            return new FeatureDetail[size];
        }
    };
}
