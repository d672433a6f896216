/*
 * Main signed-in or guest screen, built around a navigation drawer. onCreate wires the toolbar and
 * drawer and shows the home fragment. It then checks the location permission and location service,
 * then internet connectivity, then fills the drawer header from the session. Last, it starts a
 * remote-config fetch whose success path calls checkForAppUpdate(). Drawer items swap fragments
 * into content_frame or launch external intents. The single toolbar menu item is relabelled in
 * onPrepareOptionsMenu and acted on in onOptionsItemSelected. Both use the sessionManager that
 * onCreate creates, so they depend on onCreate having run first.
 */
package com.raltano.okparcel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.app.common.util.NetworkUtil;
import app.parcel.common.utils.SessionManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.raltano.okparcel.R;
import com.raltano.okparcel.fragment.home_fragment;
import com.raltano.okparcel.fragment.order_status_fragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null until onCreate assigns it. The menu callbacks and the drawer header all read
     * login state through it.
     */
    SessionManager sessionManager;
    Button profileSettingsButton;
    CircleImageView profileImage;
    /**
     * Kept in a field so the dialog's own positive-button listener can dismiss it after opening
     * app settings.
     */
    AlertDialog permissionDialog;
    private HashMap<String, Object> defaultValues;
    /**
     * Obtained when the activity object is constructed, before onCreate runs. The same instance is
     * used for the defaults, the fetch and the update check.
     */
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * On API 28 and later this asks LocationManager directly. Older versions read
     * Settings.Secure.LOCATION_MODE, defaulting to OFF when the setting is absent. Any mode other
     * than OFF counts as enabled, for example a battery-saving mode.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Order and status items replace whatever is in content_frame. About and contact log an
        // app event and then hand off to an external view intent.
        int id = item.getItemId();
        if (id == R.id.order_parcel) {
            home_fragment homeFragment = new home_fragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, homeFragment);
            // Adding to the back stack means Back returns to the previous fragment instead of
            // leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.check_status) {
            order_status_fragment orderStatusFragment = new order_status_fragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, orderStatusFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.about_us) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this.getApplicationContext());
            logger.logEvent("fb_mobile_content_view");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.courier-app.example"));
            startActivity(browserIntent);
        } else if (id == R.id.contact_us) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this.getApplicationContext());
            logger.logEvent("Contact");
            Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15555550100"));
            startActivity(phoneIntent);
        }
        // Runs after every item, including ids not matched above. Returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // When the drawer is open, Back only closes it. Only a second Back reaches the normal
        // handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        sessionManager = new SessionManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#020202"));
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navigationHeaderView = navigationView.getHeaderView(0);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The initial home fragment is committed without a back-stack entry, so Back from it
        // leaves the activity.
        home_fragment homeFragment = new home_fragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, homeFragment);
        transaction.commit();
        int locationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION);
        // There are three outcomes. If the permission is missing and a rationale should be shown,
        // a dialog sends the user to app settings. If it is missing with no rationale, the system
        // request is made. If it is already granted, the location service itself is checked.
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .ACCESS_FINE_LOCATION)) {
                permissionDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Please enable permissions !")
                        .setMessage("To enjoy good app services, we require permissions: " + "\n  " +
                                "Internet, Location, Storage & Phone" + "\n\n" + "for loading images, " +
                                "locating, chatting, calling nearby stores, shop owners & chatting with them")
                        .setPositiveButton("Enable Permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast toast = Toast.makeText(getApplicationContext(), "PLEASE ENABLE PERMISSIONS", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(i);
                                permissionDialog.dismiss();
                            }
                        }).show();
            } else {
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                // Otherwise the result is silently ignored.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            // The permission is granted, but the device's location service is off, so the location
            // settings screen is opened.
            if (!isLocationEnabled(getApplicationContext())) {
                Toast.makeText(this, "TURN ON LOCATION PLEASE !", Toast.LENGTH_LONG).show();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        }
        profileSettingsButton = navigationHeaderView.findViewById(R.id.profilesettingimage);
        // For logged-in users, the branch below sets a new listener on this same view, replacing
        // this one.
        profileSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DashboardActivity.this,
                        "Profile settings clicked !",
                        Toast.LENGTH_SHORT).show();
            }
        });
        //function to check present internet connection
        String isConnected = NetworkUtil.getConnectionStatus(DashboardActivity.this);
        // Only this exact string from NetworkUtil counts as offline. Any other returned text is
        // treated as connected.
        if (isConnected.equals("Not connected to Internet")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
            builder.setMessage("Please connect to Internet");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        if (sessionManager.isLoggedIn()) {
            // The session stores profile values under "Name", "Number" and "Imglink". A missing
            // name falls back to "Welcome User". A missing number leaves the view's layout text
            // unchanged.
            HashMap<String, String> profile = sessionManager.getUserDetails();
            String name = profile.get("Name");
            String mobile = profile.get("Number");
            String img = profile.get("Imglink");
            profileImage = navigationHeaderView.findViewById(R.id.profile_image);
            Picasso
                    .get()
                    .load(img)
                    .into(profileImage);
            TextView nameview = navigationHeaderView.findViewById(R.id.profile_name);
            TextView numberview = navigationHeaderView.findViewById(R.id.email_name);
            if (name != null) {
                nameview.setText(name);
            } else {
                nameview.setText("Welcome User");
            }
            if (mobile != null) {
                numberview.setText(mobile);
            }
            Button profileSettings = navigationHeaderView.findViewById(R.id.profilesettingimage);
            profileSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Profile setting page opened !!", Toast.LENGTH_SHORT).show();
                    final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);
                }
            });
        } else if (!sessionManager.isLoggedIn()) {
            // Guests get a tappable header section that opens RegisterActivity instead of profile
            // actions.
            final LinearLayout goToLoginPage = navigationHeaderView.findViewById(R.id.mynavsec);
            goToLoginPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent register = new Intent(getApplicationContext(), RegisterActivity.class);
                    startActivity(register);
                }
            });
        }
        //remote config
        defaultValues = new HashMap<>();
        // The default is the installed version code. Until a fetch is activated, checkForAppUpdate
        // compares equal values and shows nothing. If getVersionCode fails, the default becomes
        // -1.
        defaultValues.put("latest_app_version", getVersionCode());
        remoteConfig.setDefaults(defaultValues);
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(false);
        remoteConfig.setConfigSettings(configSettings.build());
        // The fetch is asynchronous. Only on success are the fetched values activated, making them
        // visible to getString and getLong, and the update check run. A failed fetch leaves the
        // defaults in place and shows nothing.
        this.remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    DashboardActivity.this.remoteConfig.activateFetched();
                    Log.d("DashboardActivity", "Fetched value: " +
                            DashboardActivity.this.remoteConfig.getString("latest_app_version"));
                    checkForAppUpdate();
                }
            }
        });
        // Runs before the fetch completes, so it logs the default or a previously activated value,
        // not the one being fetched.
        Log.d("DashboardActivity", "Default value: " + remoteConfig.getString("latest_app_version"));
    }

    /**
     * Compares the remote value, narrowed from long to int, with the installed code. Example:
     * remote 12 and installed 10 shows the dialog, while 10 against 10 does not.
     */
    private void checkForAppUpdate() {
        int latestAppVersion = (int) remoteConfig.getLong("latest_app_version");
        int appVersion = getVersionCode();
        if (latestAppVersion > appVersion) {
            new AlertDialog.Builder(this)
                    .setTitle("Please Update the App")
                    .setMessage("A new version of this app is available. Please update it")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getApplicationContext() != null) {
                                String buildUrl;
                                try {
                                    PackageManager p = getPackageManager();
                                    // If the store app's package exists, the market: scheme is
                                    // used. If the lookup throws, the web store URL is used
                                    // instead. The activity's own package name is appended in both
                                    // cases.
                                    p.getPackageInfo("com.android.vending", 0);
                                    buildUrl = "market://details?id=";
                                } catch (PackageManager.NameNotFoundException ex) {
                                    ex.printStackTrace();
                                    buildUrl = "https://play.google.com/store/apps/details?id=";
                                }
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(buildUrl + getPackageName())));
                            }
                        }
                    }).setCancelable(false).show();
        }
    }

    private int getVersionCode() {
        try {
            // Returns -1 when the package lookup fails. Any remote value of 0 or more is then
            // greater, so the update dialog would appear.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same item logs out and closes this screen for a logged-in user, or opens
        // MobileActivity for a guest. Its label is set in onPrepareOptionsMenu.
        if (id == R.id.logout_toolbar) {
            if (sessionManager.isLoggedIn()) {
                sessionManager.logoutUser();
                finish();
            } else if (!sessionManager.isLoggedIn()) {
                Intent intent = new Intent(this, MobileActivity.class);
                startActivity(intent);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs before the menu is shown, so the title follows the current session state.
        final MenuItem logoutItem = menu.findItem(R.id.logout_toolbar);
        if (sessionManager.isLoggedIn()) {
            logoutItem.setTitle("Logout");
        } else {
            logoutItem.setTitle("Signin / Register");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, falls into the
                // denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Please enable call permission in settings!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
