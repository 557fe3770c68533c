/*
 * Persists two reminder settings in the app's default SharedPreferences: whether expiry
 * notifications are on, and a notification schedule index. Each setter writes one key and each
 * getter reads it back with a default.
 */
package com.zebra.licenseuiapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * AppPreferences :: Class to store and read shared preferences values
 */
public class AppPreferences {

    private static String LICENSE_SOURCES = "LICENSE_SOURCES";

    private static String EXPIRE_NOTIFICATION = "EXPIRE_NOTIFICATION";

    private static String NOTIFICATION_SCHEDULE = "NOTIFICATION_SCHEDULE";

    private SharedPreferences preferences;


    public AppPreferences(Context appContext){
        // The default preferences file is shared across the app, so every instance of this class
        // reads and writes the same keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

    }

    public void setNotificationSchedule(int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(NOTIFICATION_SCHEDULE,value);
        editor.apply();
    }

    public void setExpireNotification(boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(EXPIRE_NOTIFICATION,value);
        editor.apply();
    }

    public boolean getExpireNotification(){
      return preferences.getBoolean(EXPIRE_NOTIFICATION,false);
    }


    public  int getNotificationSchedule(){
        // Unset means 0, which the expiry checks turn into a 7-day window through (0 + 1) * 7.
        return preferences.getInt(NOTIFICATION_SCHEDULE,0);
    }

}
