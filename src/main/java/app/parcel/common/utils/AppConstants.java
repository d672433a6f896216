/*
 * Gathers the backend address, the route end points and the charge figures as string constants
 * that the activities and fragments read directly.
 */
package app.parcel.common.utils;

/**
 * The app's settings. The backend and the maps web services point at the stand-in server on this
 * machine (stubs/server/backend/StubServer.java).
 */
public final class AppConstants {
    private static final String SERVER = "http://127.0.0.1:8089";

    // One backend endpoint, chosen by the POST flag: order_enable, get_orderlists, feedback_flag.
    public static final String Server_Url = SERVER + "/backend";
    public static final String ORDERS_URL = SERVER + "/backend";
    public static final String FEEDBACK_URL = SERVER + "/backend";
    /**
     * home_fragment puts this in front of its distance-matrix path.
     */
    public static final String MAPS_API_HOST = SERVER;

    // "lat,lng"
    public static final String ORIGIN = "21.240240,81.634008";
    /**
     * home_fragment splits these on the comma into doubles and also pastes them unchanged into a
     * URL query, so they must hold no spaces.
     */
    public static final String DESTINATION = "21.254504,81.646298";
    public static final String from_location = ORIGIN;
    public static final String to_location = DESTINATION;

    // Rupees, rupees per km above the base distance, and km.
    public static final String base_charge = "50";
    public static final String charge_per_kilometer = "10";
    public static final String maximum_base_distance = "5";

    private AppConstants() {
    }
}
