/*
 * Tests ParcelActivity's booking screen: the distance and charge it shows for a distance extra,
 * attaching a photo through ImagePickerActivity from the gallery or the camera, input checks on
 * Pay Now, and the order post that leads to PayuActivity. The static helpers chain together.
 * openParcel saves a session and starts the activity, choosePhotoSource and answerPicker walk the
 * picker's request and reply, addGalleryPhoto feeds the picker's result back, and bookOrder
 * combines them all. The helpers are public or package-level so other tests can reuse them.
 */
package com.raltano.okparcel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.parcel.common.utils.SessionManager;

import com.raltano.okparcel.AppTest;
import com.raltano.okparcel.R;
import com.raltano.okparcel.payu.PayuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ParcelActivityTest extends AppTest {

    /** Opens ParcelActivity as the home screen does, for a signed-in user with this number. */
    public static ParcelActivity openParcel(String metres, String number) {
        // cust-7 comes back later as the customer_id extra of the payment intent.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Asha", number, "cust-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParcelActivity.class).putExtra("distance", metres);
        return Robolectric.buildActivity(ParcelActivity.class, intent).setup().get();
    }

    /** Photo button -> Dexter -> options dialog -> item (0 camera, 1 gallery); returns the picker's intent. */
    static Intent choosePhotoSource(ParcelActivity parcel, int item) {
        // Granting camera and storage up front lets the permission step pass at once, so one idle
        // is enough for the options dialog to appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        parcel.findViewById(R.id.btnphoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Take a picture", "Choose from gallery"}, shadowOf(options).getItems());
        shadowOf(options).clickOnItem(item);
        // The parcel activity starts the picker for a result, with request code 100.
        assertEquals(100, shadowOf(parcel).getNextStartedActivityForResult().requestCode);
        Intent picker = shadowOf(parcel).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    /** Builds the picker from its intent, checks what it asks for (action, type) and answers it. */
    static ImagePickerActivity answerPicker(Intent pickerIntent, String action, String type, int resultCode, Intent answer) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        // The picker passes the request on to the camera or the gallery, and receiveResult plays
        // back that app's answer into the picker.
        Intent request = shadowOf(picker).getNextStartedActivity();
        assertEquals(action, request.getAction());
        assertEquals(type, request.getType());
        shadowOf(picker).receiveResult(request, resultCode, answer);
        // The picker passes on the result code it got and finishes, whether the answer was OK or
        // cancelled.
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        return picker;
    }

    /** The whole gallery flow with a PNG written to the cache dir; returns the picked "path". */
    public static Uri addGalleryPhoto(ParcelActivity parcel) throws Exception {
        Intent pickerIntent = choosePhotoSource(parcel, 1);
        assertEquals(1, pickerIntent.getIntExtra("image_picker_option", -1));
        File image = new File(parcel.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A real PNG is written so the picker has a decodable file to read.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePickerActivity picker = answerPicker(pickerIntent, Intent.ACTION_PICK, "image/*", Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // Feeds the picker's own result back to the parcel activity, using the original picker
        // intent as the request.
        shadowOf(parcel).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ImageView preview = parcel.findViewById(R.id.parcel_image);
        // The preview is filled in asynchronously, so the test polls until a drawable is set.
        idleUntil(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());
        return shadowOf(picker).getResultIntent().getParcelableExtra("path");
    }

    @Test
    public void galleryPhotoIsCachedShownAndResetClearsIt() throws Exception {
        ParcelActivity parcel = openParcel("12345.0", "9876543210");
        Uri path = addGalleryPhoto(parcel);
        assertNotNull(parcel.bitmap);
        File cached = new File(path.getPath());
        // The picker writes its file into an image_picker folder, and resetPicker empties that
        // folder.
        assertEquals("image_picker", cached.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(cached.getPath()));
        ImagePickerActivity.resetPicker(parcel);
        assertEquals(0, cached.getParentFile().listFiles().length);
    }

    @Test
    public void cameraPickerCancelsOrCropsAndScales() {
        ParcelActivity parcel = openParcel("12345.0", "9876543210");
        Intent pickerIntent = choosePhotoSource(parcel, 0);
        assertEquals(0, pickerIntent.getIntExtra("image_picker_option", -1));
        // A cancelled capture still goes through answerPicker, which checks that the picker
        // finishes with RESULT_CANCELED.
        answerPicker(pickerIntent, MediaStore.ACTION_IMAGE_CAPTURE, null, Activity.RESULT_CANCELED, null);
        // 1:1 crop, then max 1000x1000: a small picture keeps its size, a large one is scaled down
        int[][] cases = {{200, 100, 100}, {2400, 1200, 1000}};
        // The same picker intent is reused for every case, with a new picker built for each photo.
        for (int[] c : cases) {
            Bitmap photo = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
            ImagePickerActivity picker = answerPicker(pickerIntent, MediaStore.ACTION_IMAGE_CAPTURE, null,
                    Activity.RESULT_OK, new Intent().putExtra("data", photo));
            Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
            Bitmap cached = BitmapFactory.decodeFile(path.getPath());
            assertArrayEquals(new int[]{c[2], c[2]}, new int[]{cached.getWidth(), cached.getHeight()});
        }
    }

    @Test
    public void chargeIsBaseUpToBaseDistanceThenPerKm() {
        // Each row is metres, shown km and shown amount. 300 m shows 1 km and 5400 m shows 5 km,
        // and both pay 50. 5600 m shows 6 km and pays 60, in line with 12345 m showing 12 km and
        // paying 120 in bookOrder.
        String[][] cases = {{"300.0", "1", "50"}, {"5400.0", "5", "50"}, {"5600.0", "6", "60"}};
        for (String[] c : cases) {
            ParcelActivity parcel = openParcel(c[0], "9876543210");
            assertEquals("Distance: " + c[1] + " Kms", ((TextView) parcel.findViewById(R.id.totaldistancetext)).getText().toString());
            assertEquals("Amount: ₹" + c[2], ((TextView) parcel.findViewById(R.id.totalchargetext)).getText().toString());
        }
    }

    static void fill(ParcelActivity parcel, String weight, String name, String contact) {
        ((EditText) parcel.findViewById(R.id.parcel_weight)).setText(weight);
        ((EditText) parcel.findViewById(R.id.reciever_name)).setText(name);
        ((EditText) parcel.findViewById(R.id.reciever_contact)).setText(contact);
    }

    /** Taps "Pay Now" and returns the dialog it shows (a new one each time). */
    static AlertDialog payNow(ParcelActivity parcel) {
        // Keeping the previous dialog makes the identity check fail if the click showed nothing
        // new, because getLatestAlertDialog would still return the old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        parcel.findViewById(R.id.pay_now).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != before && dialog.isShowing());
        return dialog;
    }

    /** Books an order for 12345 m with a gallery photo; returns the PayuActivity intent. */
    public static Intent bookOrder() throws Exception {
        ParcelActivity parcel = openParcel("12345.0", "9876543210");
        assertEquals("Distance: 12 Kms", ((TextView) parcel.findViewById(R.id.totaldistancetext)).getText().toString());
        assertEquals("Amount: ₹120", ((TextView) parcel.findViewById(R.id.totalchargetext)).getText().toString());
        addGalleryPhoto(parcel);
        fill(parcel, "4", "Ravi", "9123456789");
        AlertDialog terms = payNow(parcel);
        assertEquals("Terms & Conditions", shadowOf(terms).getTitle().toString());
        // Accepting the terms posts the order. The payment activity starts only after the server
        // answers, hence the wait.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(parcel).peekNextStartedActivity() != null);
        return shadowOf(parcel).getNextStartedActivity();
    }

    @Test
    public void acceptedTermsPostOrderAndOpenPayment() throws Exception {
        Intent payment = bookOrder();
        assertEquals(PayuActivity.class.getName(), payment.getComponent().getClassName());
        // 120 is the amount shown above for 12 km, and order_id 1 is the id the freshly reset
        // server returns.
        assertEquals(120, payment.getIntExtra("TotalAmount", 0));
        assertEquals("1", payment.getStringExtra("order_id"));
        assertEquals("cust-7", payment.getStringExtra("customer_id"));
    }

    @Test
    public void missingOrBadInputsShowDialogsAndFailedAnswerToasts() throws Exception {
        // a session without a phone number: the backend answers "failed" to the order
        ParcelActivity parcel = openParcel("12345.0", "");
        // Each row is weight, receiver name, contact and expected dialog title. The checks run in
        // the order weight, receiver, then photo, so each row fixes only the earlier problem. A
        // nine-digit contact counts as missing receiver details.
        String[][] cases = {
            {"", "", "", "Parcel weight is required !"},
            {"4", "", "9123456789", "Receiving Person's Detail is required!"},
            {"4", "Ravi", "912345678", "Receiving Person's Detail is required!"},
            {"4", "Ravi", "9123456789", "Profile pic is required !"}};
        for (String[] c : cases) {
            fill(parcel, c[0], c[1], c[2]);
            AlertDialog dialog = payNow(parcel);
            assertEquals(c[3], shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }
        addGalleryPhoto(parcel);
        // Weights 0 and 11 are both rejected, while 4 is accepted below.
        for (String weight : new String[]{"0", "11"}) {
            fill(parcel, weight, "Ravi", "9123456789");
            AlertDialog dialog = payNow(parcel);
            assertEquals("Please Enter Parcel Weight !", shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }
        fill(parcel, "4", "Ravi", "9123456789");
        payNow(parcel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure shows as a toast once the server answers, and no payment screen is started.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Registration failed, please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(parcel).getNextStartedActivity());
    }
}
