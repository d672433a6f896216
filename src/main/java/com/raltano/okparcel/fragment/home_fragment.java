/*
 * Shows a map with a fixed route and its distance. onCreateView parses ORIGIN and DESTINATION into
 * LatLngs, starts loading the map and calls fetchDistance. The JSON reply sets distanceMeters and
 * distanceText and then triggers requestDirections. The direction result draws markers and the
 * first route and zooms onto it, drawing on the map that onMapReady stored. The button retries the
 * distance while it has not loaded, and afterwards opens ParcelActivity with the distance in
 * metres. progressBar visibility doubles as the in-flight flag for the distance request.
 */
package com.raltano.okparcel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.parcel.common.utils.AppConstants;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.request.DirectionRequest;
import com.akexorcist.googledirection.util.DirectionConverter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raltano.okparcel.R;
import com.raltano.okparcel.activity.ParcelActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class home_fragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, DirectionCallback {

    /**
     * Set only in onMapReady; onDirectionSuccess and zoomToRoute draw on it.
     */
    private GoogleMap map;
    private Button directionButton;
    /**
     * Sent both in the distance URL and as the directions server key.
     */
    private String apiKey ="YOUR_GOOGLE_MAPS_API_KEY";
    /**
     * Replaced in onCreateView from AppConstants before any use.
     */
    private LatLng origin = new LatLng(21.240240, 81.634008);
    private LatLng destination = new LatLng(21.254504, 81.646298);
    ProgressBar progressBar;
    TextView distanceText;
    /**
     * Null until the first distance reply parses. onClick reads it only once distanceText has
     * changed.
     */
    Double distanceMeters;
    RequestQueue requestQueue;
    String distanceUrl;
    /**
     * Shows the progress bar and issues one GET on a new queue. It then either fills
     * distanceMeters and distanceText or shows a toast, and both outcomes hide the bar again.
     */
    private void fetchDistance(String url){
        progressBar.setVisibility(View.VISIBLE);
        // A new queue is made on every call and stored in the field, so the callbacks can stop it
        // after their single response.
        requestQueue= Volley.newRequestQueue(getActivity());
        StringRequest distanceRequest=new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopping the queue after its one response lets the next fetchDistance start with
                // a fresh queue.
                requestQueue.stop();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Expects rows[0].elements[0].distance. A missing key or an empty array throws
                    // JSONException and takes the catch branch.
                    jsonObject=jsonObject.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0).getJSONObject("distance");
                    // The value is in metres, taken from the first element of the first row.
                    distanceMeters=Double.valueOf(jsonObject.get("value").toString());
                    progressBar.setVisibility(View.INVISIBLE);
                    // metres to kilometres
                    float distanceKms = Float.valueOf(String.valueOf(distanceMeters)) / 1000;
                    // For example, 12345 m gives 12.345 km, shown as "12 KMs". Math.round rounds
                    // half up, so 12.5 shows 13.
                    int kms=Math.round(distanceKms);
                    // This text change is what onClick checks to decide that the distance has
                    // loaded.
                    distanceText.setText("Approx. Distance: "+kms+" KMs");
                    // Directions are requested only after the distance has been parsed, so no
                    // route is drawn if that request or its parsing fails.
                    requestDirections();
                } catch (JSONException e) {
                    // On a parse failure the progress bar is hidden and the text keeps its
                    // previous value, so a tap on the button asks again.
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(progressBar.getContext(),"Distance not available, please try again!",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.d("error",error.toString());
                // The progress bar is hidden, so a tap on the button asks again.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(progressBar.getContext(),"Distance not available, please try again!",Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(distanceRequest);
    }

    /**
     * Fits the camera to the route's south-west and north-east corners, so the whole route is
     * visible.
     */
    private void zoomToRoute(Route route){
        LatLng southWest =route.getBound().getSouthwestCoordinate().getCoordination();
        LatLng northeast = route.getBound().getNortheastCoordinate().getCoordination();
        LatLngBounds bounds= new LatLngBounds(southWest,northeast);
        // 100 is the padding in pixels around the route bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * Asks for a driving route from origin to destination. The library reports back to this
     * fragment through onDirectionSuccess or onDirectionFailure.
     */
    public void requestDirections(){
        DirectionRequest request = GoogleDirection.withServerKey(apiKey)
        .from(origin)
        .to(destination);
        request.transportMode("driving");
        request.execute(this);
    }

    @Override
    public void onClick(View v) {
        // Only the direction button is handled; other ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_request_direction:
                // Any text other than "Approximate Distance" counts as loaded. distanceMeters is
                // then non-null, because it is set before the text.
                if(distanceText.getText().equals("Approximate Distance")){
                    Toast.makeText(v.getContext(),"Processing route, please wait!",Toast.LENGTH_SHORT).show();
                    // A hidden progress bar means the last request failed: ask again.
                    if(progressBar.getVisibility()!=View.VISIBLE){
                        // Reuses the URL built in onCreateView. Nothing is retried without a tap.
                        fetchDistance(distanceUrl);
                    }

                }
                else {
                    Intent intent = new Intent(getActivity(), ParcelActivity.class);
                    // Sent in metres as Double.toString, e.g. "12345.0".
                    intent.putExtra("distance",distanceMeters.toString());
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.route_fragment,container,false);
        getActivity().setTitle("Welcome");
        // ORIGIN and DESTINATION must read "lat,lng". Fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. The same
        // strings go unchanged into the distance URL.
        String[] originParts = AppConstants.ORIGIN.split(",");
        // These coordinates also place the map markers, so the markers and the distance query use
        // the same points.
        double lat=Double.parseDouble(originParts[0]);
        double lng=Double.parseDouble(originParts[1]);
        origin=new LatLng(lat,lng);
        String[] destinationParts = AppConstants.DESTINATION.split(",");
        double latd=Double.parseDouble(destinationParts[0]);
        double lngd=Double.parseDouble(destinationParts[1]);
        destination=new LatLng(latd,lngd);
        directionButton=view.findViewById(R.id.btn_request_direction);
        directionButton.setOnClickListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync delivers the map later, through onMapReady on this fragment.
        mapFragment.getMapAsync(this);
        distanceText=view.findViewById(R.id.approx_distance);
        progressBar=view.findViewById(R.id.loadingbar);
        // Must follow the progressBar and distanceText lookups, because fetchDistance uses
        // progressBar at once.
        distanceUrl=AppConstants.MAPS_API_HOST+"/maps/api/distancematrix/json?origins="+AppConstants.ORIGIN+"&destinations="+AppConstants.DESTINATION+"&key="+apiKey;
        // Runs on every view creation, so each return to this fragment asks for the distance
        // again.
        fetchDistance(distanceUrl);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for the direction callbacks. The map toolbar, the my-location button and the
        // compass are hidden, and the zoom buttons are shown.
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        // When the service reports a status other than OK, nothing is drawn and no error is shown.
        if(direction.isOK()) {
            // Only the first route and the first entry of its leg list are drawn.
            Route route = direction.getRouteList().get(0);
            map.addMarker(new MarkerOptions().position(origin));
            map.addMarker(new MarkerOptions().position(destination));
            ArrayList<LatLng> directionPositionList = route.getLegList().get(0).getDirectionPoint();
            // Drawn with line width 5 in red. The markers sit at the two points parsed in
            // onCreateView, not at the route's own end points.
            map.addPolyline(DirectionConverter.createPolyline(getActivity(), directionPositionList, 5, Color.RED));
            zoomToRoute(route);
        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {

    }
}
