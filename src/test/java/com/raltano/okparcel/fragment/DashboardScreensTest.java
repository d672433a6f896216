/*
 * Tests the two dashboard fragments against StubServer. On home_fragment it covers the distance
 * lookup, the map route and the hand-off to ParcelActivity. On order_status_fragment it covers the
 * order list and the feedback dialog. postOrder adds orders through AppTest.post, and openOrders
 * signs in with a token, switches the content frame to the status screen and waits for a result.
 * Some tests stop StubServer, or bind a short-lived HttpServer to the same address, to cause
 * connection failures and refused answers.
 */
package com.raltano.okparcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.common.utils.SessionManager;

import backend.StubServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;
import com.raltano.okparcel.activity.DashboardActivity;
import com.raltano.okparcel.activity.ParcelActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardScreensTest extends AppTest {

    @Test
    public void homeShowsDistanceAndRouteThenOpensParcel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Started but not yet resumed: the distance is asked for and its answer not yet delivered.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).create().start();
        DashboardActivity dashboard = controller.get();
        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(home instanceof home_fragment);
        // Tapping before the distance has arrived only shows a waiting toast and starts nothing.
        dashboard.findViewById(R.id.btn_request_direction).performClick();
        assertEquals("Processing route, please wait!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // Resuming and showing the activity lets the pending distance answer reach the screen.
        controller.resume().visible();

        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null && map[0].getCameraUpdate() != null);
        // the two points are 2034 m apart on a great circle
        assertEquals("Approx. Distance: 2 KMs", ((TextView) dashboard.findViewById(R.id.approx_distance)).getText().toString());
        LatLng origin = new LatLng(21.240240, 81.634008), destination = new LatLng(21.254504, 81.646298);
        assertEquals(origin, map[0].getMarkers().get(0).getPosition());
        assertEquals(destination, map[0].getMarkers().get(1).getPosition());
        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        assertEquals(origin, line.get(0));
        assertEquals(destination, line.get(line.size() - 1));
        // The origin lies south and west of the destination, so it forms the bounds' southwest
        // corner.
        assertEquals(origin, map[0].getCameraUpdate().getBounds().southwest);
        assertEquals(destination, map[0].getCameraUpdate().getBounds().northeast);

        dashboard.findViewById(R.id.btn_request_direction).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ParcelActivity.class.getName(), next.getComponent().getClassName());
        // The second tap starts ParcelActivity with the raw metres as a string, the same form
        // openParcel in ParcelActivityTest passes.
        assertEquals("2034.0", next.getStringExtra("distance"));
    }

    @Test
    public void homeSaysWhenTheDistanceFailsAndAsksAgainOnTap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With the server stopped before setup, the first lookup fails with no connection, and the
        // loading bar is hidden when it does.
        StubServer.stop();
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        View bar = dashboard.findViewById(R.id.loadingbar), button = dashboard.findViewById(R.id.btn_request_direction);
        idleUntil(() -> bar.getVisibility() != View.VISIBLE);
        assertEquals("Distance not available, please try again!", ShadowToast.getTextOfLatestToast());

        // the service answers, but with no rows, as it does for a refused request
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"REQUEST_DENIED\",\"rows\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            button.performClick();
            // The tap shows the loading bar again at once. The toast is then reset so the next
            // check sees only this attempt's message.
            assertEquals(View.VISIBLE, bar.getVisibility());
            ShadowToast.reset();
            idleUntil(() -> bar.getVisibility() != View.VISIBLE);
            assertEquals("Distance not available, please try again!", ShadowToast.getTextOfLatestToast());
        } finally {
            refusing.stop(0);
        }

        // With StubServer back, the same button retries the lookup and the distance text appears.
        StubServer.start();
        button.performClick();
        TextView distance = dashboard.findViewById(R.id.approx_distance);
        idleUntil(() -> distance.getText().toString().startsWith("Approx. "));
        assertEquals("Approx. Distance: 2 KMs", distance.getText().toString());
    }

    @Test
    public void ordersListTheSessionCustomersOrders() throws Exception {
        postOrder("c1", "3", "70");
        postOrder("c2", "9", "120");
        postOrder("c1", "5", "95");
        View root = openOrders("c1");
        RecyclerView list = root.findViewById(R.id.order_view);
        // Only c1's two orders are listed; c2's order is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the later c1 order, with weight 5 and amount 95.
        View row = list.getChildAt(1);
        // The title holds a timestamp that changes from run to run, so only its format is checked.
        assertTrue(text(row, R.id.title).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The distance 2.03 is shown as it was posted, and the datetime view holds the weight.
        assertEquals("Distance : 2.03 KMs", text(row, R.id.distance));
        assertEquals("Amount : ₹95", text(row, R.id.amount));
        assertEquals("Weight: 5 KGs", text(row, R.id.datetime));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.myemptycart2).getVisibility());

        // A token with no orders shows the empty view instead.
        assertEquals(View.VISIBLE, openOrders("c3").findViewById(R.id.myemptycart2).getVisibility());

        StubServer.stop();
        openOrders("c1");
        // With the server down, the list request fails, and the toast text includes the error's
        // class name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
    }

    @Test
    public void rowOpensFeedbackDialogThatRatesSubmitsAndCloses() throws Exception {
        postOrder("c1", "3", "70");
        postOrder("c1", "5", "95");
        RecyclerView list = openOrders("c1").findViewById(R.id.order_view);
        list.getChildAt(0).findViewById(R.id.sample_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is built from the tapped order: its weight, distance and amount, plus a
        // Pending status.
        assertEquals("\n Parcel Weight: 3 Kgs\n Distance: 2.03 Kms\n Total Amount: ₹70\n Delivery Status: Pending",
                text(dialog.findViewById(android.R.id.content), R.id.orderdetails));
        RatingBar bar = dialog.findViewById(R.id.Rating);
        String[] labels = {"Rate your experience with us", "Very bad", "Need improvement", "Good", "Great", "Awesome. I love it"};
        // Star counts 1 to 5 select labels[stars], and 0 returns to the prompt. Repeating 4 shows
        // that the label follows the current rating rather than the order of changes.
        for (int stars : new int[] {1, 2, 3, 4, 5, 0, 4}) {
            bar.setRating(stars);
            assertEquals(labels[stars], ((TextView) dialog.findViewById(R.id.mr)).getText().toString());
        }
        dialog.findViewById(R.id.submitorderfeedback).performClick();
        // A successful submit closes the dialog and thanks the user.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.sample_order).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // With the server stopped, submit fails with a toast and the dialog stays open until the
        // close button dismisses it.
        StubServer.stop();
        second.findViewById(R.id.submitorderfeedback).performClick();
        idleUntil(() -> "Please try later !".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.isShowing());
        second.findViewById(R.id.closeorderdetails).performClick();
        assertFalse(second.isShowing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Signs in as token, picks the drawer's "check status" and waits for the list, the empty view or a toast. */
    private static View openOrders(String token) throws InterruptedException {
        // The token is the customer id that orders are listed by, matching the customerid given to
        // postOrder.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Asha", "9990001111", token);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Calls the listener directly rather than through the drawer, then waits because the
        // fragment swap is committed later.
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.check_status));
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof order_status_fragment);
        View root = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Counting toasts before the wait keeps an earlier toast from ending it too soon.
        int toasts = ShadowToast.shownToastCount();
        idleUntil(() -> ((RecyclerView) root.findViewById(R.id.order_view)).getChildCount() > 0
                || root.findViewById(R.id.myemptycart2).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > toasts);
        return root;
    }

    private static void postOrder(String customer, String weight, String amount) throws Exception {
        // A created order is answered with a JSON array whose first object begins with orderid.
        assertTrue(post("/backend", "order_enable=1&parcel_weight=" + weight + "&customerid=" + customer
                + "&name=Asha&contact=9990001111&basecharge=50&perkmcharge=10&finalamount=" + amount
                + "&distance=2.03&frm_location=21.24,81.63&to_location=21.25,81.64&img=AQIDBA%3D%3D"
                + "&rndm=42&recievername=Ravi&receivercontact=9990002222").startsWith("[{\"orderid\""));
    }
}
