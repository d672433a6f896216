/*
 * Runs as a short-lived screen. onCreate launches the camera or the gallery depending on
 * image_picker_option. onActivityResult loads the returned image, passes it through crop and then
 * scale, writes it as a JPEG at quality 90 into the image_picker cache folder and returns its file
 * Uri before finishing. showImagePickerOptions lets callers offer the two sources, and resetPicker
 * empties the folder those results are written to.
 */
package com.raltano.okparcel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, crops and scales it as the
 * extras ask, and returns the cached JPEG's Uri as "path".
 */
public class ImagePickerActivity extends AppCompatActivity {
    private static final int REQUEST_IMAGE = 1;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Set parcel photo")
                .setItems(new String[]{"Take a picture", "Choose from gallery"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    listener.onTakeCameraSelected();
                                } else {
                                    listener.onChooseGallerySelected();
                                }
                            }
                        })
                .show();
    }

    /**
     * Deletes the images the picker cached.
     */
    public static void resetPicker(Context context) {
        // Every file in the folder is removed, including ones an earlier result Uri still points
        // to, so call this only once those Uris are no longer needed.
        File[] files = cacheFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File cacheFolder(Context context) {
        File folder = new File(context.getCacheDir(), "image_picker");
        folder.mkdirs();
        return folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has its picker request outstanding, so the request is
        // started only on first creation.
        if (savedInstanceState == null) {
            // An absent extra counts as 0 and opens the camera; any other value opens the gallery.
            Intent pick = getIntent().getIntExtra("image_picker_option", 0) == 0
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(pick, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled is set first, so a missing image, a wrong request code or an IOException all
        // reach the caller as RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // The gallery answers with a Uri, the camera with a small bitmap in "data".
                Bitmap bitmap = data.getData() != null
                        ? MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())
                        : (Bitmap) data.getParcelableExtra("data");
                File file = new File(cacheFolder(this), System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Cropping runs before scaling, so the size limits apply to the cropped area.
                    scale(crop(bitmap)).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Cuts the centre of the image to aspect_ratio_x : aspect_ratio_Y.
     */
    private Bitmap crop(Bitmap bitmap) {
        if (!getIntent().getBooleanExtra("lock_aspect_ratio", false)) {
            return bitmap;
        }
        int ratioX = getIntent().getIntExtra("aspect_ratio_x", 1);
        int ratioY = getIntent().getIntExtra("aspect_ratio_Y", 1);
        // Integer arithmetic that needs both ratios positive. A 400x300 image at 1:1 gives width
        // min(400, 300) = 300 and height min(300, 400) = 300, cut from offset (50, 0).
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioX / ratioY);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * ratioY / ratioX);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * Scales the image down to fit max_width x max_height, keeping its shape.
     */
    private Bitmap scale(Bitmap bitmap) {
        if (!getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
            return bitmap;
        }
        // The factor never exceeds 1, so small images are not enlarged. A 2000x1000 image with a
        // 1000x1000 limit gets min(0.5, 1.0) = 0.5 and becomes 1000x500. A missing max extra
        // defaults to the image's own size, giving 1 for that side.
        float factor = Math.min(1f, Math.min(
                getIntent().getIntExtra("max_width", bitmap.getWidth()) / (float) bitmap.getWidth(),
                getIntent().getIntExtra("max_height", bitmap.getHeight()) / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                Math.round(bitmap.getHeight() * factor), true);
    }
}
