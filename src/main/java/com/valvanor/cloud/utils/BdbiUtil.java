// Image data from pages and the server: Base64 text to bitmap, and page images shown full screen.
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.valvanor.cloud.ui.image.BigImageActivity;

public class BdbiUtil {

    /**
     * Shows the page's image (an image URL or a Base64 data URI) in the big image viewer.
     */
    public static void processImageUrl(String imageUrl, Activity activity) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.setData(Uri.parse(imageUrl));
        activity.startActivity(intent);
    }

    /**
     * @param base64 image bytes in Base64, with or without a "data:image/...;base64," prefix
     * @return the bitmap, or null if the text holds no image
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
