/*
 * Turns a count of remaining days into a short phrase such as "today", "in 3 days", "in 2 weeks"
 * or "in 5 months".
 */
package com.zebra.licenseuiapp.util;

public class ExpiryText {
    public static String describeRemaining(final long days) {
        String msg = "";
        if (days < 0) {
            msg = "expired";
        } else if (days == 0) {
            msg = "today";
        } else if (days > 0 && days < 7) {
            msg = "in " + days + " day";
            if (days > 1) msg += "s";
        } else if (days == 7) {
            int value = (int) days / 7;
            msg = "in " + value + " week";
            if (value > 1) msg += "s";
        } else if (days < 30) {
            // Days from 8 to 29 round up to whole weeks: 8 gives 2 weeks, 14 gives 3, and 29 gives
            // 5.
            int value = ((int) days / 7) + 1;
            msg = "in " + value + " week";
            if (value > 1) msg += "s";
        } else if (days < 365) {
            // Months are truncated at 30 days, so 59 gives "in 1 month"; 365 or more returns "".
            int value = (int) days / 30;
            msg = "in " + value + " month";
            if (value > 1) msg += "s";
        }
        return msg;
    }
}
