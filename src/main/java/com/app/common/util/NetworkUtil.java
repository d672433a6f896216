/*
 * Reports the active network as one of three fixed strings: not connected, Wi-Fi, or mobile data.
 */
package com.app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static String getConnectionStatus(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "Not connected to Internet";
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as mobile data.
        return network.getType() == ConnectivityManager.TYPE_WIFI
                ? "Wifi enabled" : "Mobile data enabled";
    }
}
