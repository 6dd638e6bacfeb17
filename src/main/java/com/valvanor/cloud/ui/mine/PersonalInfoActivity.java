/*
 * Shows a profile screen with a collapsing header, a tab strip and a pager. onCreate reads the
 * launching intent to decide whether the profile is the user's own, and only in that case adds the
 * joined-activities page and loads the name and avatar from the server. On the own profile,
 * tapping the cover opens a dialog. Picking runs the image picker, then UCrop, then an upload,
 * then sets the cover, while restoring sets an empty cover directly. Sticky EventBus events can
 * later refresh the avatars and the tab colors.
 */
package com.valvanor.cloud.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.AvatarEvent;
import com.valvanor.cloud.model.ChangeStyleEvent;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.UploadCoverResp;
import com.valvanor.cloud.model.UploadFile;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.CommonFragmentAdapter;
import com.valvanor.cloud.ui.fragment.SubActivitiesFragmemt;
import com.valvanor.cloud.ui.image.ImagePickActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.AppBarStateChangeListener;
import com.valvanor.cloud.widget.PagerSlidingTabStrip2;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class PersonalInfoActivity extends BaseActivity {
  /**
   * Request code handled in onActivityResult, where a RESULT_OK result under this code reloads the
   * header info.
   */
  public static final int COUNT_INFO = 568;
  /**
   * Holds the pager's pages; a page is added only for the own profile, none otherwise.
   */
  CommonFragmentAdapter fragmentAdapter;
  @BindView(R.id.appbar)
  AppBarLayout mAppBarLayout;
  @BindView(R.id.head_wrapper)
  RelativeLayout mHeadWrapper;
  @BindView(R.id.center_bg_iv)
  ImageView mTopBgIv;
  @BindView(R.id.icon)
  RoundedImageView mIconIv;//头像
  @BindView(R.id.name)
  TextView mNameTv;

  @BindView(R.id.toolbar_icon)
  RoundedImageView mSmallIconIv;//放大缩小时头像
  @BindView(R.id.toolbar_name)
  TextView mSmallNameTv;//放大缩时名称

  @BindView(R.id.edit_my_profile)
  TextView mEditProfile;
  @BindView(R.id.community_pst_tabs)
  PagerSlidingTabStrip2 mTabStrip2;
  @BindView(R.id.mine_profile_vp)
  ViewPager mViewPager;
  /**
   * Request code for the image picker, whose result leads into UCrop.
   */
  private static final int REQUEST_IMAGE_PICK = 566;
  /**
   * Cache file that UCrop writes the cropped cover into; it is set before cropping and read again
   * at upload time, so it must survive between the two activity results.
   */
  private File croppedFile;
  /**
   * Last avatar URL from the server, null until the info call succeeds.
   */
  private String avatarUrl;
  private static final String CROPPED_IMAGE_NAME = "cropped_image_name.jpg";
  private String userId;//传过来的id，否则是自己的
  boolean isOwnProfile;//true 代表是个人中心自己的资料
  private Boolean showNameId;//是否需要显示编辑名片 ，true展示，false为隐藏

  /**
   * Starts the screen without extras, so userId is empty and the own profile is shown.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, PersonalInfoActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tints the status bar black only on API 19 (KitKat).
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      SystemBarTintManager tintManager = new SystemBarTintManager(this);
      tintManager.setStatusBarTintEnabled(true);
      tintManager.setStatusBarTintResource(R.color.black);
    }
    setContentView(R.layout.activity_mine_center);
    ButterKnife.bind(this);

    // Registered after ButterKnife.bind because sticky events are delivered on registration and
    // their handlers write into bound views; onDestroy unregisters.
    EventBus.getDefault().register(this);
    mTabStrip2.setTextColorSelected(getResources().getColor(R.color.white));
    mTabStrip2.setTextColorNormal(Color.parseColor("#959595"));
    // A missing boolean extra defaults to false, so the name card stays hidden unless the caller
    // asks for it.
    userId = getIntent().getStringExtra("serializable_data");
    showNameId = getIntent().getBooleanExtra("ifShowNameId", false);
    // An empty id means no profile was requested, and a stored id that matches means the user's
    // own; either makes isOwnProfile true, otherwise it stays false.
    if (TextUtils.isEmpty(userId)) {
      isOwnProfile = true;
    }
    if (!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getUserInfo().userId)) {
      isOwnProfile = true;
    }

    fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
    if (isOwnProfile || TextUtils.isEmpty(userId)) {
      fragmentAdapter.addPage(SubActivitiesFragmemt.newInstanceWithTabAndType(null, "YES"), getString(R.string.join_activity));
    } else {
      // Another user's profile adds no page here; the edit button is made visible and relabelled
      // as the name card only when the extra asked for it.
      if (showNameId != null && showNameId) {
        mEditProfile.setVisibility(View.VISIBLE);
        mEditProfile.setText(R.string.namecard);
      }
    }
    mViewPager.setAdapter(fragmentAdapter);
    mTabStrip2.setViewPager(mViewPager);
    /* 设置ToolBar 的滑动 */
    mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
      @Override
      public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
        // Collapsing fades the small toolbar avatar and name in; any state other than collapsed or
        // expanded hides them, so fully expanding leaves them as they were.
        if (state == State.COLLAPSED) {
          fadeInView(mSmallIconIv);
          fadeInView(mSmallNameTv);
        } else if (state == State.EXPANDED) {
        } else {
          hideView(mSmallIconIv);
          hideView(mSmallNameTv);
        }
      }
    });
    cancelScreenAdapter();
    // The info call returns the logged-in user's own profile, so another user's header is not filled.
    if (isOwnProfile) {
      loadUserInfo();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Fetches the logged-in user's info and fills the header on success; a failed call leaves the
   * header unchanged. It also reruns after a COUNT_INFO result.
   */
  void loadUserInfo() {
    CCPlusAPI.getInstance().getSmartiInfo(new Callback<SmartiInfo>() {
      @Override
      public void success(SmartiInfo smartiInfo, Response response) {
        onInfoLoaded(smartiInfo, response);
      }

      public void onInfoLoaded(SmartiInfo smartiInfo, Response response) {
        showUserInfo(smartiInfo);
      }

      @Override
      public void failure(HttpError error) {
      }
    });
  }

  /**
   * The name falls back from nickName to userName to phonenumber, e.g. an empty nickName and
   * userName "alpha" shows "alpha"; the toolbar name always takes nickName, even when empty. Both
   * avatars show default_photo while loading or on error.
   */
  private void showUserInfo(SmartiInfo smartiInfo) {
    if (smartiInfo != null && smartiInfo.user != null) {
      if (!TextUtils.isEmpty(smartiInfo.user.nickName)) {
        mNameTv.setText(smartiInfo.user.nickName);
      } else if (!TextUtils.isEmpty(smartiInfo.user.userName)) {
        mNameTv.setText(smartiInfo.user.userName);
      } else {
        mNameTv.setText(smartiInfo.user.phonenumber);
      }
      mSmallNameTv.setText(smartiInfo.user.nickName);
      // Kept so the avatar click can open the image full-screen.
      avatarUrl = smartiInfo.user.avatar;
      Glide.with(this).load(avatarUrl).centerCrop().error(R.drawable.default_photo).placeholder(R.drawable.default_photo).into(mIconIv);
      Glide.with(this).load(avatarUrl).centerCrop().error(R.drawable.default_photo).placeholder(R.drawable.default_photo).into(mSmallIconIv);
    }
  }


  /**
   * One handler for six views, dispatched on the view id.
   */
  @OnClick({R.id.center_bg_iv, R.id.icon, R.id.edit_my_profile, R.id.toolbar, R.id.my_profile_follow, R.id.yg_toolsbar_back})
  void clicks(View view) {
    switch (view.getId()) {
      case R.id.icon: //头像
        // Uri.parse rejects null, so a missing avatar URL becomes an empty string.
        String url = (avatarUrl == null) ? "" : avatarUrl;
        ToActivity.openBigImageWithGif(this, Uri.parse(url), false);
        break;
      case R.id.center_bg_iv:
      case R.id.toolbar://背景图
        // Only the own profile can change its cover; on other profiles the tap does nothing.
        if (isOwnProfile) {
          showCoverDialog();
        }
        break;
      // The own profile opens the profile editor; another user's opens their space page.
      case R.id.edit_my_profile:
        if (isOwnProfile)//编辑自己资料
          ToActivity.openSmarti(this);
        else
          ToActivity.openPersonalInfo(this, userId, true);
        break;
      case R.id.my_profile_follow://关注
        onFollowClicked();
        break;
      case R.id.yg_toolsbar_back:
        finish();
        break;

    }

  }

  private void showCoverDialog() {
    // Item positions are 0 change cover, 1 restore defaults, 2 cancel; the switch below depends on
    // this order.
    new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                                                                new String[]{getString(R.string.change_cover),
                                                                             getString(R.string.restore_defaults),
                                                                             getString(R.string.cancel)}),
                                             new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                 switch (i) {
                                                   case 0:
                                                     Intent intent = new Intent(PersonalInfoActivity.this, ImagePickActivity.class);
                                                     // The result returns to onActivityResult under
                                                     // REQUEST_IMAGE_PICK.
                                                     startActivityForResult(intent, REQUEST_IMAGE_PICK);
                                                     break;
                                                   case 1:
                                                     // "clear" restores the default cover.
                                                     showLoadingForClear("clear");
                                                     break;
                                                   case 2:
                                                     break;
                                                 }
                                               }
                                             })
        .create()
        .show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results are dispatched here; a crop error arrives as UCrop.RESULT_ERROR and
    // is handled below.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_IMAGE_PICK:
          Uri resultUri = data.getData();
          if (resultUri != null) {
            File outputDir = getCacheDir();
            // A fixed name in the cache directory, so each crop overwrites the previous file.
            croppedFile = new File(outputDir, CROPPED_IMAGE_NAME);
            Uri outUri = Uri.fromFile(croppedFile);
//             长宽比例：1080：450
            UCrop uCrop = UCrop.of(resultUri, outUri).withAspectRatio(1080, 450);
            // JPEG at quality 80 out of 100; the 1080:450 ratio above reduces to 2.4:1.
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(80);
            uCrop.withOptions(options);
            // UCrop returns to onActivityResult with UCrop.REQUEST_CROP.
            uCrop.start(this);
          }
          break;
        case UCrop.REQUEST_CROP: //uCrop裁剪之后的回调
          uploadCroppedImage(data);
          break;
        case COUNT_INFO:// 修改资料回调
          loadUserInfo();
          break;
      }
    }
    if (resultCode == UCrop.RESULT_ERROR) {
      handleCropError(data);
    }
  }

  /**
   * Shows progress, then uploads croppedFile rather than the returned URI. On success the returned
   * URL goes to showLoadingForClear, which dismisses the progress when the cover call ends; an
   * empty reply or a failed upload dismisses it here with a toast.
   */
  private void uploadCroppedImage(Intent data) {
    showProgress(R.string.uploading);
    Uri resultUri1 = UCrop.getOutput(data);
    if (resultUri1 != null) {
      DataApi.uploadLivenessImage(croppedFile, new Callback<UploadFile>() {
        @Override
        public void success(UploadFile file, Response response) {
          onUploadLoaded(file, response);
        }

        public void onUploadLoaded(UploadFile file, Response response) {
          if (file != null && file.data != null) {
            showLoadingForClear(file.data.url);
          } else {
            dismissProgress();
            ToastUtil.show(R.string.failed);
          }
        }

        @Override
        public void failure(HttpError error) {
          dismissProgress();
          ToastUtil.show(R.string.get_failed_please_check);
        }
      });
    }

  }

  /**
   * Sends the uploaded URL as the new cover, or "" for the exact string "clear" (restore the
   * default), then shows the result in the header.
   */
  private void showLoadingForClear(String url) {
    // Progress is shown only on the restore path, because the upload path already shows it from
    // uploadCroppedImage. "clear" sends "" to the server, while an uploaded URL is sent and loaded
    // as it is.
    boolean clear = !TextUtils.isEmpty(url) && url.equals("clear");
    if (clear) {
      showProgress(R.string.loading);
    }
    final String path = clear ? "" : url;
    DataApi.setBackgroundImage(null, path, new Callback<UploadCoverResp>() {
      @Override
      public void success(UploadCoverResp resp, Response response) {
        dismissProgress();
        // An empty path loads null, so Glide shows default_image as the restored cover.
        Glide.with(PersonalInfoActivity.this).load(TextUtils.isEmpty(path) ? null : path)
            .centerCrop().error(R.drawable.default_image).placeholder(R.drawable.default_image).into(mTopBgIv);
      }

      @Override
      public void failure(HttpError error) {
        dismissProgress();
        ToastUtil.show(R.string.failed);
      }
    });
  }

  /**
   * Every crop error gets the same failure toast.
   */
  private void handleCropError(Intent result) {
    UCrop.getError(result);
    ToastUtil.show(R.string.failed);
  }


  private void onFollowClicked() {//关注
    if (isOwnProfile) {
    }
  }

  /**
   * Only a visible view is hidden; GONE without animation also frees its layout space.
   */
  void hideView(final View view) {
    if (view.getVisibility() == View.VISIBLE) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing when the view is already visible. Otherwise the view becomes VISIBLE and fades
   * in over 300 ms.
   */
  void fadeInView(final View view) {
    if (view.getVisibility() == View.VISIBLE) {
      return;
    }
    AlphaAnimation animation = new AlphaAnimation(0, 1);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    // Made visible before the animation starts, since a GONE view would not draw the fade; an
    // already visible view returned earlier, so repeated collapsed callbacks do not restart the
    // fade.
    view.setVisibility(View.VISIBLE);
    view.startAnimation(animation);
  }

  /**
   * Sticky, so an avatar change posted before this screen registered is still applied when it
   * opens; it loads event.uri into both avatars on the main thread.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(AvatarEvent event) {
    if (event != null && event.refresh) {
      Glide.with(this).load(event.uri).centerCrop().error(R.drawable.default_photo).placeholder(R.drawable.default_photo).into(mIconIv);
      Glide.with(this).load(event.uri).centerCrop().error(R.drawable.default_photo).placeholder(R.drawable.default_photo).into(mSmallIconIv);
    }
  }

  /**
   * Replaces the tab colors set in onCreate with the theme colors, then redraws the strip.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ChangeStyleEvent event) {
    if (event != null && event.isFreash) {
      mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_sub_title));
      mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_title));
      mTabStrip2.notifyDataSetChanged();
    }
  }

  @Override
  protected void onDestroy() {
    // Pairs with the registration in onCreate, so the bus stops delivering to a destroyed screen.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
