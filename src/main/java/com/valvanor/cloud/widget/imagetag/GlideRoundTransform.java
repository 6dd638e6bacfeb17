// Glide transformation: centre-crops the picture and rounds its corners by a radius given in dp.
package com.valvanor.cloud.widget.imagetag;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.valvanor.cloud.widget.imagetag.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(int dp) {
        // The radius uses the system display density, so 8 dp at density 3 gives 24 px; the int
        // cast drops fractions.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The picture is cropped to the output size first so the corners are rounded on the final
        // shape; a radius of 0 or less returns the crop unrounded.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, cropped, radius) : cropped;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash depend only on the px radius, so two instances built with the same dp
        // count as one transformation in Glide's cache keys.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key mixes the radius into the class id, so pictures rounded with
        // different radii are cached apart.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
