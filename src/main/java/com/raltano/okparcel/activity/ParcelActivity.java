/*
 * Collects a parcel order (weight, receiver name and contact, and a photo), prices it from a
 * distance passed in by the launching intent, and posts it to the server before handing off to
 * PayuActivity for payment. onCreate parses the distance, computes the fare, wires the photo and
 * pay buttons, and creates a per-screen random code. The photo button runs a Dexter permission
 * check, and ImagePickerActivity then returns an image through onActivityResult into the bitmap
 * field. The pay button validates the inputs in order and shows the terms. submitOrder then sends
 * every field, including the Base64 photo, as one form POST whose JSON reply supplies the order id
 * and amount.
 */
package com.raltano.okparcel.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.parcel.common.utils.AppConstants;
import app.parcel.common.utils.SessionManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.appevents.AppEventsLogger;
import com.raltano.okparcel.R;
import com.raltano.okparcel.payu.PayuActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParcelActivity extends AppCompatActivity
{
   
    private static final String TAG = ParcelActivity.class.getSimpleName();

    /**
     * Set only by onActivityResult after a picked image decodes. The pay button refuses to submit
     * while it is null, and getParams encodes it into the request.
     */
    Bitmap bitmap;
    TextView chargeText, distanceText;
    /**
     * distance comes from the launching intent's "distance" extra. userName, userNumber and
     * customerId are read from the session only when a user is logged in, and otherwise stay null.
     */
    String distance, userName, userNumber, customerId;
    SessionManager session;
    ProgressDialog progressDialog;
    Button photoButton, payButton;
    EditText weightField, receiverNameField, receiverContactField;
    ImageView parcelImage;
    String serverUrl = AppConstants.Server_Url;
    /**
     * Filled once in onCreate and sent unchanged by getParams. distanceKm is the rounded kilometre
     * figure, raised to 1 when it rounds to 0.
     */
    int baseCharge, perKmCharge, finalAmount, distanceKm;
    /**
     * Static, so it is shared by all instances, and it is used only to draw characters for
     * randomCode.
     */
    static SecureRandom random = new SecureRandom();
    /**
     * Made once per onCreate, so every submit from the same screen instance sends the same code.
     */
    String randomCode;

    /**
     * Opens ImagePickerActivity to take a picture with the camera
     * */
    private void pickFromCamera()
    {
        // The picker reports back through onActivityResult with request code 100, which gallery
        // picks share.
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Option 0 selects camera capture here, while pickFromGallery passes 1.
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        // Intent extras are looked up by exact key string, including the capital Y in this key.
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Caps the returned image at 1000 by 1000, which also bounds the JPEG that encodeBitmap
        // later uploads. The gallery path sets no such cap.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, 100);
    }

    /**
     * Opens ImagePickerActivity to choose a picture from the gallery
     * */
    private void pickFromGallery()
    {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // Uses the same request code as the camera path, so onActivityResult handles both the same
        // way.
        startActivityForResult(intent, 100);
    }

    /**
     * Receives the image returned by ImagePickerActivity
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results with code 101 from the settings screen, and cancelled picks, fall through and
        // leave bitmap unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // get the image uri from the result returned from ImagePickerActivity
            Uri uri = intent.getParcelableExtra("path");

            try {
                // Get bitmap image from uri
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                showImagePreview(uri.toString());
            }
            catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not read the image, please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showImagePreview(String uri){
        Log.d(TAG, "Image cache path: " + uri);

        // Picasso loads asynchronously into parcelImage. This preview is display only, and the
        // upload uses the decoded bitmap field instead.
        Picasso.get()
                .load(uri)
                .into(parcelImage);
    }

    /**
     * Opens this app's system settings page so that a permanently denied permission can be granted
     * by hand. Its result code 101 is ignored by onActivityResult.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent,101);
    }

    private void requestImageSource()
    {
        // Shows the picker's choice of camera or gallery and routes the answer to the matching
        // launcher.
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                pickFromCamera();
            }

            @Override
            public void onChooseGallerySelected() {
                pickFromGallery();
            }
        });
    }

    /**
     * Shown when Dexter reports a permanent denial, because the system will no longer prompt. The
     * positive button leads to openAppSettings.
     */
    private void showPermissionDeniedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("Camera & Storage");
        builder.setPositiveButton(
                "Go to settings", (dialog, id) -> {
                    dialog.cancel();
                    openAppSettings();
                });
        builder.setNegativeButton(getString(android.R.string.cancel),
                (dialog, id) -> dialog.cancel());

        builder.show();
    }

    /**
     * Sends the whole order as one form POST to serverUrl and, on a JSON reply, starts
     * PayuActivity with the returned amount and order id. A new RequestQueue is built per call and
     * stopped in whichever callback runs, so its threads end with the request. progressDialog is
     * non-cancelable, so it blocks the screen until one of the two callbacks dismisses it.
     */
    private void submitOrder() {
        progressDialog.show();
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final Request<String> stringRequest = new StringRequest(Request.Method.POST, serverUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    progressDialog.dismiss();
                    // The server signals rejection with the plain text "failed" rather than with
                    // JSON.
                    if (response.equals("failed")) {
                        Toast.makeText(ParcelActivity.this,
                            "Registration failed, please try again!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            String orderId = null;
                            String totalAmount = null;
                            // The reply is read as a JSON array of objects. Only the last
                            // element's orderid and finalamount survive the loop, so with two
                            // entries the second entry's values are used.
                            JSONArray array = new JSONArray(response);
                            for(int i = 0 ; i < array.length() ; i++){
                                JSONObject object = array.getJSONObject(i);
                                orderId = object.getString("orderid");
                                totalAmount = object.getString("finalamount");
                            }
                            Intent payment = new Intent(ParcelActivity.this, PayuActivity.class);
                            // The amount string is parsed to an Integer here, so PayuActivity
                            // receives an int extra rather than a string. customerId is the
                            // session token read in onCreate.
                            payment.putExtra("TotalAmount", Integer.valueOf(totalAmount));
                            payment.putExtra("order_id",orderId);
                            payment.putExtra("customer_id",customerId);
                            startActivity(payment);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ParcelActivity.this,
                                "Registration failed, please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                progressDialog.dismiss();
                // Shows the VolleyError's string form directly to the user.
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Volley calls this when it builds the request body, so the field text and the image
            // are read at send time rather than when the button was tapped.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                String image = encodeBitmap(bitmap);
                String weight = weightField.getText().toString();
                Map<String, String> map = new HashMap<>();
                // All values are sent as strings. The charges and distance come from the fare
                // computed in onCreate, and the from and to locations are read from AppConstants.
                map.put("order_enable","1");
                map.put("parcel_weight", weight);
                map.put("customerid", customerId);
                map.put("name", userName);
                map.put("contact", userNumber);
                map.put("basecharge", String.valueOf(baseCharge));
                map.put("perkmcharge", String.valueOf(perKmCharge));
                map.put("finalamount", String.valueOf(finalAmount));
                map.put("distance", String.valueOf(distanceKm));
                map.put("frm_location", AppConstants.from_location);
                map.put("to_location", AppConstants.to_location);
                map.put("img", image);
                map.put("rndm", randomCode);
                map.put("recievername",receiverNameField.getText().toString());
                map.put("receivercontact",receiverContactField.getText().toString());
                return map;
            }
        };
        // Sets a zero initial timeout, one retry and a backoff multiplier of 1.0, following
        // DefaultRetryPolicy's argument order.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into memory and Base64-encodes the bytes;
     * Base64.DEFAULT inserts line breaks into the output. The bitmap must be non-null, which the
     * pay button ensures before submitOrder runs.
     */
    public String encodeBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * Builds a string of the given length from a 62-character pool of digits and upper- and
     * lower-case letters, with each character picked independently by SecureRandom. A length of 6
     * gives 62^6, about 56.8 billion, possible codes, and a length of 0 yields an empty string.
     */
    String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        String pool = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        for (int i = 0; i < length; i++) {
            sb.append(pool.charAt(random.nextInt(pool.length())));
        }
        return sb.toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel);
        // The "distance" extra must be present and numeric, because it is parsed without a default
        // further down.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            distance = bundle.getString("distance");
        }
        //-------initialize session manager---------
        session = new SessionManager(this);
        // Without a logged-in session, the user name, number and token fields stay null.
        if(session.isLoggedIn()){
            HashMap<String, String> details = session.getUserDetails();
            // name
            userName = details.get("Name");
            // number
            userNumber = details.get("Number");
            // customer token
            customerId = details.get("Token");
        }
        //--------initialze progress dialog-------------
        progressDialog = new ProgressDialog(ParcelActivity.this);
        // Non-cancelable so the user can't dismiss it while a request is in flight. Only
        // submitOrder's callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Processing details");
        //---------initialize views------------
        distanceText = findViewById(R.id.totaldistancetext);
        chargeText = findViewById(R.id.totalchargetext);
        parcelImage = findViewById(R.id.parcel_image);
        weightField = findViewById(R.id.parcel_weight);
        receiverNameField = findViewById(R.id.reciever_name);
        receiverContactField = findViewById(R.id.reciever_contact);
        photoButton = findViewById(R.id.btnphoto);
        payButton = findViewById(R.id.pay_now);
        // Checks run in a fixed order, and each failure shows its own dialog and stops: empty
        // weight, then receiver name or contact (a contact shorter than 10 characters counts as
        // missing), then a missing photo, then the 1 to 10 weight range. So a weight of 15 with no
        // photo reports the missing photo first.
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (TextUtils.isEmpty(weightField.getText()))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ParcelActivity.this);
                    builder.setTitle("Parcel weight is required !");
                    builder.setMessage("Please enter valid weight in Kilograms. Max weight allowed is upto 10 KGs");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else {
                    // Weight is read as a whole number, so the field must hold an integer string
                    // for this parse.
                    int givenWeight = Integer.valueOf(String.valueOf(weightField.getText()));
                    if (TextUtils.isEmpty(receiverNameField.getText()) || TextUtils.isEmpty(receiverContactField.getText()) || receiverContactField.getText().length()<10){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ParcelActivity.this);
                        builder.setTitle("Receiving Person's Detail is required!");
                        builder.setMessage("OK Parcel need parcel receiving person's name and mobile number to contact during delivery.");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else if (bitmap == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ParcelActivity.this);
                        builder.setTitle("Profile pic is required !");
                        builder.setMessage("Please upload a Profile Picture.");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        // The range is inclusive: 1 and 10 pass, while 0 and 11 go to the weight
                        // dialog below.
                        if (givenWeight <= 10 && givenWeight >= 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ParcelActivity.this);
                            builder.setTitle("Terms & Conditions");
                            builder.setMessage("\n 1. Packing of goods must be strong." +
                                    "\n 2. We will not be responsible for damage to goods or leakage of liquid materials." +
                                    "\n 3. We will not be responsible for damage of goods due to incidents such as vehicle accident, fire or rain." +
                                    "\n 4. Unlawful and prohibitive goods will not be delivered." +
                                    "\n 5. If the packet is found to be illegal and prohibitive, we will not be responsible for it." +
                                    "\n 6. Any legal argument, shall be subject to the Raipur Jurisdiction." +
                                    "\n 7. Drugs, cash, gold, silver, gemstones, will not be delivered." +
                                    "\n 8. We will pay 30% of the cost of goods in case its lost by our executive.\n");
                            // The dialog is non-cancelable and has only an accept button, so the
                            // order can proceed only through that button.
                            builder.setCancelable(false);
                            builder.setPositiveButton("I Accept", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Logs a checkout-initiated event through the Facebook SDK
                                    // before the order is sent.
                                    AppEventsLogger.newLogger(view.getContext()).logEvent("fb_mobile_initiated_checkout");
                                    submitOrder();
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ParcelActivity.this);
                            builder.setTitle("Please Enter Parcel Weight !");
                            builder.setMessage("OK Parcel currently delivers parcel with Weight upto 10KGs Only!");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            }
        });
        // Generated once per activity creation and sent as "rndm" with every submit from this
        // screen.
        randomCode = generateRandomString(6);
        photoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clears the picker's earlier state before a new pick.
                ImagePickerActivity.resetPicker(ParcelActivity.this);

                // Camera and storage permissions are requested together, and the picker is offered
                // only when every one is granted.
                Dexter.withActivity(ParcelActivity.this)
                        .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener()
                        {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report)
                            {
                                if (report.areAllPermissionsGranted()){
                                    requestImageSource();
                                }
                                // Checked separately from the grant test, so a permanent denial
                                // always leads to the settings dialog.
                                if (report.isAnyPermissionPermanentlyDenied()){
                                    showPermissionDeniedDialog();
                                }
                            }

                            // Continues straight to the system prompt without showing a rationale.
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission,
                                                                           PermissionToken token) {token.continuePermissionRequest();}
                        })
                        .check();
            }
        });

        // The extra is divided by 1000 and rounded half up to whole kilometres. For example, 12500
        // gives 12.5 and then 13, while 300 gives 0.
        float distanceFloat = Float.valueOf(distance) / 1000;
        distanceKm = Math.round(distanceFloat);
        baseCharge = Integer.valueOf(AppConstants.base_charge);
        perKmCharge = Integer.valueOf(AppConstants.charge_per_kilometer);
        int maxBaseDistanceKm = Integer.valueOf(AppConstants.maximum_base_distance);
        // Up to the free distance only baseCharge is due, and beyond it each extra kilometre adds
        // perKmCharge. For example, with base 40, per-km 10 and a free distance of 5, a 13 km trip
        // costs 40 + 8 × 10 = 120.
        if (distanceKm <= maxBaseDistanceKm) {
            finalAmount = baseCharge;
        }
        else {
            finalAmount = baseCharge + ((distanceKm - maxBaseDistanceKm) * perKmCharge);
        }

        // Applied after the fare is computed, so a trip that rounds to 0 km is priced at
        // baseCharge but shown and sent as 1 km.
        if (distanceKm == 0) {
            distanceKm = distanceKm + 1;
        }

        distanceText.setText("Distance: " + distanceKm + " Kms");
        chargeText.setText("Amount: ₹" + finalAmount);

    }
}
