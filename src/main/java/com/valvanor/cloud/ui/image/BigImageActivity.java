/*
 * Shows one image full screen, taken either from the intent's data URI or from a "base64" extra,
 * and lets the user save it with a long press. onCreate reads the URI through getImageData, which
 * also sets showGif, then picks the GIF, base64 or plain Glide path into the PhotoView and hides
 * the progress bar. A tap on the photo, the view or the parent frame calls finish, which adds a
 * fade transition. Saving checks the storage permission, writes the file on the shared thread pool
 * and then scans it into the media store.
 */
package com.valvanor.cloud.ui.image;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 显示大图
 */
public class BigImageActivity extends BaseActivity {

    /**
     * Parent container; a click on it closes the screen.
     */
    FrameLayout frameLayout;
    /**
     * Progress indicator, hidden once an image is shown or its load fails.
     */
    ProgressBar mPb;

    private PhotoView photoView;

    private Uri uri;
    /**
     * Set only as a side effect of getImageData, from the "ifshowGif" extra.
     */
    private boolean showGif = false;

    @Override
    public Uri getImageData() {
        if (getIntent() != null && getIntent().getData() != null) {
            showGif = getIntent().getBooleanExtra("ifshowGif", false);
            return getIntent().getData();
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // Must run before the showGif test below, because this call is what sets showGif.
        uri = getImageData();
        frameLayout = findViewById(R.id.iv_detail_photo_parent);
        mPb = findViewById(R.id.pb_detail_photo);
        photoView = findViewById(R.id.iv_detail_photo);
        photoView.setOnPhotoTapListener(new PhotoTapListener());
        photoView.setOnViewTapListener(new ImageViewTapListener());
        // With a non-empty base64 extra this loads the decoded bytes first; a branch below may
        // then issue another request into the same view.
        loadBase64Image();
        if (showGif) {
            Glide.with(this).asGif().load(uri).into(photoView);
            mPb.setVisibility(View.GONE);
        } else if (uri != null || TextUtils.isEmpty(getIntent().getStringExtra("base64"))) {
            Glide.with(this)
                    .load(uri)
                    .centerInside()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // On failure the screen shows a toast and closes; returning false
                            // still lets Glide pass the failure on to the target.
                            mPb.setVisibility(View.GONE);
                            ToastUtil.showShort("图片加载失败");
                            finish();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still set the drawable on the PhotoView.
                            mPb.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
        }

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void loadBase64Image() {
        // Only the exact JPEG data-URI prefix is stripped; the rest is decoded with Base64.DEFAULT
        // flags (0).
        String base64Image = getIntent().getStringExtra("base64");
        if (!TextUtils.isEmpty(base64Image)) {
            String image = base64Image.replace("data:image/jpeg;base64,", "");
            byte[] decode = Base64.decode(image, 0);
            Glide.with(this).load(decode).into(photoView);
            mPb.setVisibility(View.GONE);
        }
    }

    void showSaveDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, new String[]{"保存图片", "取消"}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the save entry; any other index, such as the cancel entry,
                        // only dismisses.
                        switch (which) {
                            case 0:
                                saveImage();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * EasyPermissions calls this method again once the SDCARD_RC request is granted, so the save
     * resumes after the request below.
     */
    @AfterPermissionGranted(SDCARD_RC)
    public void saveImage() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String dstPath;
            // From Android P on, the target is the configured image directory; older versions use
            // the public Pictures folder with a trailing separator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dstPath = Constants.imageDir;
            } else {
                dstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
            }
            // The name is derived from the URI text, or from the current time in milliseconds when
            // there is no URI, and always ends in .jpg.
            final File dstFile = new File(dstPath, "IMG_" + StringUtil.toFileName(uri != null ? uri.toString() : String.valueOf(System.currentTimeMillis())) + ".jpg");
            // The copy runs on the shared thread pool: the shown image as Glide fetched it into its cache.
            CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Creates the target directory if needed; an existing directory is left as
                        // is.
                        dstFile.getParentFile().mkdirs();
                        if (uri != null) {
                            // submit().get() blocks until Glide has the image file, which this
                            // pool thread can afford; that file is then copied to dstFile.
                            CommonUtils.copyFile(Glide.with(BigImageActivity.this).asFile().load(uri).submit().get(), dstFile);
                        } else {
                            // Base64-only case: the same prefix strip and decode as
                            // loadBase64Image, written straight to dstFile and closed even if the
                            // write throws.
                            FileOutputStream out = new FileOutputStream(dstFile);
                            try {
                                out.write(Base64.decode(getIntent().getStringExtra("base64").replace("data:image/jpeg;base64,", ""), 0));
                            } finally {
                                out.close();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the directory, fetch or write shows a failure toast and
                        // skips the media scan.
                        ToastUtil.show(R.string.failed);
                        return;
                    }
                    // Scanning makes the new file visible to the gallery; the toast follows the scan.
                    MediaScannerConnection.scanFile(BigImageActivity.this, new String[]{dstFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    ToastUtil.showShort("图片保存成功");
                                }
                            });
                }
            });
        } else {
            // Without the permission, asks for it; a grant re-enters saveImage through the
            // annotation above.
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip),
                    SDCARD_RC, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every close path goes through here, so each exit, including the load-failure one, fades
        // out.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * A tap on the image itself closes the screen.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

    /**
     * A tap reported on the view also closes the screen, matching the photo and frame taps.
     */
    private class ImageViewTapListener implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    }

}
