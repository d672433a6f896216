/*
 * Asks the package manager for the app's launch intent, then builds and starts that activity
 * through Robolectric. It walks the decor view tree depth first and prints the text of each
 * visible TextView. Because it inherits AppTest's setup, the server and providers are already
 * running when the activity starts.
 */
package com.raltano.okparcel;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here as a launcher would: the manifest's MAIN/LAUNCHER activity, with the
 * stand-in server running, and prints the texts its screen shows. Not part of the test run:
 * README says how to run it (mvn -B test -Dtest=LaunchApp).
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(main);
        // The activity class is resolved by name from the launch intent's component, and
        // asSubclass fails at once if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
