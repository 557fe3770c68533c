/*
 * Holds one registered license source, meaning its server type, URL, friendly name and numeric
 * instance id, as returned in the lists from LicenseManager.getLicenseSources and
 * getAllLicenseSources. It can travel through a Parcel, where writeToParcel and the Parcel
 * constructor handle the fields one by one in a fixed order, or through Java serialization.
 */
package com.zebra.licensemgrservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LicenseSourceInfo implements Parcelable, Serializable {
    private String serverType;
    private String serverURL;
    private String serverFriendlyName;
    private int instanceId;

    /**
     * Leaves the strings null and instanceId at 0; writeString accepts null, so such an object can
     * still be parceled.
     */
    public LicenseSourceInfo() {
    }

    /**
     * Parameter order is type, URL, then friendly name, unlike LicenseManager.addLicenseSource,
     * which takes the friendly name before the URL; swapping them here stores each string in the
     * other field.
     */
    public LicenseSourceInfo(String type, String serverURL, String serverFriendlyName, int instanceId) {

        this.serverType = type;
        this.serverURL = serverURL;
        this.serverFriendlyName = serverFriendlyName;
        this.instanceId = instanceId;

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * makes the later reads pick up the wrong values.
     */
    protected LicenseSourceInfo(Parcel in) {
        this.serverType = in.readString();
        this.serverURL = in.readString();
        this.serverFriendlyName = in.readString();
        this.instanceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public String getServerFriendlyName() {
        return serverFriendlyName;
    }

    public String getServerType() {
        return serverType;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setServerFriendlyName(String serverFriendlyName) {
        this.serverFriendlyName = serverFriendlyName;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverType);
        dest.writeString(this.serverURL);
        dest.writeString(this.serverFriendlyName);
        dest.writeInt(this.instanceId);
    }

    public static final Creator<LicenseSourceInfo> CREATOR = new Creator<LicenseSourceInfo>() {

        @Override
        public LicenseSourceInfo createFromParcel(Parcel source) {
            return new LicenseSourceInfo(source);
        }

        @Override
        public LicenseSourceInfo[] newArray(int size) {
            return new LicenseSourceInfo[size];
        }
    };
}
