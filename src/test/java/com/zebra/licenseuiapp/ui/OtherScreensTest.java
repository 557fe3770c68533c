/*
 * Covers three simpler screens. The sign-in button of LoginActivity opens landing and finishes.
 * SoftwareInfoActivity shows five product groups in an ExpandableListView, where clicking a group
 * expands it to its one detail row. ManageSpaceActivity finishes as soon as it starts. The shown
 * helper collects the text of one view id across the visible rows, so group titles and child rows
 * can be read separately.
 */
package com.zebra.licenseuiapp.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ManageSpaceActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.login.LoginActivity;
import com.zebra.licenseuiapp.ui.settings.SoftwareInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login, software info and manage space. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ScreenTest {

    @Test
    public void signInOpensLandingAndFinishes() {
        LoginActivity login = start(LoginActivity.class);

        login.findViewById(R.id.btn_signin).performClick();

        assertEquals(LandingActivity.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void softwareInfoListsFiveEntriesAndAGroupExpandsToItsRow() {
        SoftwareInfoActivity info = start(SoftwareInfoActivity.class);
        ExpandableListView list = info.findViewById(R.id.elv_software_info);

        assertEquals(Arrays.asList("WORKFORCE CONNECT", "SIMULSCAN", "ENTERPRISE BROWSER", "PTT PRO", "SMART MU"),
                shown(list, R.id.tv_group_title));

        // Position 1 is the second group, SIMULSCAN; with no group expanded, flat positions equal
        // group indexes.
        View simulscan = list.getChildAt(1);
        list.performItemClick(simulscan, 1, list.getItemIdAtPosition(1));
        // Expansion redraws the list through the looper, so idle before reading rows.
        idle();

        assertTrue(list.isGroupExpanded(1));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(Arrays.asList("Maverick"), shown(list, R.id.tv_os_version));
        assertEquals(Arrays.asList("V2"), shown(list, R.id.tv_software_version));
        // The child row goes below its group, so SIMULSCAN stays at index 1 among the group
        // titles.
        assertEquals("SIMULSCAN", shown(list, R.id.tv_group_title).get(1));
        // Five group rows plus the one child row.
        assertEquals(6, list.getChildCount());
    }

    @Test
    public void manageSpaceFinishesAtOnce() {
        assertTrue(start(ManageSpaceActivity.class).isFinishing());
    }

    /** The text of each visible row that has the given view. */
    private static List<String> shown(ExpandableListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without this view, such as the child row when titles are read, are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
