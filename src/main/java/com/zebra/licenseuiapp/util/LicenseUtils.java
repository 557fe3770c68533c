/*
 * Static helpers for the license screens. They copy service FeatureDetail records into UI models,
 * pull display text out of semicolon-separated key=value strings, group records by feature name or
 * activation entry, and show toasts. isNetworkConnected and isPackageInstalled are instance
 * methods, so callers need a LicenseUtils object to use them.
 */
package com.zebra.licenseuiapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.ui.home.feature.Feature;
import com.zebra.licenseuiapp.ui.home.feature.FeatureSummary;

import java.util.ArrayList;
import java.util.HashMap;

public class LicenseUtils {
    /**
     * Cancels the previous toast so repeated calls replace the message instead of queuing it; the
     * caller keeps the returned toast and passes it back on the next call.
     */
    public static Toast showToast(Toast toast, Context context, final int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context,
                resId,
                Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Copies the fields one for one; featureDetail must be non-null.
     */
    public static FeatureSummary toFeatureSummary(final FeatureDetail featureDetail) {
        return new FeatureSummary(featureDetail.featureName,
                featureDetail.customer,
                featureDetail.version,
                featureDetail.licenseType,
                featureDetail.expirationDate,
                featureDetail.activationEntry);
    }

    /**
     * The label is the value after '=' in the first ';' segment of featureName, so it must contain '=' there
     * or this throws ArrayIndexOutOfBoundsException. activationEntry must be non-null whenever
     * featureName is.
     */
    public static String featureLabel(final FeatureDetail featureDetail, boolean addParenthesis) {
        String name = "";
        if (featureDetail.featureName != null) {
            // For example, "name=Scanner;x=1" gives "name=Scanner" and then the label "Scanner";
            // with addParenthesis false, only that value is returned.
            String feature = featureDetail.featureName.split("\\;")[0];
            String[] keyValue = feature.split("\\=");
            name = keyValue[1];
            int length = featureDetail.activationEntry.length();
            // Only the last 4 characters of activationEntry are shown, e.g. "ABCDEFGH" gives
            // "(...EFGH)". A value of 4 or fewer characters is shown whole.
            if (length > 4) {
                if (addParenthesis)
                    name += "(..." + featureDetail.activationEntry.substring(length - 4, length) + ")";
            } else {
                if (addParenthesis)
                    name += "(..." + featureDetail.activationEntry + ")";
            }
        }
        return name;
    }

    // Returns the value of the first "key=value" pair, or the input itself when it has no value part
    public static String parseValue(final String value) {
        String retValue = value;
        if (value != null) {
            String feature = value.split("\\;")[0];
            String[] keyValue = feature.split("\\=");
            // Examples: "a=b;c=d" gives "b", "a=b=c" gives "b", and "abc" comes back unchanged.
            // "a=" also comes back whole, because split drops the trailing empty string and leaves
            // one element.
            if (keyValue != null && keyValue.length > 1) {
                retValue = keyValue[1];
            }
        } else {
            retValue = "";
        }
        return retValue;
    }

    /**
     * Returns the trimmed value of the second ';' segment; for example, "a=b; c = d" gives "d".
     * Input with no ';' is returned whole, a second segment without '=' gives "", and null gives
     * "".
     */
    public static String parseTrailingValue(final String value) {
        String retValue = "";
        if (value != null) {
            final String str[] = value.split("\\;");
            // "a=b;" splits into a single element because the trailing empty segment is dropped,
            // so it is returned unchanged.
            if (str.length > 1) {
                final String[] keyValue = str[1].split("\\=");
                if (keyValue != null && keyValue.length > 1) {
                    retValue = keyValue[1].trim();
                }
            } else
                retValue = value;
        }
        return retValue;
    }

    /**
     * Each list keeps the input order. A null featureName is a valid HashMap key, so such entries are
     * grouped together.
     */
    public static HashMap<String, ArrayList<FeatureDetail>> groupByName(ArrayList<FeatureDetail> licenses) {
        // Keys come back in HashMap order, which is unrelated to the order of the input list.
        HashMap<String, ArrayList<FeatureDetail>> result = new HashMap<>();
        for (FeatureDetail feature : licenses) {
            ArrayList<FeatureDetail> temp;
            // containsKey is used instead of testing get for null, so a null featureName is found
            // on later records just like any other key.
            if (!result.containsKey(feature.featureName)) {
                temp = new ArrayList<>();
                temp.add(feature);
                result.put(feature.featureName, temp);
            } else {
                temp = result.get(feature.featureName);
                temp.add(feature);
                result.put(feature.featureName, temp);
            }
        }
        return result;
    }

    /**
     * Groups on activationEntry in the same way as groupByName, keeping input order within each
     * list.
     */
    public static HashMap<String, ArrayList<FeatureDetail>> groupByIdentifier(ArrayList<FeatureDetail> licenses) {
        HashMap<String, ArrayList<FeatureDetail>> result = new HashMap<>();
        for (FeatureDetail feature : licenses) {
            ArrayList<FeatureDetail> temp;
            if (!result.containsKey(feature.activationEntry)) {
                temp = new ArrayList<>();
                temp.add(feature);
                result.put(feature.activationEntry, temp);
            } else {
                temp = result.get(feature.activationEntry);
                temp.add(feature);
                result.put(feature.activationEntry, temp);
            }
        }
        return result;
    }

    /**
     * Copies the title, version and value fields into the list-item model.
     */
    public static Feature toFeature(final FeatureDetail featureDetail) {
        return new Feature(featureDetail.title,
                featureDetail.version,
                featureDetail.value);
    }

    /**
     * Returns false when the connectivity service is unavailable, no network is active, or the
     * active network is not yet connected.
     */
    public boolean isNetworkConnected(final Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)
                ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Tests for installation by asking for package info; NameNotFoundException means the package
     * is absent. Other exceptions propagate to the caller.
     */
    public boolean isPackageInstalled(String packagename, final Context ctx) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
