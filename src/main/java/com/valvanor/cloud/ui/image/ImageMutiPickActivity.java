/*
 * Runs a multi-image picker that shows a grid of photos from the chosen folder, with a camera tile
 * first in each folder. Selections live in shared static state: CCApplicationDelegate's count and
 * mImageMap, plus this class's static lists. loadBuckets reads folders on a pool thread, and the
 * main-thread handler refills mTempList in place for MultiChoiceAdapter. Taps go through
 * setImageSelected, which updates the checked flag, counter, map and mSelectedImgKey together and
 * then refreshes the buttons. Completing, cancelling, taking a photo or a sticky ImageSelectEvent
 * all close the screen, mostly through finish(int).
 */
package com.valvanor.cloud.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ImageBucket;
import com.valvanor.cloud.model.ImageInfo;
import com.valvanor.cloud.model.ImageSelectEvent;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.BucketAdapter;
import com.valvanor.cloud.utils.ImagesHelper;
import com.valvanor.cloud.utils.LogCatUtil;
import com.valvanor.cloud.utils.StatusBarUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.CustomPopupWindow;
import com.valvanor.cloud.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * The starting intent can carry the extras select, count, serializable_key and serializable_data;
 * startSelcet sets only the first two.
 */
public class ImageMutiPickActivity extends BaseActivity {

    /**
     * Used only by showBucketPopup, which adds the tinted status bar height to the folder popup's
     * height.
     */
    SystemBarTintManager tintManager;
    /**
     * True when the screen was started through startSelcet. It makes finish(int) return a paths
     * result and always reset the shared selection state.
     */
    boolean selectMode;

    /**
     * Items of the folder currently shown. MultiChoiceAdapter holds this same list object, so the
     * list must be refilled in place with clear and addAll, never reassigned.
     */
    public static ArrayList<ImageInfo> mTempList = new ArrayList<ImageInfo>();

    @BindView(R.id.titlebar)
    TitleBar mTb;

    private BucketAdapter bucketAdapter;
    @BindView(R.id.imagepicker_select_gridview)
    GridView mGridView;
    private TextView completeBtn;
    @BindView(R.id.imagepicker_preview_btn)
    TextView previewBtn;
    @BindView(R.id.imagepicker_folder_btn)
    public TextView folderListBtn;

    public MultiChoiceAdapter multiChoiceAdapter;
    /**
     * Every folder, with the all-photos folder first. loadBuckets reassigns it, and
     * showBucketPopup reads it when it builds a BucketAdapter.
     */
    public static ArrayList<ImageBucket> mBucketList = new ArrayList<ImageBucket>();
    private ImagesHelper imagesHelper;
    /**
     * Built on the first folder button tap and then reused. The load handler sets it to null so
     * that the next tap rebuilds it against the new mBucketList.
     */
    public CustomPopupWindow bucketPopupWindow;
    private boolean clearDataOnFinish; //结束时清楚数据 默认为false


    @BindView(R.id.imagepicker_bottom)
    RelativeLayout imagePickBottom;

    private int maxCount = 9; //最大可选择图片的个数

    //记录点击图片预览的button被点击时，已选择的图片的key
    public static ArrayList<String> mSelectedImgKey = new ArrayList<String>();

    /**
     * Created on the main thread, so loadBuckets can post here from the pool thread and the
     * adapter's list is refilled and refreshed on the UI thread.
     */
    private Handler handler = new Handler() {
        // msg.obj is the image list of the all-photos bucket, which loadBuckets puts at index 0.
        @Override
        public void handleMessage(Message msg) {
            mTempList.clear();
            mTempList.addAll((List<ImageInfo>) msg.obj);
            multiChoiceAdapter.notifyDataSetChanged();
            // The existing popup's adapter was built on the old mBucketList, so the popup is
            // dismissed and discarded here instead of reused.
            if (bucketPopupWindow != null) {
                if (bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissIt();
                }
                bucketPopupWindow = null;
            }
        }
    };

    /**
     * Builds a select-mode intent but does not start it. The caller starts it for a result and
     * reads the chosen file paths from the paths extra; count becomes maxCount.
     */
    public static Intent startSelcet(Activity activity, int count) {
        final Intent intent = new Intent(activity, ImageMutiPickActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("select", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setDefaultStatusBar(this);
        super.onCreate(savedInstanceState);
        // Restores the camera output file saved by onSaveInstanceState, so a result that arrives
        // after the activity was recreated still has the photo's path.
        if (savedInstanceState != null) {
            mCaptureFile = (File) savedInstanceState.getSerializable("capture_file");
        }

        tintManager = new SystemBarTintManager(this);

        // The layout must be set before ButterKnife.bind, because binding looks the annotated
        // views up in it, and initView then uses those bound fields.
        setContentView(R.layout.imagepicker_pick_layout);
        ButterKnife.bind(this);
        initView();
        initTask();
    }

    @AfterPermissionGranted(SDCARD_RC)
    public void initTask() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perm)) {
            // loadBuckets only queues work on the pool, so the extras below are read before its
            // result is posted back.
            loadBuckets();
            selectMode = getIntent().getBooleanExtra("select", false);
            if (selectMode) {
                // Outside select mode maxCount stays at 9; in select mode a missing count extra
                // also gives 9.
                maxCount = getIntent().getIntExtra("count", 9);
            }
            isFresh = getIntent().getBooleanExtra("serializable_key", false);
            clearDataOnFinish = getIntent().getBooleanExtra("serializable_data", false);
            // Only a non-select, isFresh screen listens for ImageSelectEvent. That is the case in
            // which finish(int) leaves the activity open after a successful finish.
            if (!selectMode) {
                if (isFresh) {
                    EventBus.getDefault().register(this);
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), SDCARD_RC, perm);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        String message;
        switch (requestCode) {
            case SDCARD_RC:
                message = getString(R.string.sdcard_rc);
                break;
            case CAMERA_RC:
                message = getString(R.string.camera_rc);
                break;
            default:
                message = getString(R.string.sdcard_rc);
                break;
        }
        return message;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Without storage access there is nothing to show, so the screen cancels. A denied camera
        // request leaves the picker open.
        if (requestCode == SDCARD_RC) {
            cancelSelection();
        }
    }

    private void initView() {
        mTb.setTitle(R.string.gallery);
        mTb.showBottomLine(true);
        mTb.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTb.getLeftTv().setText(getResources().getString(R.string.cancel));
        UIUtil.setLeftDrawable(this, mTb.getLeftTv(), 0);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        mGridView.setEmptyView(emptyView);

        // completeBtn is the title bar's right text and must be set before setClickListeners,
        // which attaches its listener.
        completeBtn = mTb.getRightTv();

        setClickListeners();

        // The adapter is also the scroll listener, so image loading can pause while the grid
        // flings.
        multiChoiceAdapter = new MultiChoiceAdapter(this, mTempList);
        mGridView.setAdapter(multiChoiceAdapter);
        mGridView.setOnScrollListener(multiChoiceAdapter);

        mTb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar first closes an open folder popup; only a second tap
                // cancels the picker.
                if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissIt();
                } else {
                    cancelSelection();
                }
            }
        });

        // Shows any selection count left in CCApplicationDelegate from an earlier screen, for
        // example 2 of 9.
        updateButtonState();
    }

    /**
     * 点击事件
     */
    private void setClickListeners() {
        // ButterKnife's @OnClick on showBucket also targets this button. This listener is set
        // after binding and so replaces it; both open the folder popup.
        folderListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup(v);
            }
        });
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void complete() {
        // Brings the map's "_id" entry into line with the count before finishing. With maxCount 9,
        // a count of 9 removes the entry, a count of 8 or less replaces it with one fresh blank
        // ImageInfo, and a count above 9 leaves the map unchanged.
        if (CCApplicationDelegate.count == maxCount) {
            CCApplicationDelegate.mImageMap.remove("_id");
        } else if (CCApplicationDelegate.count <= maxCount - 1) {
            if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                CCApplicationDelegate.mImageMap.remove("_id");
            }
            CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
        }
        // When isFresh is set the static lists are kept here. Outside select mode, finish(int)
        // then leaves the screen open, and onEventMainThread clears the lists when the completion
        // event arrives.
        if (!isFresh) {
            mBucketList.clear();
            mTempList.clear();
            mSelectedImgKey.clear();
        }
        finish(RESULT_OK);
    }

    /**
     * 取消选择
     */
    private void cancelSelection() {
        // Undoes only the picks made on this screen, as listed in mSelectedImgKey. Each one is
        // unchecked, removed from the shared map and subtracted from the count, so picks from
        // earlier screens remain.
        for (String key : mSelectedImgKey) {
            CCApplicationDelegate.mImageMap.get(key).setChecked(false);
            CCApplicationDelegate.mImageMap.remove(key);
            CCApplicationDelegate.count--;
        }
        mBucketList.clear();
        mTempList.clear();
        mSelectedImgKey.clear();
        finish(RESULT_CANCELED);
    }

    /**
     * Read from the serializable_key extra in initTask. It decides whether this screen registers
     * for ImageSelectEvent and whether a successful non-select finish closes it.
     */
    boolean isFresh;

    /**
     * Sticky, so an event posted before registration is still delivered when the screen registers.
     * It calls super.finish directly, which skips setting a result and resetting the shared state
     * in finish(int).
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectEvent event) {
        if (event != null && event.selectCompleted) {
            mBucketList.clear();
            mTempList.clear();
            mSelectedImgKey.clear();
            super.finish();
        }
    }

    /**
     * 更新按钮的状态
     */
    private void updateButtonState() {
        // The count comes from the shared CCApplicationDelegate counter, so picks made on earlier
        // screens are included. For example, with maxCount 9 and count 3 the complete button shows
        // the continue text followed by (3/9), and preview shows its text followed by (3).
        final int count = CCApplicationDelegate.count;
        if (count > 0) {
            completeBtn.setText(getString(R.string.continue_2) + "(" + count + "/" + maxCount + ")");
            completeBtn.setClickable(true);
            // csl is applied only to the preview button; the complete button gets a plain color.
            ColorStateList csl = getResources().getColorStateList(R.color.blue_text_color);
            completeBtn.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));

            previewBtn.setClickable(true);
            previewBtn.setText(getString(R.string.preview) + "(" + count + ")");
            previewBtn.setTextColor(csl);
        } else {
            // With nothing picked, both buttons drop their counts and become unclickable.
            completeBtn.setText(getString(R.string.continue_2));
            completeBtn.setClickable(false);
            completeBtn.setTextColor(getResources().getColor(R.color.cc_sub_title));

            previewBtn.setClickable(false);
            previewBtn.setText(getString(R.string.preview));
            previewBtn.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * 第一次加载数据
     */
    private void loadBuckets() {
        imagesHelper = ImagesHelper.getInstance();
        // Everything in run executes on the application's pool thread; the result reaches the UI
        // thread only through handler.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageBucket> bucketList = imagesHelper.getBuckets(false);
                ImageBucket bucket = new ImageBucket();
                bucket.bucketName = getString(R.string.all_photos); //在所有图片文件夹的首位添加所有图片
                bucket.imageList = imagesHelper.getImages();
                bucket.imageCount = bucket.imageList.size();
                // The synthetic all-photos bucket goes first, so index 0 is what the grid shows
                // after loading and what the popup marks as selected.
                bucketList.add(0, bucket);
                if (bucketList.size() > 0) {
                    for (ImageBucket buk : bucketList) {
                        // Each bucket gets a camera tile at index 0 unless its first item already
                        // is one. An empty bucket also gets one, so after loading every bucket
                        // holds at least the camera tile.
                        if (buk.imageList.size() == 0 || !buk.imageList.get(0).isCamera) {
                            ImageInfo info = new ImageInfo();
                            info.isCamera = true;
                            buk.imageList.add(0, info);
                        }
                    }
                }
                // The static reference is replaced rather than refilled, so a popup adapter built
                // on the old list would be stale; that is why the handler discards the popup.
                mBucketList = bucketList;
                // The message's what is 0 and the handler ignores it; only obj, the all-photos
                // list, is used.
                handler.obtainMessage(0, bucketList.get(0).imageList).sendToTarget();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar back button: an open popup is closed first.
        if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
            bucketPopupWindow.dismissIt();
        } else {
            cancelSelection();
        }
    }

    /**
     * ButterKnife click binding for the folder button; like the listener in setClickListeners, it
     * opens the folder popup.
     */
    @OnClick(R.id.imagepicker_folder_btn)
    void showBucket(View view){
        showBucketPopup(view);
    }

    public void finish(int resultCode) {
        // In select mode, RESULT_OK puts the _data path of each shared map entry with non-empty
        // _data into the paths extra. After either result, ImagesHelper, the counter and the map
        // are reset before the screen closes.
        if (selectMode) {
            if (resultCode == RESULT_OK) {
                final ArrayList paths = new ArrayList();
                if (CCApplicationDelegate.mImageMap.size() > 0) {
                    for (com.fenlario.common.entity.ImageInfo imageInfo : CCApplicationDelegate.mImageMap.values()) {
                        if (!TextUtils.isEmpty(imageInfo._data)) {
                            paths.add(imageInfo._data);
                        }
                    }
                }
                final Intent intent = new Intent();
                intent.putExtra("paths", paths);
                setResult(resultCode, intent);
            } else {
                setResult(resultCode);
            }
            ImagesHelper.getInstance().clear();
            CCApplicationDelegate.count = 0;
            CCApplicationDelegate.mImageMap.clear();
            super.finish();
            return;
        }

        // Outside select mode the result is always set, but the screen closes only when isFresh is
        // false or the result is not OK. For example, isFresh with RESULT_OK stays open, while
        // isFresh with RESULT_CANCELED closes. The shared state is reset only when
        // clearDataOnFinish is set.
        setResult(resultCode);
        if (!isFresh || resultCode != Activity.RESULT_OK) {
            if (clearDataOnFinish) {
                ImagesHelper.getInstance().clear();
                CCApplicationDelegate.count = 0;
                CCApplicationDelegate.mImageMap.clear();
            }
            super.finish();
        }


    }

    @AfterPermissionGranted(CAMERA_RC)
    public void takePhoto() {
        String perm = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(this, perm)) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    //用于保存调用相机拍照后所生成的文件
                    File dir = new File(Constants.imageDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The millisecond timestamp gives each capture its own name, so a new photo
                    // never overwrites an earlier one.
                    mCaptureFile = new File(Constants.imageDir, "capture_" + System.currentTimeMillis() + ".jpg");
                    //跳转到调用系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //如果在Android7.0以上,使用FileProvider获取Uri
                        // The authority must match a FileProvider the app declares, or
                        // getUriForFile throws and the catch below only prints the error. The
                        // read-grant flag lets the camera app use the content Uri.
                        uri = FileProvider.getUriForFile(this, "com.valvanor.cloud.fileProvider", mCaptureFile);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {    //否则使用Uri.fromFile(file)方法获取Uri
                        uri = Uri.fromFile(mCaptureFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // 102 is the request code that onActivityResult checks for.
                    startActivityForResult(intent, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_perm_tip), CAMERA_RC, perm);
        }
    }

    /**
     * Set by takePhoto and read when the request-102 result comes back; kept in the saved state,
     * as the app may be killed while the camera is open.
     */
    private File mCaptureFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it can go straight into the bundle. It is null if no photo has
        // been started.
        outState.putSerializable("capture_file", mCaptureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera return is handled; a cancelled capture leaves the picker as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                //MediaScannerConnection能扫描对应的图片
                MediaScannerConnection.scanFile(this, new String[]
                                {mCaptureFile.getPath()}, new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                ImageInfo imageInfo = new ImageInfo();
                                // The random id is the key under which the photo is stored in the
                                // shared map.
                                imageInfo._id = "" + new Random().nextInt();
                                imageInfo._data = mCaptureFile.getPath();
                                imageInfo._data_app = mCaptureFile.getPath();
                                LogCatUtil.logError("ImageMutiPickActivity", "照片地址====" + imageInfo._data_app + "\nUri=" + imageInfo._data_app);
                                Timber.e("onScanCompleted: " + imageInfo._data);
                                //调用相机拍照后马上会选中该图片
                                CCApplicationDelegate.mImageMap.put(imageInfo._id, imageInfo);
                                CCApplicationDelegate.count++;
                                // The same "_id" update as in complete() follows. The screen then
                                // finishes with RESULT_OK, so taking a photo also ends picking.
                                if (CCApplicationDelegate.count == maxCount) {
                                    CCApplicationDelegate.mImageMap.remove("_id");
                                } else if (CCApplicationDelegate.count <= maxCount - 1) {
                                    if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                                        CCApplicationDelegate.mImageMap.remove("_id");
                                    }
                                    CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
                                }
                                finish(RESULT_OK);
                            }
                        }
                );
            }
        }
    }

    /**
     * Grid adapter over the shared mTempList. Selection changes go to the activity's
     * setImageSelected, and the adapter also pauses Glide while the grid flings.
     */
    public class MultiChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        ArrayList<ImageInfo> list;
        LayoutInflater inflater;
        Context context;

        public MultiChoiceAdapter(Context context, ArrayList<ImageInfo> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Reads the live list, so the count follows the in-place refills done by the handler.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return getImageInfo(position);
        }

        public ImageInfo getImageInfo(int p) {
            return list.get(p);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled cells reuse the holder stored in their tag; new cells are inflated and
            // bound once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.cb.setClickable(false);
                convertView.setTag(holder);
            }

            final ImageInfo imageInfo = list.get(position);

            // Photo cells show the check box; the camera tile hides it and shows a camera icon
            // instead.
            if (!imageInfo.isCamera) {
                holder.cb.setVisibility(View.VISIBLE);
                // From SDK 28 (P) images load by Uri; below that they load from the file path.
                boolean loadByUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
                if (loadByUri) {
                    Glide.with(context).load(imageInfo.getUri())
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(holder.iv);
                } else {
                    Glide.with(context).load("file://" + imageInfo.path)
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service)
                            .centerCrop()
                            .into(holder.iv);
                }
            } else {
                holder.cb.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.cc3_ic_camera).centerCrop().into(holder.iv);
            }

            // Check box and mask are reset from the item's own flag on every bind, because a
            // recycled cell may still show the previous item's state.
            holder.cb.setChecked(imageInfo.isChecked());

            if (imageInfo.isChecked()) {
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
            }

            convertView.setTag(R.layout.imagepicker_select_list_item, imageInfo);
            // The position tag lets the image listener look up the item at tap time.
            holder.iv.setTag(Integer.valueOf(position));

            // Each bind sets a new listener, replacing the one left from the cell's earlier item.
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean isChecked = checkBox.isChecked();
                    // By the time onClick runs, the box has already toggled, so at the limit a new
                    // check is undone. For example, with maxCount 9 and count 9, checking another
                    // image unchecks it again and shows the toast.
                    if (CCApplicationDelegate.count == maxCount && isChecked) {
                        checkBox.setChecked(false);
                        ToastUtil.showShort(String.format(getString(R.string.can_not_more), String.valueOf(maxCount)));
                        return;
                    }
                    if (isChecked) {
                        holder.mask.setVisibility(View.VISIBLE);
                    } else {
                        holder.mask.setVisibility(View.GONE);
                    }
                    setImageSelected(isChecked, imageInfo);
                }
            });
            // Tapping the picture toggles the check box by hand and then applies the same limit
            // rule as a direct tap on the box.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = (Integer) v.getTag();
                    ImageInfo imgInfo = getImageInfo(p);
                    if (!imgInfo.isCamera) {
                        holder.cb.setChecked(!holder.cb.isChecked());
                        boolean isChecked = holder.cb.isChecked();
                        if (CCApplicationDelegate.count == maxCount && isChecked) {
                            holder.cb.setChecked(false);
                            ToastUtil.showShort(String.format(getString(R.string.can_not_more), String.valueOf(maxCount)));
                            return;
                        }
                        if (isChecked) {
                            holder.mask.setVisibility(View.VISIBLE);
                        } else {
                            holder.mask.setVisibility(View.GONE);
                        }
                        setImageSelected(isChecked, imgInfo);
                    } else if (CCApplicationDelegate.count == maxCount) {
                        // The photo would be selected too, so the camera is not opened at the limit.
                        ToastUtil.showShort(String.format(getString(R.string.can_not_more), String.valueOf(maxCount)));
                    } else {
                        takePhoto();
                    }

                }
            });

            return convertView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading pauses only during a fling and resumes on idle or touch scrolling.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Glide.with(context).pauseRequests();
            } else {
                Glide.with(context).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }

    }

    /**
     * The ImageMutiPickActivity$ViewHolder_ViewBinding class fills these fields when the
     * constructor calls ButterKnife.bind.
     */
    static class ViewHolder {

        @BindView(R.id.imagepicker_grid_item_iv)
        public SquareView iv;
        @BindView(R.id.imagepicker_grid_item_cb)
        public CheckBox cb;
        @BindView(R.id.imagepicker_grid_item_mask)
        public ImageView mask;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * 设置选择图片的选中按钮状态，以及更新完成按钮状态及显示数目
     */
    private void setImageSelected(boolean selected, ImageInfo imageInfo) {
        // The checked flag, counter, shared map and session key list change together, so
        // cancelSelection can undo exactly what was picked here. For example, selecting two images
        // from count 1 gives count 3 and adds two keys to mSelectedImgKey.
        imageInfo.setChecked(selected);
        if (selected) {
            CCApplicationDelegate.count++;
            CCApplicationDelegate.mImageMap.put(imageInfo._id, imageInfo);

            mSelectedImgKey.add(imageInfo._id);
        } else {
            CCApplicationDelegate.count--;
            CCApplicationDelegate.mImageMap.remove(imageInfo._id);

            // List.remove with a String removes the first key equal to it.
            mSelectedImgKey.remove(imageInfo._id);
        }

        updateButtonState();
        Timber.e("image_select_count: " + String.valueOf(CCApplicationDelegate.mImageMap.size()));

    }

    /**
     * 显示选择文件夹的PopupWindow
     */
    private void showBucketPopup(View v) {
        // Opening points the arrow down; the dismiss listener set below points it up again.
        UIUtil.setTextVieDrawableRight(this, folderListBtn, R.drawable.ic_arrow_white_down);
        // An existing popup is toggled open or closed rather than rebuilt.
        if (bucketPopupWindow != null) {
            if (!bucketPopupWindow.isShowing()) {
                bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
            } else {
                bucketPopupWindow.dismissIt();
            }
        } else {
            View view = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
            final ListView bucketList = (ListView) view.findViewById(R.id.bucket_list);
            // The adapter is built from the current mBucketList and keeps that list, which is why
            // a later load discards the popup.
            bucketAdapter = new BucketAdapter(mBucketList, this);
            bucketList.setAdapter(bucketAdapter);
            // Taps on the popup's root view outside the list rows close it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                        bucketPopupWindow.dismissIt();
                    }

                }
            });
            // Marks index 0, the all-photos bucket that the grid shows after loading.
            bucketAdapter.setSelectedPosition(0);

            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

            // 获取当前Activity可见区域Rect，这里获取的高度不包括 statusBar + actionBar
            Rect rect = new Rect();
            int statusBarHeight = 0;
            // Only below KitKat is the top of the visible frame taken as the status bar height;
            // from KitKat on it stays 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }

            int tintHeight;
            if (tintManager == null || tintManager.getConfig() == null) {
                tintHeight = 0;
            } else {
                tintHeight = tintManager.getConfig().getStatusBarHeight();
            }
            // Example: heightPixels 1920, statusBarHeight 0, title bar 144, bottom bar 144 and
            // tint 72 give 1920 - 0 - 144 - 144 + 72 = 1704 pixels.
            int height = outMetrics.heightPixels - statusBarHeight
                    - mTb.getHeight() - imagePickBottom.getHeight() + tintHeight;

            bucketPopupWindow = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
            bucketPopupWindow.setOutsideTouchable(false);
            bucketPopupWindow.setFocusable(false);
            bucketPopupWindow.update();
            bucketPopupWindow.setMenuLayout(bucketList);
            bucketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    UIUtil.setTextVieDrawableRight(ImageMutiPickActivity.this, folderListBtn, R.drawable.ic_arrow_white_up);
                }
            });
            // A y offset equal to the bottom bar's height places the popup just above that bar.
            bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus listening ends together with the activity.
        if (isFresh) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("onConfigurationChanged");
    }
}
