// Reads a photo's EXIF rotation and saves an upright copy.
package com.valvanor.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoBitmapUtils {

    /** The rotation in degrees (0, 90, 180, 270) the photo's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Saves the photo turned upright into the cache directory; the file URI of the copy (of the original when it fails). */
    public static String saveRotatedPhoto(String path, Context context) {
        File src = new File(path);
        int degree = readPictureDegree(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || degree == 0) {
            return Uri.fromFile(src).toString();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File out = new File(context.getCacheDir(), "rotated_" + src.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return Uri.fromFile(src).toString();
        }
        return Uri.fromFile(out).toString();
    }
}
