package com.zebra.licenseuiapp.reminder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.data.AppPreferences;
import com.zebra.licenseuiapp.util.ExpiryText;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * AlarmIntentService :: Service which binds to License Manager Service
 *              and starts checking the expired and ending soon licenses
 *
 */
public class AlarmIntentService extends IntentService implements LicenseStatusListener {

    private static final String TAG = "LicenseManagerApp";

    /**
     * Set in onHandleIntent before connect(), and notifyIfExpiring relies on it being set by then.
     */
    private Context context = null;

    public LicenseManager licenseManager = null;


    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    /**
     * @param feature : Feature to be notified
     * method to check if license is Ending soon and Notify the user
     */
    public void notifyIfExpiring(FeatureDetail feature){

        if(feature.expirationDate != null) {
            // The pattern matches the Date.toString() layout, with an English locale so day and
            // month names parse on any device locale.
            SimpleDateFormat expiryFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",
                    Locale.ENGLISH);
            Date expiryDate = null;
            try {
                expiryDate = expiryFormat.parse(feature.expirationDate);
            } catch (ParseException e) {
                // A date in another layout can't be checked, so this feature is skipped.
                e.printStackTrace();
                return;
            }

            SimpleDateFormat fm = new SimpleDateFormat("dd MM yyyy",
                    Locale.ENGLISH);
            String expdate = fm.format(expiryDate);

            // These dates mark licenses that never expire or were never activated
            if (expdate.equals("01 01 0001")  ||
                    expdate.equals("02 01 0001")) {
            } else { // if expiry date is valid date
                // Both dates are formatted to day precision and parsed back, which drops the time
                // of day so diff counts calendar days.
                String currDate = fm.format(new Date());
                long diff = 0;
                try {
                    Date currdateParsed = fm.parse(currDate);
                    Date expdateParsed = fm.parse(expdate);

                    diff = expdateParsed.getTime() - currdateParsed.getTime();


                    // Rounded, so a 23- or 25-hour day across a daylight saving change still
                    // counts as one day.
                    diff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));


                } catch (ParseException e) {
                    Log.e(TAG, "Invalid Dates");

                }
                // (setting + 1) * 7 days: setting 0 gives 7, so the notification fires when 6 days
                // or fewer remain.
                int notifSchedule = (new AppPreferences(context).
                        getNotificationSchedule() + 1 ) * 7;

                String timeToExpire = ExpiryText.describeRemaining(diff);
                // A negative diff for an already expired license also passes, so expired features
                // keep being reported on every run.
                if (diff < notifSchedule) {
                    ReminderNotificationService.
                            requestNotification(context, timeToExpire,
                                    LicenseUtils.featureLabel(feature,true));
                }

            }
        }

    }


    /**
     *  Checks the features and call notifyIfExpiring
     */
    @Override
    public void onConnectionChanged(Boolean status) {


        // A false status does nothing, and the listener stays set.
        if (status) {
            List<String> features = new ArrayList<>();

                // Only the first entry for each feature name is checked, so duplicates do not
                // produce repeat notifications.
                // getFeatureDetails() is null when no license is held.
                if (licenseManager.getFeatureDetails() != null)
                for (FeatureDetail feature : licenseManager.getFeatureDetails()) {
                    if (!features.contains(feature.featureName)) {
                        features.add(feature.featureName);
                        notifyIfExpiring(feature);
                    }
                }

            licenseManager.clearListener();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // connect() returns before the feature list is ready; the checks run later in
        // onConnectionChanged.
        context = getApplicationContext();
        licenseManager = new LicenseManager(context, this);
        licenseManager.connect();
    }
}
