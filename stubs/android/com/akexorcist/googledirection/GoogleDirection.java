// Stand-in for the GoogleDirection library (com.akexorcist.googledirection): it is not served to
// this host. Requests go to the local stand-in server instead of the Google Directions API.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionRequest;

public final class GoogleDirection {
    private GoogleDirection() {
    }

    public static DirectionRequest withServerKey(String key) {
        return new DirectionRequest(key);
    }
}
