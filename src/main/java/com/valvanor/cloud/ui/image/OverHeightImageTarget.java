/*
 * A layout that shows a square preview taken from the top of a tall image, with a button that
 * opens the full image in ImagesActivity. init inflates the layout, binds the two views, records
 * the screen size and wires the button to launch the viewer with the current url. Decoding runs on
 * the shared thread pool: loadImage decodes a region of a local file and hands the bitmap to a
 * main-thread Handler, which sizes the image view to a screen-width square, shows the button and
 * sets the bitmap. The url must be set through setUrl before the button is tapped, or the viewer
 * gets a null entry.
 */
package com.valvanor.cloud.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.utils.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

public class OverHeightImageTarget extends RelativeLayout {

  @BindView(R.id.photoview) ImageView photoView;
  @BindView(R.id.full_size_view)
  public TextView mFullSizeView;

  int screenWidth, screenHeight;
  Context mContext;
  private String url;
  private File file;

  public OverHeightImageTarget(Context context) {
    super(context);
    init(context);
  }

  public OverHeightImageTarget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public OverHeightImageTarget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * All three constructors call this, so every instance inflates its layout into itself, binds its
   * views and caches the screen size before use.
   */
  void init(Context context) {
    this.mContext = context;
    View root = LayoutInflater.from(context).inflate(R.layout.large_image_target, this, true);

    ButterKnife.bind(this, root);

    screenWidth = UIUtil.getScreenWidth(context);
    screenHeight = UIUtil.getScreenHeight(context);

    mFullSizeView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Reads url when the button is tapped, not when the listener is set, so a later setUrl
        // still takes effect.
        ImagesActivity.launch(mContext, new String[]{url}, 0);
      }
    });
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Only logs when the url is empty; it neither throws nor stops a later launch.
   */
  public void checkUrl() {
    if (TextUtils.isEmpty(url)) {
      Timber.d("url must not be null");
    }
  }

  /**
   * Bound to the main looper so the view can be changed safely from the decoded result; only
   * messages with what == 1 are handled, and the bitmap is shown as a screenWidth-by-screenWidth
   * square.
   */
  Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      if (msg.what == 1) {
        mFullSizeView.setVisibility(View.VISIBLE);
        Bitmap bitmap = (Bitmap) msg.obj;
        RelativeLayout.LayoutParams layoutParams =
            (LayoutParams) photoView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        photoView.setLayoutParams(layoutParams);
        photoView.setImageBitmap(bitmap);
      }
    }
  };

  /**
   * Decoding runs off the main thread; a null result from a failed decode sends no message, so the
   * view stays unchanged.
   */
  private void loadImage(final File file) {
    CCApplicationDelegate.getInstance();
    CCApplicationDelegate.mThreadPool.execute(new Runnable() {
      @Override public void run() {
        Bitmap bitmap = decodeImageRegion(file);
        if (bitmap != null) {
          Message msg = mHandler.obtainMessage();
          msg.obj = bitmap;
          msg.what = 1;
          msg.sendToTarget();
        }
      }
    });
  }

  /**
   * Reads only the top-left region instead of the whole bitmap. Its width is capped at the screen
   * width and its height at the image width. On a 1080-pixel-wide screen, an 800x3000 image gives
   * an 800x800 region, and a 2000x5000 image gives 1080x2000. Returns null if the file cannot be
   * opened or read.
   */
  private Bitmap decodeImageRegion(File file) {
    try {
      BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(file.getPath(), true);
      int width = decoder.getWidth();
      int height = decoder.getHeight();
      Timber.d("width:" + width + "  height:" + height);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 takes two bytes per pixel instead of four, which halves the memory used by a large
      // region.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      Bitmap bitmap = decoder.decodeRegion(
          new Rect(0, 0, 0 + (width > screenWidth ? screenWidth : width),
              0 + (width > height ? height : width)), options);
      decoder.recycle();
      return bitmap;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
}
