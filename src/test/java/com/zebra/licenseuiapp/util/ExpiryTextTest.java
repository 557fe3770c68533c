/*
 * Pins ExpiryText.describeRemaining at each wording boundary, from a negative count ("expired") up
 * to 365, which gives an empty string.
 */
package com.zebra.licenseuiapp.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The reminders' wording of the time left, one case a branch. */
public class ExpiryTextTest {

    @Test
    public void describesTheTimeLeft() {
        assertEquals("expired", ExpiryText.describeRemaining(-1));
        assertEquals("today", ExpiryText.describeRemaining(0));
        assertEquals("in 1 day", ExpiryText.describeRemaining(1));
        assertEquals("in 3 days", ExpiryText.describeRemaining(3));
        assertEquals("in 1 week", ExpiryText.describeRemaining(7));
        // Eight days, one past a week, already reads as two weeks.
        assertEquals("in 2 weeks", ExpiryText.describeRemaining(8));
        assertEquals("in 1 month", ExpiryText.describeRemaining(30));
        assertEquals("in 2 months", ExpiryText.describeRemaining(60));
        assertEquals("", ExpiryText.describeRemaining(365));
    }
}
