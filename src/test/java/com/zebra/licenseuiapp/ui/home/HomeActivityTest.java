/*
 * Robolectric tests of HomeActivity's licence list. startHolding wraps the given FeatureDetails in
 * a HeldLicences manager, connects it, installs it as ServerConfig's shared manager and opens the
 * screen. It keeps the controller, so a test can pause and resume the screen to make it reload.
 * Helpers find cards in rv_license by title, read rows from a card's nested rv_products tree,
 * click group rows and read their arrows. Another helper opens a card's popup menu through the
 * newest window's ListView. The tests cover the empty case, cards per activation, expiry text and
 * colour, group expansion, the card menu and pull-to-refresh.
 */
package com.zebra.licenseuiapp.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home. The stand-in never grants a licence, so the held licences are FeatureDetails made
 * here and handed to HomeActivity's own loadFeatures through the shared LicenseManager; every
 * other call of that manager goes to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // all cards on screen at once
public class HomeActivityTest extends ScreenTest {

    /**
     * The Acme card's title: the customer name, then "..." and the last four characters of the
     * entry key. heldDetails builds it from "name=Acme" and "key=AAAA-BBBB-CCCC-WXYZ".
     */
    private static final String ACME = "Acme (...WXYZ)";

    /** A LicenseManager bound to the stand-in that reports the given details as held. */
    static class HeldLicences extends LicenseManager {
        /**
         * Kept by reference to the mutable ArrayList from startHolding, so a test can clear and
         * refill it and the next getFeatureDetails call returns the change.
         */
        private final List<FeatureDetail> details;

        HeldLicences(Context context, List<FeatureDetail> details) {
            super(context);
            this.details = details;
        }

        @Override
        public List<FeatureDetail> getFeatureDetails() {
            return details;
        }
    }

    /**
     * Fields are set directly. featureName and activationEntry take key=... strings, from which
     * group names and title suffixes come; for example "key=Scan;x=1" is grouped under "Scan".
     */
    private static FeatureDetail detail(String value, String title, String name, String expires,
                                        String entry, String customer, String type) {
        FeatureDetail d = new FeatureDetail();
        d.value = value;
        d.title = title;
        d.featureName = name;
        d.expirationDate = expires;
        d.activationEntry = entry;
        d.customer = customer;
        d.licenseType = type;
        d.version = "1.0";
        return d;
    }

    /**
     * Gives an expiry as Date.toString() text, the same form as NEVER_1 and NEVER_2. A licence 30
     * days out is shown red and one 31 days out black in the test below.
     */
    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime().toString();
    }

    /** The two never-expiring dates: Jan 1 and Jan 2 of year 1 (01/01/01, 01/02/01). */
    private static final String NEVER_1 = new Date(1 - 1900, 0, 1).toString();
    /**
     * Date's deprecated constructor takes the year minus 1900, so passing 1 - 1900 gives year 1
     * for both dates.
     */
    private static final String NEVER_2 = new Date(1 - 1900, 0, 2).toString();

    /** Three activations: Acme (perpetual, two groups), one with no customer, one with no entry. */
    private static List<FeatureDetail> heldDetails() {
        // All three Acme details share this entry and customer, so they make one card; the other
        // two details differ from it and from each other, giving three cards in all.
        String acme = "key=AAAA-BBBB-CCCC-WXYZ";
        return Arrays.asList(
                detail("5", "Scanning", "key=Scan;x=1", NEVER_1, acme, "id=7;name=Acme", "Perpetual"),
                detail("1", "Scanning extra", "key=Scan;x=1", NEVER_1, acme, "id=7;name=Acme", "Perpetual"),
                detail("2", "Printing", "key=Print;x=1", NEVER_1, acme, "id=7;name=Acme", "Perpetual"),
                detail("3", "Seats", "key=Seat", inDays(30), "key=1111-2222-3333-4444", null, "Trial"),
                detail("4", "Maps", "key=Map", inDays(31), null, "Beta", "Term"));
    }

    /**
     * Kept from startHolding so a test can pause and resume the same activity.
     */
    private ActivityController<HomeActivity> controller;

    /** Puts the held licences behind the shared manager, bound to the stand-in, and opens home. */
    private HomeActivity startHolding(List<FeatureDetail> details) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and would reject the
        // clear() and add() a test makes through details.
        HeldLicences manager = new HeldLicences(RuntimeEnvironment.getApplication(), new ArrayList<>(details));
        // The manager is connected and idled before ServerConfig holds it, and initialized is set,
        // so HomeActivity starts with a connected manager in place.
        manager.connect();
        idle();
        ServerConfig.getInstance().licenseManager = manager;
        ServerConfig.getInstance().initialized = true;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller.get();
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.rv_license);
    }

    /**
     * Only children the RecyclerView has laid out are searched; a card that is not laid out fails
     * with an AssertionError naming the title.
     */
    private static View card(HomeActivity home, String title) {
        RecyclerView rv = list(home);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The rows of a card's tree, top to bottom: group names, and "value : title" of features. */
    private static List<String> rows(View card) {
        RecyclerView tree = card.findViewById(R.id.rv_products);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_feature_name);
            // Group rows carry tv_feature_name and feature rows do not, so when that view is
            // missing the row is a feature and its tv_feature_info text is taken instead.
            rows.add(name != null ? name.getText().toString() : text(row, R.id.tv_feature_info));
        }
        return rows;
    }

    private static void clickRow(View card, String name) {
        groupRow(card, name).performClick();
        idle();
    }

    private static View arrow(View card, String name) {
        return groupRow(card, name).findViewById(R.id.iv_arrow);
    }

    private static View groupRow(View card, String name) {
        RecyclerView tree = card.findViewById(R.id.rv_products);
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView t = tree.getChildAt(i).findViewById(R.id.tv_feature_name);
            if (t != null && name.equals(t.getText().toString())) {
                return tree.getChildAt(i);
            }
        }
        // fail throws, so the null return below it is never reached.
        fail("no row " + name);
        return null;
    }

    /** Opens the card's menu and clicks the item in the popup's list, as a tap on it does. */
    private static void pickFromMenu(View card, int itemId) {
        card.findViewById(R.id.ivMenuOptions).performClick();
        idle();
        // The popup opens as its own window, taken here as the last view WindowManagerGlobal
        // lists; its ListView is then found by findList.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        assertNotNull("popup menu shown", menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick needs the item's child view, so the adapter position is turned
                // into a child index by subtracting the first visible position; for example, item
                // 3 with first visible 1 is child 2.
                menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView met in child order, or null if the tree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noLicencesOpensLandingAndFinishes() {
        // Without a prepared manager the screen connects one itself and, holding nothing, starts
        // LandingActivity and finishes.
        HomeActivity home = start(HomeActivity.class);

        assertTrue(ServerConfig.getInstance().licenseManager.connected);
        assertEquals(LandingActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeResumedBeforeTheServiceAnswersAndClosedReleasesItsConnection() {
        assertConnectionReleasedOnResumeAndDestroy(HomeActivity.class);
    }

    @Test
    public void heldLicencesShowOneCardPerActivationWithTypeAndExpiry() {
        HomeActivity home = startHolding(heldDetails());

        // The adapter holds three activation cards plus two more items; after the reload below the
        // cards drop to one and the two extra items remain.
        assertEquals(3 + 2, list(home).getAdapter().getItemCount());
        View acme = card(home, ACME);
        assertEquals(String.format(string(R.string.lbl_license_type), "Perpetual"), text(acme, R.id.tv_type));
        TextView acmeExpiry = acme.findViewById(R.id.tv_expireOn);
        assertEquals(string(R.string.perpetual), acmeExpiry.getText().toString());
        assertEquals(Color.BLACK, acmeExpiry.getCurrentTextColor());

        // Expiries are shown as MM/dd/yy. A licence 30 days out is red and one 31 days out is
        // black, so the red colouring stops between those two days.
        SimpleDateFormat shown = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
        TextView in30 = card(home, "Default Customer (...4444)").findViewById(R.id.tv_expireOn);
        assertEquals(String.format(string(R.string.lbl_expires_by),
                shown.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)))),
                in30.getText().toString());
        assertEquals(Color.RED, in30.getCurrentTextColor());
        TextView in31 = card(home, "Beta (.......)").findViewById(R.id.tv_expireOn);
        assertEquals(Color.BLACK, in31.getCurrentTextColor());

        // Resumed with a licence that has neither entry nor customer, never expiring.
        ((HeldLicences) ServerConfig.getInstance().licenseManager).details.clear();
        ((HeldLicences) ServerConfig.getInstance().licenseManager).details.add(
                detail("1", "Any", "key=Any", NEVER_2, null, null, "Perpetual"));
        // Pause then resume makes the screen read getFeatureDetails again, now a single detail.
        // With no customer, that card takes the default label as its title.
        controller.pause().resume();
        idle();
        assertEquals(1 + 2, list(home).getAdapter().getItemCount());
        assertEquals(string(R.string.perpetual), text(card(home, string(R.string.lbl_default)), R.id.tv_expireOn));
    }

    @Test
    public void groupClickShowsItsFeaturesAndHidesTheOthers() {
        HomeActivity home = startHolding(heldDetails());
        View acme = card(home, ACME);
        // Collapsed, the Acme card shows only its two groups, Scan and Print; the two Scan details
        // fall under one group.
        assertEquals(2, rows(acme).size());
        assertTrue(rows(acme).containsAll(Arrays.asList("Scan", "Print")));

        clickRow(acme, "Scan");
        List<String> rows = rows(acme);
        int scan = rows.indexOf("Scan");
        // Expanded, a group's features follow it in the order given, each shown as "value :
        // title".
        assertEquals(Arrays.asList("Scan", "5 : Scanning", "1 : Scanning extra"), rows.subList(scan, scan + 3));
        assertEquals(4, rows.size());

        // The arrow turns by animation, so the clock runs one second before its rotation is read;
        // 180 degrees marks an open group.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the arrow's turn ends
        assertEquals(180f, arrow(acme, "Scan").getRotation(), 0f);

        // Opening Print closes Scan, so only one group is open at a time, and Scan's arrow is back
        // at 0.
        clickRow(acme, "Print");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        rows = rows(acme);
        assertEquals(Arrays.asList("Print", "2 : Printing"), rows.subList(rows.indexOf("Print"), rows.indexOf("Print") + 2));
        assertFalse(rows.contains("5 : Scanning"));
        assertEquals(3, rows.size());
        assertEquals("the collapsed sibling's arrow is closed", 0f, arrow(acme, "Scan").getRotation(), 0f);

        // A second click on the open group collapses it, leaving the two group rows.
        clickRow(acme, "Print");
        assertEquals(2, rows(acme).size());
    }

    @Test
    public void cardMenuRefreshIsRefusedAndSourcesOrReturnFindNothingHeld() throws Exception {
        HomeActivity home = startHolding(heldDetails());

        // Sources and return both end silently: no new screen, no toast and the screen stays open,
        // since nothing is held on the service side.
        pickFromMenu(card(home, ACME), R.id.menu_license_sources);
        assertNull(nextStarted(home));
        assertNull(latestToast());
        pickFromMenu(card(home, ACME), R.id.menu_return_license);
        assertNull(nextStarted(home));
        assertNull(latestToast());
        assertFalse(home.isFinishing());

        pickFromMenu(card(home, ACME), R.id.menu_refresh_license);
        // The refresh answer comes later, so the test waits for any toast before reading it.
        idleUntil(() -> latestToast() != null);
        assertEquals(string(R.string.toast_refresh_failed), latestToast());
        assertFalse(home.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, refresh is refused at once with the network toast, and no
        // waiting is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        pickFromMenu(card(home, ACME), R.id.menu_refresh_license);
        assertEquals(string(R.string.toast_enable_network_connection), latestToast());
    }

    @Test
    public void pullDownAtTheTopRefreshesAndTheHeaderGoesAfterItsDelay() {
        HomeActivity home = startHolding(heldDetails());
        RecyclerView rv = list(home);
        // The pull is three times 56 dp, in pixels; at density 1 that is 168 px, reached in two
        // moves of half each.
        float pull = 3 * 56 * home.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up share downTime t with event times 50 ms apart, making one gesture
        // that starts near the top of the list.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + pull / 2, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + pull, 0));
        idle();
        TextView header = header(rv);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Release to refresh", header.getText().toString());

        // Releasing past the pull distance starts the refresh, and the header switches to its
        // refreshing text.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
        idle();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Refreshing\u2026", header.getText().toString());

        // The header is still shown at 450 ms and gone at 500 ms, so its hide delay after release
        // falls within that span.
        shadowOf(home.getMainLooper()).idleFor(450, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, header.getVisibility());
        shadowOf(home.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, header.getVisibility());
    }

    /** The header edge: the edge in the row at adapter position 0. */
    private static TextView header(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == 0) {
                // The header row is a FrameLayout whose first child is the TextView under test.
                return (TextView) ((FrameLayout) rv.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("header row not laid out");
    }
}
