/*
 * Stores and reads the login state in one private preferences file. createLoginSession sets the
 * flag and three strings, isLoggedIn and getUserDetails read them back, and logoutUser wipes the
 * file.
 */
package app.parcel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences. Token is the customer id the orders are kept
 * under.
 */
public class SessionManager {
    private static final String PREF_NAME = "OkParcelSession";
    private static final String IS_LOGGED_IN = "IsLoggedIn";
    private static final String KEY_NAME = "Name";
    private static final String KEY_NUMBER = "Number";
    private static final String KEY_TOKEN = "Token";
    /**
     * createLoginSession never writes this key, so after such a login its entry in getUserDetails
     * is null.
     */
    private static final String KEY_IMAGE = "Imglink";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String name, String number, String token) {
        preferences.edit()
                .putBoolean(IS_LOGGED_IN, true)
                .putString(KEY_NAME, name)
                .putString(KEY_NUMBER, number)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGGED_IN, false);
    }

    /**
     * The returned map always has all four keys, and a key that was never stored maps to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : new String[]{KEY_NAME, KEY_NUMBER, KEY_TOKEN, KEY_IMAGE}) {
            user.put(key, preferences.getString(key, null));
        }
        return user;
    }

    public void logoutUser() {
        // clear removes every key, including IsLoggedIn, so isLoggedIn then falls back to false.
        preferences.edit().clear().apply();
    }
}
