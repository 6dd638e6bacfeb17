package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.image.ImagesActivity;
import android.os.AsyncTask;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class ImageFragment extends BaseDelayFragment {

    @BindView(R.id.photoview)
    PhotoView photoView;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.txtFailure)
    TextView mFailTv;
    @BindView(R.id.img_progress_bar)
    ProgressBar mPb;

    /**
     * This is the source address. onSaveInstanceState stores it so it survives the fragment being
     * recreated.
     */
    String url;
    /**
     * The local copy of the image. It is null until a load succeeds, and menu visibility and
     * saving depend on it.
     */
    File file;

    /**
     * The share copy is named with this prefix plus the extension, for example "share_img.png", in
     * the app's private files directory.
     */
    private static final String sharePrefix = "share_img.";


    public static ImageFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_view_image, container, false);
        ButterKnife.bind(this, view);
        // Taps on the photo, beside it, or on the page itself all close the viewer.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                getActivity().finish();
            }
        });
        // The bridge is added before any page loads, so pages in mWebView can call getImageUrl and
        // onClick under the name "picjs".
        mWebView.addJavascriptInterface(new PicJSInterface(), "picjs");
        // Saved state wins over the arguments, so a recreated fragment keeps the url it last
        // stored.
        url = savedInstanceState == null ? getArguments().getString("url") : savedInstanceState
                .getString("url");
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void loadData() {
        loadImage();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);

    }

    private void loadImage() {
        setInitStatus(InitStatus.loading);
        mPb.setVisibility(View.VISIBLE);
        // A null or empty url marks the load as failed and shows a toast without starting any
        // load.
        if (TextUtils.isEmpty(url)) {
            mPb.setVisibility(View.GONE);
            setInitStatus(InitStatus.failed);
            ToastUtil.showShort("该图片不存在!");
            return;
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            file = new File(url.replaceFirst("file://", ""));
            showImage(file.getAbsolutePath());
        } else {
            // Remote images are first downloaded into Glide's disk cache, then shown from there.
            Glide.with(this).asFile().load(url).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // Glide delivers the downloaded cache file on the main thread, so the views
                    // can be touched directly.
                    file = resource;
                    showImage(file.getAbsolutePath());
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    mPb.setVisibility(View.GONE);
                    mFailTv.setVisibility(View.VISIBLE);
                    setInitStatus(InitStatus.failed);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }


    private void showImage(String filePath) {
        mPb.setVisibility(View.GONE);
        setInitStatus(InitStatus.success);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. If the decode fails they stay negative, and the normal Glide path is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // The type is judged from the url suffix, not the file content; an unknown suffix counts
        // as "jpg".
        if (getImageExtension().equals("gif")) {
            Timber.e("gif");
            loadSmallImage(mWebView, filePath);
        } else if (options.outWidth > UIUtil.getScreenHeight(getActivity()) * 1.5 || options
                .outHeight > UIUtil.getScreenHeight(getActivity()) * 1.5) {
            Timber.e("图片太大");
            loadInWebView(mWebView, filePath);
        } else {
            Timber.e("图片尺寸正常");
            showWithGlide();
        }

        // This rebuilds the menu so onPrepareOptionsMenu sees that file is now set.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * 用webview加载大图
     *
     * @param webView
     * @param filePath
     */
    private void loadInWebView(WebView webView, String filePath) {
        // This is the zoomable mode: pinch zoom is on, but the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        mWebView.setTag(new Object());
        mWebView.loadUrl("file:///android_asset/loadImage.html");
        // The WebView is made visible 300 ms after the page load starts.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {

                mWebView.setVisibility(View.VISIBLE);
            }
        }, 300);

    }

    /**
     * 用webview加载小图
     *
     * @param webView
     * @param filePath
     */
    private void loadSmallImage(WebView webView, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int dispWidth = UIUtil.getScreenWidth(getActivity());
        int dispHeight = UIUtil.getScreenHeight(getActivity());
        // This is the height the image would have if scaled to screen width. For a 400×300 GIF on
        // a 1080×1920 screen it is 1080*300/400 = 810, which is below 1920, so it is shown without
        // zoom. For 500×1000 it is 2160, which is too tall, so it uses loadInWebView instead.
        int expectHeight = dispWidth * imgHeight / imgWidth;
        if (imgWidth < dispWidth && imgHeight < dispHeight && expectHeight < dispHeight) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            mWebView.loadUrl("file:///android_asset/loadImage.html");
            mWebView.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         mWebView.setVisibility(View.VISIBLE);
                                     }
                                 }
                    , 300);
        } else {
            loadInWebView(webView, filePath);
        }
    }


    private void showWithGlide() {
        // If Glide runs out of memory when starting the request, the image falls back to the
        // WebView.
        try {
            Glide.with(getActivity())
                    .load(file)
                    .centerInside()
                    .into(photoView);
            photoView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError e) {
            loadInWebView(mWebView, null);
        }
    }

    /**
     * This checks the suffix in lower case but returns it in the url's own case, so "…/a.PNG"
     * gives "PNG". A null url throws inside the try and yields the default "jpg".
     */
    private String getImageExtension() {
        try {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.endsWith(".gif") || lowerCaseUrl.endsWith(".jpg") ||
                    lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".bmp") ||
                    lowerCaseUrl.endsWith(".png")) {
                Timber.e(lowerCaseUrl);
                return url.substring(url.lastIndexOf(".") + 1, url.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.e("没后缀");
        return "jpg";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_picture, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                menu.findItem(R.id.savePicture).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Saving is offered only once the local file exists on disk.
            menu.findItem(R.id.savePicture).setVisible(file != null && file.exists());

            menu.findItem(R.id.share).setVisible(file != null && file.exists());
            menu.findItem(R.id.origPicture).setVisible(false);
            menu.findItem(R.id.downloadAgain).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The file is copied on the application thread pool, and then, on the main thread, a send
     * intent for that copy is handed to the share provider. If the copy fails, the provider is
     * left unchanged.
     */
    private void shareImage(final String shareType, final ShareActionProvider shareProvider) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return file != null && file.exists() && copyFileToCache();
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                super.onPostExecute(copied);
                if (copied) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    String foutPath = sharePrefix + getImageExtension();
                    // The name is rebuilt the same way as in copyFileToCache, so the Uri points at
                    // the copy just written.
                    Uri uri = Uri.fromFile(getActivity().getFileStreamPath(foutPath));
                    Timber.e("" + uri);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    if (!TextUtils.isEmpty(shareType)) {
                        intent.putExtra(Intent.EXTRA_TITLE, shareType);
                    }
                    shareProvider.setShareIntent(intent);
                }


            }
        }.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
    }

    /**
     * This copies file in 1 KB chunks into the app files directory. It returns false if either
     * stream fails to open or a read or write fails. Both streams are closed in finally, and
     * errors on close are ignored.
     */
    private boolean copyFileToCache() {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(file.getPath());
            try {
                String foutPath = sharePrefix + getImageExtension();
                out = getActivity().openFileOutput(foutPath, Context.MODE_WORLD_READABLE);
                byte[] buff = new byte[1024];
                int read = 0;
                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } catch (IOException e) {
                    return false;
                }

            } catch (FileNotFoundException e) {
                return false;

            }

        } catch (FileNotFoundException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignore) {
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the viewer and copy puts the url on the clipboard. Every item still passes
        // on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.savePicture) {
            saveImage();
        } else if (item.getItemId() == R.id.share) {

        } else if (item.getItemId() == R.id.copy) {
            CommonUtils.copyToClipboard(url);
            ToastUtil.showShort("图片链接已复制");
        } else if (item.getItemId() == R.id.origPicture) {
            getActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.downloadAgain) {
        }
        return super.onOptionsItemSelected(item);
    }

    final class PicJSInterface {

        public PicJSInterface() {
        }

        @JavascriptInterface
        public String getImageUrl() {
            Timber.e("getImageUrl:  " + file.exists());
            return "file://" + file.getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        }

        @JavascriptInterface
        public void onClick() {
            // Calls from the page arrive on the WebView's bridge thread, not the main thread.
            getActivity().finish();
        }

    }

    public void saveImage() {
        // The saved name comes from StringUtil.toFileName(url) plus the extension. The host
        // activity must be an ImagesActivity for the cast to work.
        String saveFileName = StringUtil.toFileName(url) + "." + getImageExtension();
        if (getActivity() != null) {
            ((ImagesActivity) getActivity()).saveImage(file, saveFileName);
        }
    }
}
