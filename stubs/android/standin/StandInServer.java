// The address of the stand-in server (stubs/server/backend/StubServer.java) that the Android
// stand-ins in stubs/android ask in place of Google's services.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class StandInServer {
    public static final String URL = "http://127.0.0.1:8089";

    private StandInServer() {
    }

    /**
     * GETs a path of the stand-in server and returns the body; an error status throws.
     */
    public static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
