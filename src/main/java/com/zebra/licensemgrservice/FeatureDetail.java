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
     * Count or value of the feature, shown as "a : b".
     */
    public String a;
    /**
     * Feature title.
     */
    public String b;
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
    public String e;
    /**
     * Customer entry, "...;key=Customer".
     */
    public String f;
    /**
     * Licence type.
     */
    public String i;
    /**
     * Version.
     */
    public String j;

    public FeatureDetail() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them.
     */
    protected FeatureDetail(Parcel in) {
        this.a = in.readString();
        this.b = in.readString();
        this.featureName = in.readString();
        this.expirationDate = in.readString();
        this.e = in.readString();
        this.f = in.readString();
        this.i = in.readString();
        this.j = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.featureName);
        dest.writeString(this.expirationDate);
        dest.writeString(this.e);
        dest.writeString(this.f);
        dest.writeString(this.i);
        dest.writeString(this.j);
    }

    public static final Creator<FeatureDetail> CREATOR = new Creator<FeatureDetail>() {

        @Override
        public FeatureDetail createFromParcel(Parcel source) {
            return new FeatureDetail(source);
        }

        @Override
        public FeatureDetail[] newArray(int size) {
            return new FeatureDetail[size];
        }
    };
}
