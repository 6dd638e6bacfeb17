/*
 * Shows a set of image URLs as full-screen swipeable pages and copies a chosen image file into a
 * shared picture folder. The URL array and starting position come from the launch intent, or from
 * the saved state after the activity is recreated; onSaveInstanceState writes both back under the
 * same keys. The pager fills each page with an ImageFragment built from a cleaned URL, and page
 * changes update index and the "current/total" toolbar title. Saving runs in two steps: saveImage
 * stores the source file and name, then save() checks the storage permission, copies on the shared
 * thread pool and asks the media scanner to index the copy.
 */
package com.valvanor.cloud.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.fragment.ImageFragment;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片查看
 */
public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  @BindView(R.id.cc_images_vp) HackyViewPager viewPager;
  @BindView(R.id.toolbar_wrapper) LinearLayout mToolbarWrapper;

  private Toolbar mToolbar;

  String[] imageUrls;

  private int index;

  MyViewPagerAdapter pagerAdapter;

  /**
   * The context must be an Activity, because it is cast to one to set the fade transition; any
   * other context fails that cast after the start request has already been sent.
   */
  public static void launch(Context context, String[] imageUrls, int index) {
    context.startActivity(
        new Intent(context, ImagesActivity.class) //
            .putExtra("serializable_data", imageUrls) // urls
            .putExtra("index", index)); // 位置
    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_images_vp);
    ButterKnife.bind(this);

    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    if (mToolbar != null) {
      setSupportActionBar(mToolbar);
    }

    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintColor(getResources().getColor(R.color.toolbar_transparent));

    // On first creation the values come from the launch intent; after recreation they come from
    // the bundle written by onSaveInstanceState, so the pager reopens on the last page viewed.
    imageUrls =
        (savedInstanceState == null) ? (String[]) getIntent().getSerializableExtra("serializable_data")
            : (String[]) savedInstanceState.getSerializable("serializable_data");

    index = savedInstanceState == null ? getIntent().getIntExtra("index", 0)
        : savedInstanceState.getInt("index", 0);

    pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());

    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);
    viewPager.setCurrentItem(index);

    // No counter is shown for zero or one image; otherwise the title is one-based, so index 1 of 5
    // images reads "2/5".
    if (size() <= 1 || getSupportActionBar() == null) {
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle("");
      }
    } else {
      getSupportActionBar().setTitle(String.format("%d/%d", index + 1, size()));
    }

    // 状态栏透明时为工具栏留出状态栏高度
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The status bar is tinted with the transparent toolbar colour, so the toolbar wrapper gets
      // the status bar height added to its top padding to keep it from drawing underneath.
      mToolbarWrapper.setPadding(mToolbarWrapper.getPaddingLeft(), //
          mToolbarWrapper.getPaddingTop() + UIUtil.getStatusBarHeight(this),
          mToolbarWrapper.getPaddingRight(), mToolbarWrapper.getPaddingBottom());
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // Keeping index current lets onSaveInstanceState restore the page the user was last on.
    this.index = position;
    getSupportActionBar().setTitle(String.format("%d/%d", position + 1, size()));
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Caches each ImageFragment by position, so a repeated getItem for the same position returns the
   * same instance rather than building a new one.
   */
  @SuppressWarnings("deprecation")
  class MyViewPagerAdapter extends FragmentPagerAdapter {

    // 储存已创建的Fragment
    SparseArray<ImageFragment> fragments = new SparseArray<>();

    public MyViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      ImageFragment fragment = fragments.get(position);
      if (fragment == null) {
        fragment = ImageFragment.newInstance(getImageUrl(position));
        fragments.put(position, fragment);
      }
      return fragment;
    }

    @Override public int getCount() {
      return size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("index", index);
    outState.putSerializable("serializable_data", imageUrls);
  }

  private int size() {
    if (imageUrls == null) return 0;
    return imageUrls.length;
  }

  /**
   * Removes only the first "scale" in the URL, so "img_scale.jpg" becomes "img_.jpg"; an index
   * outside the array throws, and a null array gives null.
   */
  private String getImageUrl(int index) {
    if (imageUrls != null) {
      String imgUrl = imageUrls[index];
      if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("scale")) {
        imgUrl = imgUrl.replaceFirst("scale", "");
      }

      return imgUrl;
    } else {
      return null;
    }
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  // 下载存储到SD卡的功能

  String imageName;
  File imageFile;

  /**
   * The file and name are kept in fields because save() takes no arguments: it can be called again
   * by the permission library once storage access is granted.
   */
  public void saveImage(File file, String imageName) {
    this.imageFile = file;
    this.imageName = imageName;
    save();
  }

  /**
   * Without write permission this only requests it and returns; the annotation calls save() again
   * after the grant for the same request code, using the stored fields.
   */
  @AfterPermissionGranted(SDCARD_RC) public void save() {
    if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip),
          SDCARD_RC, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      return;
    }

    CCApplicationDelegate.getInstance();
    // Copies the fields into locals so the background task keeps the values from this call even if
    // saveImage runs again before it finishes.
    final String name = imageName;
    final File srcFile = imageFile;
    CCApplicationDelegate.mThreadPool.execute(new Runnable() {
      @Override public void run() {
        // The target is imageDir/ccplus/IMG_<name>, and its parent folders are created first.
        File dstFile =
            new File(Constants.imageDir + File.separator + "ccplus" + File.separator + "IMG_" + name);
        dstFile.getParentFile().mkdirs();
        // A non-empty existing file counts as already saved and only shows a toast; an empty one
        // is deleted and copied again.
        if (dstFile.exists()) {
          if (dstFile.length() > 0) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                ToastUtil.showWithDuration("图片已存在\n 路径: 手机相册 > ccplus", Toast.LENGTH_LONG);
              }
            });
            return; // 文件存在不再谢保存
          } else {
            dstFile.delete();
          }
        }

        CommonUtils.copyFile(srcFile, dstFile);

        // Scanning the copy makes it show up in the gallery, and the success toast waits for the
        // scan callback, posted to the main thread.
        MediaScannerConnection.scanFile(ImagesActivity.this, new String[] {
                dstFile.toString()
            },
            null, new MediaScannerConnection.OnScanCompletedListener() {
              public void onScanCompleted(String path, Uri uri) {
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    ToastUtil.showWithDuration("图片保存成功\n 路径:手机相册 > ccplus", Toast.LENGTH_LONG);
                  }
                });
              }
            });
      }
    });
  }

  /**
   * Returns the same rationale text whatever the request code.
   */
  @Override protected String getRationaleMessage(int requestCode) {
    return getString(R.string.sdcard_rc);
  }
}
