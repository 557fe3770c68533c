/*
 * Checks the wire contract between the licence client and service: STATUS_CODE.fromInteger must
 * map each code to the constant at that ordinal and fall back to LICENSE_UNEXPECTED_ERROR outside
 * the known range. It also checks that LicenseMgrResults, LicenseSourceInfo and FeatureDetail each
 * read back exactly the fields they wrote. The parcel test writes all four objects plus a trailing
 * int into one Parcel, rewinds it and reads them back in the same order, so a reader that consumes
 * a different number of fields shifts everything after it.
 */
package com.zebra.licensemgrservice;

import android.os.Parcel;

import com.zebra.licensemgrservice.LicenseMgrResults.STATUS_CODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the client and the service pass each other (status codes and parcels). */
@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    @Test
    public void statusCodesMapInOrderAndAnythingElseIsUnexpected() {
        // Every code from 0 to 50 must come back as the constant whose ordinal equals it, so
        // inserting or reordering constants breaks this loop.
        for (int code = 0; code <= 50; code++) {
            assertEquals("code " + code, code, STATUS_CODE.fromInteger(code).ordinal());
        }
        // Code 31 is pinned by name as a spot check that the ordinal mapping lines up with a
        // specific constant.
        assertEquals(STATUS_CODE.LICENSE_INVALID_SERVER_TYPE, STATUS_CODE.fromInteger(31));
        // Both neighbours of the mapped range, -1 and 51, must fall back to the error constant
        // rather than throw.
        assertEquals(STATUS_CODE.LICENSE_UNEXPECTED_ERROR, STATUS_CODE.fromInteger(-1));
        assertEquals(STATUS_CODE.LICENSE_UNEXPECTED_ERROR, STATUS_CODE.fromInteger(51));
        assertEquals(52, STATUS_CODE.values().length);
    }

    @Test
    public void everyFieldSurvivesTheParcel() {
        LicenseMgrResults result = new LicenseMgrResults();
        result.statusCode = STATUS_CODE.LICENSE_SOURCE_URL_EXISTS;
        // Left with a null statusCode, to show that the null survives the round trip rather than
        // coming back as some constant.
        LicenseMgrResults unset = new LicenseMgrResults();
        LicenseSourceInfo source = new LicenseSourceInfo("UAT", "https://u.example", "Mine", 7);
        FeatureDetail feature = new FeatureDetail();
        feature.value = "a";
        feature.title = "b";
        feature.featureName = "key=NAME";
        feature.expirationDate = "Tue Jan 02 00:00:00 UTC 2030";
        feature.activationEntry = "key=AAAA-BBBB";
        feature.customer = "x;key=Customer";
        feature.licenseType = "i";
        feature.version = "j";

        // All in one parcel, so a reader that takes more or fewer fields than written shows.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        unset.writeToParcel(parcel, 0);
        source.writeToParcel(parcel, 0);
        feature.writeToParcel(parcel, 0);
        // Read last; if any reader took too few or too many values, this would not come back as
        // 42.
        parcel.writeInt(42);
        // Rewind before reading, or the reads would start after the written data.
        parcel.setDataPosition(0);

        assertEquals(STATUS_CODE.LICENSE_SOURCE_URL_EXISTS,
                LicenseMgrResults.CREATOR.createFromParcel(parcel).statusCode);
        // The second object read is the unset one, so its statusCode must still be null.
        assertNull(LicenseMgrResults.CREATOR.createFromParcel(parcel).statusCode);
        LicenseSourceInfo sourceBack = LicenseSourceInfo.CREATOR.createFromParcel(parcel);
        assertEquals("UAT", sourceBack.getServerType());
        assertEquals("https://u.example", sourceBack.getServerURL());
        assertEquals("Mine", sourceBack.getServerFriendlyName());
        assertEquals(7, sourceBack.getInstanceId());
        FeatureDetail back = FeatureDetail.CREATOR.createFromParcel(parcel);
        assertEquals("a|b|key=NAME|Tue Jan 02 00:00:00 UTC 2030|key=AAAA-BBBB|x;key=Customer|i|j",
                String.join("|", back.value, back.title, back.featureName,
                        back.expirationDate, back.activationEntry, back.customer, back.licenseType,
                        back.version));
        assertEquals(42, parcel.readInt());
        // Returns the parcel to the pool once all reads are done.
        parcel.recycle();
    }
}
