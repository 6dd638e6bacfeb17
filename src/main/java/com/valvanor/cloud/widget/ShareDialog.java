// Share sheet for a web page: WeChat chat or Moments, through WeixinHelper; the result arrives as a ShareEvent.
package com.valvanor.cloud.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.WeixinHelper;

/**
 * Dialog with two share buttons and a cancel button. When a share button is pressed, the page URL,
 * title, description and thumbnail set beforehand are handed to WeixinHelper.
 */
public class ShareDialog {
    /** Thumbnail edge in px; WeChat takes thumbnails up to 32 KB. */
    private static final int THUMB_SIZE = 150;

    private final Activity mActivity;
    private final Dialog mDialog;
    private String mWebpageUrl;
    private String mTitle;
    private String mDescription;
    /**
     * Filled in asynchronously by setThumbnail. It stays null until the image arrives, and becomes
     * null again after Glide clears it.
     */
    private Bitmap mThumbnail;

    public ShareDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_share);
        // The two share buttons differ only in the timeline flag they pass to share.
        mDialog.findViewById(R.id.share_wx_session).setOnClickListener(v -> share(false));
        mDialog.findViewById(R.id.share_wx_timeline).setOnClickListener(v -> share(true));
        mDialog.findViewById(R.id.share_cancel).setOnClickListener(v -> mDialog.dismiss());
    }

    public void setWebpageUrl(String webpageUrl) {
        mWebpageUrl = webpageUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Loads the thumbnail image from its URL.
     */
    public void setThumbnail(String imageUrl) {
        // The image is requested at THUMB_SIZE by THUMB_SIZE px, and Glide.with(mActivity) ties
        // the load to the activity's lifecycle.
        Glide.with(mActivity).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mThumbnail = resource;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the bitmap when Glide clears the target, so a bitmap Glide has taken back
                // is not passed on.
                mThumbnail = null;
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Sends whatever values are set at the moment of the tap, so a share made before the thumbnail
     * has loaded goes out with a null bitmap.
     */
    private void share(boolean timeline) {
        // The sheet closes before the share is handed off.
        mDialog.dismiss();
        WeixinHelper.getInstance(mActivity).shareWebpage(mWebpageUrl, mTitle, mDescription, mThumbnail, timeline);
    }
}
