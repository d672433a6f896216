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

import app.parcel.common.utils.AppConstants;
import app.parcel.common.utils.SessionManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;
import com.raltano.okparcel.activity.DashboardActivity;
import com.raltano.okparcel.activity.ParcelActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardScreensTest extends AppTest {

    @Test
    public void homeShowsDistanceAndRouteThenOpensParcel() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Asha", "9990001111", "c1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Started but not yet resumed: the distance request is sent and its answer not yet delivered.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).create().start();
        DashboardActivity dashboard = controller.get();
        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(home instanceof home_fragment);
        dashboard.findViewById(R.id.btn_request_direction).performClick();
        assertEquals("Processing route, please wait!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        controller.resume().visible();

        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null && map[0].getCameraUpdate() != null);
        LatLng origin = latLng(AppConstants.ORIGIN), destination = latLng(AppConstants.DESTINATION);
        // Great-circle distance, independent of the app and the stand-in.
        double dLat = Math.toRadians(destination.latitude - origin.latitude), dLng = Math.toRadians(destination.longitude - origin.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(origin.latitude))
                * Math.cos(Math.toRadians(destination.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        assertEquals("Approx. Distance: " + Math.round(metres / 1000f) + " KMs",
                ((TextView) dashboard.findViewById(R.id.approx_distance)).getText().toString());
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(origin, map[0].getMarkers().get(0).getPosition());
        assertEquals(destination, map[0].getMarkers().get(1).getPosition());
        assertEquals(1, map[0].getPolylines().size());
        java.util.List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        assertEquals(origin, line.get(0));
        assertEquals(destination, line.get(line.size() - 1));
        assertEquals(origin, map[0].getCameraUpdate().getBounds().southwest);
        assertEquals(destination, map[0].getCameraUpdate().getBounds().northeast);
        assertEquals(100, map[0].getCameraUpdate().getPadding());

        dashboard.findViewById(R.id.btn_request_direction).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ParcelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(metres + ".0", next.getStringExtra("distance"));
    }

    @Test
    public void ordersListsOnlyTheSessionCustomersOrders() throws Exception {
        postOrder("c1", "3", "70");
        postOrder("c2", "9", "120");
        postOrder("c1", "5", "95");
        RecyclerView list = openOrders("c1").findViewById(R.id.order_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Distance : 2.03 KMs", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        assertEquals("Amount : ₹95", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("Weight: 5 KGs", ((TextView) row.findViewById(R.id.datetime)).getText().toString());
        assertEquals(View.INVISIBLE, list.getRootView().findViewById(R.id.myemptycart2).getVisibility());

        View empty = openOrders("c3").findViewById(R.id.myemptycart2);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void rowOpensFeedbackDialogThatRatesSubmitsAndCloses() throws Exception {
        postOrder("c1", "3", "70");
        postOrder("c1", "5", "95");
        RecyclerView list = openOrders("c1").findViewById(R.id.order_view);
        list.getChildAt(0).findViewById(R.id.sample_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\n Parcel Weight: 3 Kgs\n Distance: 2.03 Kms\n Total Amount: ₹70\n Delivery Status: Pending",
                ((TextView) dialog.findViewById(R.id.orderdetails)).getText().toString());
        RatingBar bar = dialog.findViewById(R.id.Rating);
        TextView label = dialog.findViewById(R.id.mr);
        String[] labels = {"Rate your experience with us", "Very bad", "Need improvement", "Good", "Great", "Awesome. I love it"};
        for (int stars : new int[] {1, 2, 3, 4, 5, 0, 4}) {
            bar.setRating(stars);
            assertEquals(labels[stars], label.getText().toString());
        }
        dialog.findViewById(R.id.submitorderfeedback).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.sample_order).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) second.findViewById(R.id.orderdetails)).getText().toString().contains("Parcel Weight: 5 Kgs"));
        second.findViewById(R.id.closeorderdetails).performClick();
        assertFalse(second.isShowing());
    }

    /** Signs in as token, opens the drawer's "check status" item and waits for the list or the empty view. */
    private static View openOrders(String token) throws InterruptedException {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Asha", "9990001111", token);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.check_status));
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof order_status_fragment);
        View root = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        RecyclerView list = root.findViewById(R.id.order_view);
        idleUntil(() -> list.getChildCount() > 0 || root.findViewById(R.id.myemptycart2).getVisibility() == View.VISIBLE);
        return root;
    }

    private static void postOrder(String customer, String weight, String amount) throws Exception {
        String[] form = {"order_enable", "1", "parcel_weight", weight, "customerid", customer, "name", "Asha",
            "contact", "9990001111", "basecharge", "50", "perkmcharge", "10", "finalamount", amount, "distance", "2.03",
            "frm_location", AppConstants.ORIGIN, "to_location", AppConstants.DESTINATION, "img", "AQIDBA==",
            "rndm", "42", "recievername", "Ravi", "receivercontact", "9990002222"};
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.ORDERS_URL).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("[{\"orderid\""));
    }

    private static LatLng latLng(String text) {
        String[] parts = text.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
}
