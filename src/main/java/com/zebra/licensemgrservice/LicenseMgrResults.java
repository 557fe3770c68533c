/*
 * Carries the outcome of one License Manager service call as a single enum status, and moves it
 * across process boundaries through Android's Parcel. The sending side writes the status with
 * writeToParcel, and the receiving side rebuilds it through CREATOR and the protected Parcel
 * constructor, which read that one value back. fromInteger turns a numeric code into the enum.
 * LicenseManager returns these objects from its service calls, and loadLicense also sets a status
 * itself when it rejects a server type.
 */
package com.zebra.licensemgrservice;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * LicenseMgrResults
 *
 * This class contains status code that can be returned by License Manager Service
 * after calling different APIs
 */
public class LicenseMgrResults implements Parcelable {

    /**
     * Null after the no-argument constructor. LicenseManager returns exactly such an object when a
     * remote call throws RemoteException, so a caller can get a null status instead of a failure
     * code and has to check for it.
     */
    public STATUS_CODE statusCode;

    /**
     * Declaration order matters: each constant's ordinal equals the integer fromInteger maps to
     * it, from LICENSE_SUCCESS at 0 to LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED at 50, with
     * LICENSE_UNEXPECTED_ERROR last at 51. Inserting or reordering constants breaks that match
     * unless the switch cases are renumbered with them.
     */
    public enum STATUS_CODE {
        LICENSE_SUCCESS,
        LICENSE_FAILURE,
        LICENSE_INIT_FAILED,
        LICENSE_INVALID_INPUT,
        LICENSE_INVALID_LOCATION,
        LICENSE_SRV_EX_FAILED,
        LICENSE_NO_SUCH_FEATURE,
        LICENSE_CLOCK_WOUND_BACK,
        LICENSE_TRUST_STORAGE_CREATE_FAILED,
        LICENSE_NO_NETWORK_CONNECTION,
        LICENSE_FEATURE_NOT_FOUND,
        LICENSE_FEATURE_VERSION_NOT_FOUND,
        LICENSE_BAD_PARAM,
        LICENSE_VERSION_STRING_INVALID,
        LICENSE_FEATURE_COUNT_INVALID,
        LICENSE_SOURCE_EXISTS,
        LICENSE_SOURCE_MAX_REACHED,
        LICENSE_NOT_ACTIVATED,
        LICENSE_PARTIAL_SUCCESS,
        LICENSE_FEATURE_EXPIRED,
        LICENSE_FEATURE_NOT_STARTED,
        LICENSE_FEATURE_INSUFFICIENT_COUNT,
        LICENSE_TRIAL_EXPIRED,
        LICENSE_TRIAL_ALREADY_LOADED,
        LICENSE_TRIAL_INVALID_ID,
        LICENSE_RESPONSE_STALE,
        LICENSE_RESPONSE_EXPIRED,
        LICENSE_RESPONSE_HOSTID_MISMATCH,
        LICENSE_RESPONSE_TYPE_INVALID,
        LICENSE_FILE_MISMATCH,
        LICENSE_FILE_CORRUPT,
        /**
         * Also set directly by LicenseManager.loadLicense, with no service call, when the server
         * type is anything other than PRODUCTION_SERVER or UAT_SERVER.
         */
        LICENSE_INVALID_SERVER_TYPE,
        LICENSE_FEATURE_HOSTID_MISMATCH,
        LICENSE_FEATURE_SERVER_HOSTID_MISMATCH,
        LICENSE_TEST_LICENSES_PRESENT_ON_DEVICE,
        LICENSE_PRODUCTION_LICENSES_PRESENT_ON_DEVICE,
        LICENSE_SOURCE_NAME_EXISTS,
        LICENSE_SOURCE_URL_EXISTS,
        LICENSE_ACTIVATION_ID_INVALID,
        LICENSE_ACTIVATION_ID_UNAVAILABLE,
        LICENSE_DEVICE_ID_INVALID,
        LICENSE_DEVICE_OBSOLETE,
        LICENSE_ACTIVATION_ID_DENIED,
        LICENSE_ACTIVATION_ID_EXPIRED,
        LICENSE_ACTIVATION_ID_COUNT_INVALID,
        LICENSE_ACTIVATION_ID_COUNT_EXCEEDED,
        LICENSE_ACTIVATION_ID_MISMATCH,
        LICENSE_DEVICE_CREATE_FAILED,
        LICENSE_ACTIVATION_ID_NOT_PERMITTED,
        LICENSE_BLACKLISTED_LICENSE_EXISTS,
        LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED,
        /**
         * Has no case of its own in fromInteger; the default branch returns it for any number not
         * listed.
         */
        LICENSE_UNEXPECTED_ERROR;

        /**
         * Maps a numeric status to its constant through an explicit switch rather than by indexing
         * values(), so input outside 0 to 50, negatives included, gives LICENSE_UNEXPECTED_ERROR
         * instead of an ArrayIndexOutOfBoundsException. For example, 31 gives
         * LICENSE_INVALID_SERVER_TYPE, while 51, 99 or -1 all give LICENSE_UNEXPECTED_ERROR.
         */
        static public STATUS_CODE fromInteger(int errorValue){

            STATUS_CODE status;
            switch (errorValue){

                case 0: status = LICENSE_SUCCESS;
                    break;

                case 1: status = LICENSE_FAILURE ;
                    break;

                case 2: status = LICENSE_INIT_FAILED;
                    break;

                case 3: status = LICENSE_INVALID_INPUT;
                    break;

                case 4: status = LICENSE_INVALID_LOCATION;
                    break;

                case 5: status = LICENSE_SRV_EX_FAILED;
                    break;

                case 6: status = LICENSE_NO_SUCH_FEATURE;
                    break;

                case 7: status = LICENSE_CLOCK_WOUND_BACK;
                    break;

                case 8: status = LICENSE_TRUST_STORAGE_CREATE_FAILED;
                    break;

                case 9: status = LICENSE_NO_NETWORK_CONNECTION;
                    break;

                case 10: status = LICENSE_FEATURE_NOT_FOUND;
                    break;

                case 11: status = LICENSE_FEATURE_VERSION_NOT_FOUND;
                    break;

                case 12: status = LICENSE_BAD_PARAM;
                    break;

                case 13: status = LICENSE_VERSION_STRING_INVALID;
                    break;

                case 14: status = LICENSE_FEATURE_COUNT_INVALID;
                    break;

                case 15: status = LICENSE_SOURCE_EXISTS;
                    break;

                case 16: status = LICENSE_SOURCE_MAX_REACHED;
                    break;

                case 17: status = LICENSE_NOT_ACTIVATED;
                    break;

                case 18: status = LICENSE_PARTIAL_SUCCESS;
                    break;

                case 19: status = LICENSE_FEATURE_EXPIRED;
                    break;

                case 20: status = LICENSE_FEATURE_NOT_STARTED;
                    break;

                case 21: status = LICENSE_FEATURE_INSUFFICIENT_COUNT;
                    break;

                case 22: status = LICENSE_TRIAL_EXPIRED;
                    break;

                case 23: status = LICENSE_TRIAL_ALREADY_LOADED;
                    break;

                case 24: status = LICENSE_TRIAL_INVALID_ID;
                    break;

                case 25: status = LICENSE_RESPONSE_STALE;
                    break;

                case 26: status = LICENSE_RESPONSE_EXPIRED;
                    break;

                case 27: status = LICENSE_RESPONSE_HOSTID_MISMATCH;
                    break;

                case 28: status = LICENSE_RESPONSE_TYPE_INVALID;
                    break;

                case 29: status = LICENSE_FILE_MISMATCH;
                    break;

                case 30: status = LICENSE_FILE_CORRUPT;
                    break;

                case 31: status = LICENSE_INVALID_SERVER_TYPE;
                    break;

                case 32: status = LICENSE_FEATURE_HOSTID_MISMATCH;
                    break;

                case 33: status = LICENSE_FEATURE_SERVER_HOSTID_MISMATCH;
                    break;

                case 34: status = LICENSE_TEST_LICENSES_PRESENT_ON_DEVICE;
                    break;

                case 35: status = LICENSE_PRODUCTION_LICENSES_PRESENT_ON_DEVICE;
                    break;

                case 36: status = LICENSE_SOURCE_NAME_EXISTS;
                    break;

                case 37: status = LICENSE_SOURCE_URL_EXISTS;
                    break;

                case 38: status = LICENSE_ACTIVATION_ID_INVALID;
                    break;

                case 39: status = LICENSE_ACTIVATION_ID_UNAVAILABLE;
                    break;

                case 40: status = LICENSE_DEVICE_ID_INVALID;
                    break;

                case 41: status = LICENSE_DEVICE_OBSOLETE;
                    break;

                case 42: status = LICENSE_ACTIVATION_ID_DENIED;
                    break;

                case 43: status = LICENSE_ACTIVATION_ID_EXPIRED;
                    break;

                case 44: status = LICENSE_ACTIVATION_ID_COUNT_INVALID;
                    break;

                case 45: status = LICENSE_ACTIVATION_ID_COUNT_EXCEEDED;
                    break;

                case 46: status = LICENSE_ACTIVATION_ID_MISMATCH;
                    break;

                case 47: status = LICENSE_DEVICE_CREATE_FAILED;
                    break;

                case 48: status = LICENSE_ACTIVATION_ID_NOT_PERMITTED;
                    break;

                case 49: status = LICENSE_BLACKLISTED_LICENSE_EXISTS;
                    break;

                case 50: status = LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED;
                    break;

                // Catches every value above 50 and every negative one, so the method never returns
                // null.
                default:
                    status = LICENSE_UNEXPECTED_ERROR;
                    break;
            }

            return status;
        }
    };

    public LicenseMgrResults() {

    }

    /**
     * Rebuilds the status from the single value writeToParcel wrote; a null status written by the
     * sender reads back as null.
     */
    protected LicenseMgrResults(Parcel in) {
        // The STATUS_CODE class loader is the one readValue uses to resolve the stored object
        // before the cast.
        this.statusCode = (STATUS_CODE) in.readValue(STATUS_CODE.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type and encodes null as well, so the Parcel
        // constructor has to read it with readValue for the tags to line up.
        dest.writeValue(this.statusCode);
    }

    /**
     * Android finds this public static field by name to unmarshal the class, so renaming it or
     * making it non-static breaks receiving results from the service.
     */
    public static final Parcelable.Creator<LicenseMgrResults> CREATOR = new Parcelable.Creator<LicenseMgrResults>() {

        @Override
        public LicenseMgrResults createFromParcel(Parcel source) {
            // Delegates to the protected constructor so the reading logic lives in one place.
            return new LicenseMgrResults(source);
        }

        @Override
        public LicenseMgrResults[] newArray(int size) {
            // Returns an array of nulls sized for Parcel's typed-array reading.
            return new LicenseMgrResults[size];
        }
    };
}
