// Stand-in for the GoogleDirection library (com.akexorcist.googledirection): it is not served to
// this host. It asks the local stand-in server (standin.StandInServer.URL) for the route, in the
// Directions API's path and query form.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Bound;
import com.akexorcist.googledirection.model.Coordination;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer;

public class DirectionRequest {
    private final String key;
    private LatLng origin;
    private LatLng destination;
    private String transportMode = "driving";

    public DirectionRequest(String key) {
        this.key = key;
    }

    public DirectionRequest from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public DirectionRequest to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final String path = "/maps/api/directions/json?origin=" + format(origin)
                + "&destination=" + format(destination)
                + "&mode=" + encode(transportMode) + "&key=" + encode(key);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = StandInServer.get(path);
                    final Direction direction = parse(new JSONObject(body));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDirectionSuccess(direction, body);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDirectionFailure(e);
                        }
                    });
                }
            }
        }, "DirectionRequest").start();
    }

    private static String format(LatLng point) {
        return point == null ? "" : point.latitude + "," + point.longitude;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static Direction parse(JSONObject json) throws JSONException {
        List<Route> routes = new ArrayList<>();
        JSONArray routeArray = json.optJSONArray("routes");
        for (int i = 0; routeArray != null && i < routeArray.length(); i++) {
            JSONObject route = routeArray.getJSONObject(i);
            JSONObject bounds = route.getJSONObject("bounds");
            Bound bound = new Bound(new Coordination(latLng(bounds.getJSONObject("southwest"))),
                    new Coordination(latLng(bounds.getJSONObject("northeast"))));
            List<Leg> legs = new ArrayList<>();
            JSONArray legArray = route.getJSONArray("legs");
            for (int j = 0; j < legArray.length(); j++) {
                JSONArray pointArray = legArray.getJSONObject(j).getJSONArray("points");
                ArrayList<LatLng> points = new ArrayList<>();
                for (int k = 0; k < pointArray.length(); k++) {
                    points.add(latLng(pointArray.getJSONObject(k)));
                }
                legs.add(new Leg(points));
            }
            routes.add(new Route(bound, legs));
        }
        return new Direction(json.getString("status"), routes);
    }

    private static LatLng latLng(JSONObject json) throws JSONException {
        return new LatLng(json.getDouble("lat"), json.getDouble("lng"));
    }
}
