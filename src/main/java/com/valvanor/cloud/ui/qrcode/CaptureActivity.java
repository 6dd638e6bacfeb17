// QR code scan: a picture from the system camera (or the album) is decoded with zxing; returns extra "result".
package com.valvanor.cloud.ui.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.ToastUtil;

import java.io.InputStream;
import java.util.Collections;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Takes a picture with the system camera, or lets the user pick one from the gallery, then decodes
 * a code in it with zxing and returns the text in the "result" extra. When nothing is found it
 * shows a toast and stays open.
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which source the picture came from.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.yg_toolsbar_back).setOnClickListener(v -> finish());
        findViewById(R.id.capture_camera).setOnClickListener(v -> takePicture());
        findViewById(R.id.capture_album).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        });
        // Opens the camera at once only on a fresh start, not when the activity is recreated, for
        // example after rotation.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    /**
     * When the camera permission is granted later, EasyPermissions calls this method again through
     * the CAMERA_RC request code, so the capture starts without another tap.
     */
    @AfterPermissionGranted(CAMERA_RC)
    public void takePicture() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_perm_tip), CAMERA_RC, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns here without any message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // No output location is given, so the camera app returns only a small bitmap in the
            // "data" extra, and the code must be readable at that size.
            bitmap = data.getParcelableExtra("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // A failed read of the picked file leaves bitmap null and ends in the same not-found toast
        // as a picture without a code.
        String result = bitmap == null ? null : decode(bitmap);
        if (result == null) {
            ToastUtil.showShort(getString(R.string.capture_not_found));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    /**
     * @return the text of the QR code (or bar code) in the picture, or null if none is found
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row after row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // With no format hint the reader tries every format it supports, so bar codes decode
            // too. TRY_HARDER spends more time searching. ReaderException covers a missing code as
            // well as checksum and format errors.
            return new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
