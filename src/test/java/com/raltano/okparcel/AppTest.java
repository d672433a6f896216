package com.raltano.okparcel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StubServer;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts what Android and the outside world would: the stand-in server, and the library
 * providers that Robolectric does not start. The Facebook SDK is kept off the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() {
        // start runs before every test because some tests stop the server. reset then discards
        // state that earlier tests left behind, such as posted orders.
        StubServer.start();
        StubServer.reset();
        // An executor that drops every task keeps the SDK's background work from ever running.
        FacebookSdk.setExecutor(command -> { });
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
    }

    /**
     * POSTs a form to the stand-in server, as the app or a console would, and returns the answer.
     */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and waits for the whole reply. An error
        // status makes getInputStream throw IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the main looper until cond holds: Volley and Picasso answer on it.
     */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // The 10-second deadline bounds the wait, and idleUntil returns quietly when it expires,
        // so callers assert the condition themselves afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the paused looper's clock runs the callbacks posted to it, and the real
            // sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
