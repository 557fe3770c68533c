/*
 * Pins LicenseUtils' parsing of key=value entries and its two groupings of FeatureDetail lists,
 * with each FeatureDetail built by hand.
 */
package com.zebra.licenseuiapp.util;

import com.zebra.licensemgrservice.FeatureDetail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The parsing and grouping rules home and the reminders rest on. */
public class LicenseUtilsTest {

    private static FeatureDetail detail(String name, String entry) {
        // Sets only featureName and activationEntry; every other field keeps its default.
        FeatureDetail d = new FeatureDetail();
        d.featureName = name;
        d.activationEntry = entry;
        return d;
    }

    @Test
    public void parsesEntries() {
        // parseValue gives the text after '=' up to any ';'. A string with no '=' comes back
        // unchanged, and null gives an empty string.
        assertEquals("Scan", LicenseUtils.parseValue("key=Scan;x=1"));
        assertEquals("Scan", LicenseUtils.parseValue("key=Scan"));
        assertEquals("plain", LicenseUtils.parseValue("plain"));
        assertEquals("", LicenseUtils.parseValue(null));

        // parseTrailingValue reads the trimmed value after '=' in the last ';' part. A last part
        // with no '=' gives "" unless the whole string has no ';' at all.
        assertEquals("Acme", LicenseUtils.parseTrailingValue("id=7;name= Acme "));
        assertEquals("Acme", LicenseUtils.parseTrailingValue("Acme"));
        assertEquals("", LicenseUtils.parseTrailingValue("id=7;nameless"));
        assertEquals("", LicenseUtils.parseTrailingValue(null));

        // With the flag set, the label adds "(..." and the last four characters of the entry's
        // value: "key=AAAA-WXYZ" parses to "AAAA-WXYZ", giving "NAME(...WXYZ)".
        assertEquals("NAME(...WXYZ)", LicenseUtils.featureLabel(detail("key=NAME;x=1", "key=AAAA-WXYZ"), true));
        assertEquals("NAME", LicenseUtils.featureLabel(detail("key=NAME;x=1", "key=AAAA-WXYZ"), false));
        assertEquals("NAME(...WXYZ)", LicenseUtils.featureLabel(detail("key=NAME", "WXYZ"), true));
        assertEquals("", LicenseUtils.featureLabel(detail(null, null), true));
    }

    @Test
    public void groupsKeepInputOrder() {
        FeatureDetail a1 = detail("key=A", "key=1"), b1 = detail("key=B", "key=1");
        FeatureDetail a2 = detail("key=A", "key=2"), a3 = detail("key=A", "key=1");
        ArrayList<FeatureDetail> all = new ArrayList<>(Arrays.asList(a1, b1, a2, a3));

        // Keys are the raw featureName strings, not parsed values, and a1, a2 and a3 stay in input
        // order.
        HashMap<String, ArrayList<FeatureDetail>> byName = LicenseUtils.groupByName(all);
        assertEquals(2, byName.size());
        assertEquals(Arrays.asList(a1, a2, a3), byName.get("key=A"));
        assertEquals(Arrays.asList(b1), byName.get("key=B"));

        HashMap<String, ArrayList<FeatureDetail>> byEntry = LicenseUtils.groupByIdentifier(all);
        assertEquals(2, byEntry.size());
        // Here the grouping is by raw activationEntry, and b1 sits between a1 and a3 as it does in
        // the input.
        assertEquals(Arrays.asList(a1, b1, a3), byEntry.get("key=1"));
        assertEquals(Arrays.asList(a2), byEntry.get("key=2"));
    }
}
