/*
 * Drives DashboardActivity under Robolectric through its drawer header and items, the toolbar's
 * sign-in/logout item, the location permission and settings paths, and the no-network and update
 * dialogs that follow the remote-config fetch. Session state is written with SessionManager before
 * each activity is set up. Helpers open the drawer, select an item and then settle the drawer's
 * slide. fetches counts log lines to tell when a config answer has been handled.
 */
package com.raltano.okparcel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.parcel.common.utils.SessionManager;

import com.google.android.material.navigation.NavigationView;
import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;
import com.raltano.okparcel.fragment.home_fragment;
import com.raltano.okparcel.fragment.order_status_fragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DashboardActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerShowsSessionAndOpensEachScreen() {
        new SessionManager(app).createLoginSession("Asha", "9990001112", "t1");
        DashboardActivity dash = Robolectric.setupActivity(DashboardActivity.class);
        NavigationView nav = dash.findViewById(R.id.nav_view);
        DrawerLayout drawer = dash.findViewById(R.id.drawer_layout);
        assertEquals("Asha", text(nav, R.id.profile_name));
        assertEquals("9990001112", text(nav, R.id.email_name));

        select(dash, R.id.check_status);
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof order_status_fragment);
        select(dash, R.id.order_parcel);
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof home_fragment);
        select(dash, R.id.about_us);
        // about_us and contact_us load no fragment; they start outside intents instead.
        // getNextStartedActivity removes each one as it is read, so the next check sees only the
        // next intent.
        Intent browser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
        select(dash, R.id.contact_us);
        assertEquals("tel", shadowOf(dash).getNextStartedActivity().getData().getScheme());

        // With the drawer open, Back closes the drawer instead of finishing the activity, and the
        // two assertions below check both parts.
        drawer.openDrawer(Gravity.START, false);
        dash.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(dash.isFinishing());
    }

    @Test
    public void headerWithoutNameOrSession() {
        // A null name makes the header show a default greeting instead.
        new SessionManager(app).createLoginSession(null, "9990001112", "t1");
        NavigationView nav = Robolectric.setupActivity(DashboardActivity.class).findViewById(R.id.nav_view);
        assertEquals("Welcome User", text(nav, R.id.profile_name));

        // With no session, the header's mynavsec view leads to registration.
        new SessionManager(app).logoutUser();
        DashboardActivity dash = Robolectric.setupActivity(DashboardActivity.class);
        ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.mynavsec).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuLogsOutOrOpensSignIn() {
        SessionManager session = new SessionManager(app);
        session.createLoginSession("Asha", "9990001112", "t1");
        DashboardActivity dash = Robolectric.setupActivity(DashboardActivity.class);
        Menu menu = menu(dash);
        assertEquals("Logout", menu.findItem(R.id.logout_toolbar).getTitle().toString());
        // While signed in, the item logs out: it clears the session, including the stored number,
        // and finishes the dashboard.
        menu.performIdentifierAction(R.id.logout_toolbar, 0);
        assertTrue(dash.isFinishing());
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserDetails().get("Number"));

        // A new dashboard after logout relabels the same menu item, and the item then opens
        // MobileActivity without finishing.
        dash = Robolectric.setupActivity(DashboardActivity.class);
        menu = menu(dash);
        assertEquals("Signin / Register", menu.findItem(R.id.logout_toolbar).getTitle().toString());
        menu.performIdentifierAction(R.id.logout_toolbar, 0);
        assertFalse(dash.isFinishing());
        assertEquals(MobileActivity.class.getName(),
                shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationPermissionPaths() {
        DashboardActivity dash = Robolectric.setupActivity(DashboardActivity.class);
        // With nothing granted and no rationale wanted, the dashboard requests fine location with
        // request code 1 and shows no dialog.
        assertEquals(1, shadowOf(dash).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // When a rationale should be shown, the dashboard shows an explanation dialog instead of
        // requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        dash = Robolectric.setupActivity(DashboardActivity.class);
        assertNull(shadowOf(dash).getLastRequestedPermission());
        assertEquals("Please enable permissions !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dash = Robolectric.setupActivity(DashboardActivity.class);
        assertNull(shadowOf(dash).getNextStartedActivity());
        // With the permission granted and location on, nothing was started. With location switched
        // off, the dashboard shows a toast and opens the location settings screen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        dash = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals("TURN ON LOCATION PLEASE !", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dash).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineAndUpdateDialogs() throws Exception {
        Robolectric.setupActivity(DashboardActivity.class);
        // Each setup leads to one handled fetch. Waiting for the count to reach 1, then 2, then 3
        // ties each dialog check to the matching activity's answer.
        idleUntil(() -> fetches() == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A null active network makes the dashboard warn about the connection at once, yet its
        // fetch still completes, as the wait for 2 shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(DashboardActivity.class);
        assertEquals("Please connect to Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idleUntil(() -> fetches() == 2);

        // Raising latest_app_version on the server makes the next fetch answer ask the user to
        // update.
        post("/config", "latest_app_version=2");
        Robolectric.setupActivity(DashboardActivity.class);
        idleUntil(() -> fetches() == 3);
        assertEquals("Please Update the App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Remote-config fetches whose answer the dashboard has handled. */
    private static long fetches() {
        // ShadowLog keeps these lines for the whole test and nothing here clears them, so the
        // count only grows.
        return ShadowLog.getLogsForTag("DashboardActivity").stream().filter(l -> l.msg.startsWith("Fetched value")).count();
    }

    private static String text(NavigationView nav, int id) {
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static void select(DashboardActivity dash, int id) {
        DrawerLayout drawer = dash.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation first, because selecting an item is what closes
        // it; the assertion below checks that it closed.
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /** Robolectric draws no frames: lets the drawer's slide run its course as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // Idling for one second lets the close animation's time pass, computeScroll applies the
        // final position, and the last idle delivers the resulting callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu menu(DashboardActivity dash) {
        // Idling first runs any pending menu rebuild, so the item titles match the current
        // session.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) dash.findViewById(R.id.toolbar)).getMenu();
    }
}
