// Single-image picker: the user ticks one gallery picture and gets its Uri back as the result data.
package com.valvanor.cloud.ui.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ImageBucket;
import com.valvanor.cloud.model.ImageInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.BucketAdapter;
import com.valvanor.cloud.utils.ImagesHelper;
import com.valvanor.cloud.widget.CustomPopupWindow;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Loads gallery buckets off the main thread and shows one bucket's images in a grid. A single
 * tick, confirmed with the title bar button, becomes the result Uri.
 */
public class ImagePickActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.imagepicker_select_gridview)
    GridView mGridView;
    @BindView(R.id.imagepicker_folder_btn)
    public TextView folderListBtn;
    @BindView(R.id.imagepicker_bottom)
    RelativeLayout imagePickBottom;

    /** Images of the bucket shown; BucketAdapter refills it in place when another bucket is picked. */
    public ArrayList<ImageInfo> mTempList = new ArrayList<>();
    /**
     * Replaced wholesale when loading finishes. The bucket popup is built from it, which is why
     * loading discards any existing popup.
     */
    private ArrayList<ImageBucket> mBucketList = new ArrayList<>();
    /**
     * Reads mTempList directly, so that list must only change on the UI thread followed by a
     * notify.
     */
    public SingleChoiceAdapter singleChoiceAdapter;
    /**
     * Built lazily on the first folder click and rebuilt after a reload.
     */
    public CustomPopupWindow bucketPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_pick_layout);
        ButterKnife.bind(this);
        mTb.setTitle(R.string.gallery);
        mTb.getRightTv().setText(R.string.ok);
        // The title bar's right button confirms the choice via complete().
        mTb.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        findViewById(R.id.imagepicker_preview_btn).setVisibility(View.GONE);
        // The empty view shows whenever mTempList is empty, including while the first load is
        // still running.
        mGridView.setEmptyView(findViewById(android.R.id.empty));
        singleChoiceAdapter = new SingleChoiceAdapter(this);
        mGridView.setAdapter(singleChoiceAdapter);
        // Either starts loading right away or asks for the permission first.
        initTask();
    }

    /**
     * EasyPermissions calls this again once storage permission (code 191) is granted.
     */
    @AfterPermissionGranted(SDCARD_RC)
    public void initTask() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perm)) {
            loadBuckets();
        } else {
            // After a grant, the @AfterPermissionGranted annotation re-invokes initTask, which
            // then loads.
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), SDCARD_RC, perm);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    /**
     * Reads the gallery on the thread pool; the first bucket holds all photos.
     */
    private void loadBuckets() {
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool, so the gallery query stays off the main thread.
                final ArrayList<ImageBucket> bucketList = ImagesHelper.getInstance().getBuckets(false);
                // The "all" bucket is filled from getImages directly rather than merged from the
                // other buckets.
                ImageBucket all = new ImageBucket();
                all.bucketName = getString(R.string.all_photos);
                all.imageList.addAll(ImagesHelper.getInstance().getImages());
                all.imageCount = all.imageList.size();
                // Placed at index 0 to match setSelectedPosition(0) in the popup, which marks it
                // as the shown bucket.
                bucketList.add(0, all);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBucketList = bucketList;
                        // The old popup's adapter was built on the previous bucket list. Dropping
                        // it makes the next folder click build one from the new list.
                        if (bucketPopupWindow != null) {
                            if (bucketPopupWindow.isShowing()) {
                                bucketPopupWindow.dismissIt();
                            }
                            bucketPopupWindow = null;
                        }
                        // Refilled in place rather than replaced, because the adapter and
                        // BucketAdapter read this same list.
                        mTempList.clear();
                        mTempList.addAll(all.imageList);
                        // The tick is cleared before the redraw, since its position referred to
                        // the old list.
                        singleChoiceAdapter.onBucketChanged();
                        singleChoiceAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns the ticked image's Uri as the result data; without a tick nothing happens.
     */
    private void complete() {
        // Null when nothing is ticked or the ticked tile is a camera tile; either way complete()
        // leaves the screen open.
        ImageInfo info = singleChoiceAdapter.getSelected();
        if (info == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().setData(info.getUri()));
        finish();
    }

    @OnClick(R.id.imagepicker_folder_btn)
    void showBucketPopup(View v) {
        // Built only once per bucket list. Its height is the screen height minus the title bar and
        // bottom bar, e.g. 1920 − 144 − 120 = 1656 px.
        if (bucketPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
            ListView bucketList = (ListView) view.findViewById(R.id.bucket_list);
            BucketAdapter bucketAdapter = new BucketAdapter(mBucketList, this);
            bucketAdapter.setSelectedPosition(0);
            bucketList.setAdapter(bucketAdapter);
            int height = getResources().getDisplayMetrics().heightPixels - mTb.getHeight() - imagePickBottom.getHeight();
            bucketPopupWindow = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
            bucketPopupWindow.setMenuLayout(bucketList);
        }
        // Same button toggles: a second click closes an open popup.
        if (bucketPopupWindow.isShowing()) {
            bucketPopupWindow.dismissIt();
        } else {
            // Anchored to the bottom with a y offset of the bottom bar's height, so the popup sits
            // just above that bar.
            bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
        }
    }

    /**
     * Grid over mTempList in which at most one image is ticked.
     */
    public class SingleChoiceAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final Context context;
        /**
         * -1 means no tile is ticked.
         */
        private int selectedPosition = -1;

        SingleChoiceAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /** Another bucket is shown, so the tick (a position in the old list) is dropped. */
        public void onBucketChanged() {
            selectedPosition = -1;
        }

        ImageInfo getSelected() {
            // Camera tiles (added to the shared buckets by ImageMutiPickActivity) are no picture.
            ImageInfo info = selectedPosition >= 0 && selectedPosition < mTempList.size() ? mTempList.get(selectedPosition) : null;
            return info == null || info.isCamera ? null : info;
        }

        @Override
        public int getCount() {
            return mTempList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTempList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses ImageMutiPickActivity's ViewHolder on the same item layout.
            ImageMutiPickActivity.ViewHolder holder;
            if (convertView != null) {
                holder = (ImageMutiPickActivity.ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
                holder = new ImageMutiPickActivity.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ImageInfo imageInfo = mTempList.get(position);
            // The cast to Object lets the drawable id and the Uri share one load call. Camera
            // tiles show the camera icon.
            Glide.with(context).load(imageInfo.isCamera ? (Object) R.drawable.cc3_ic_camera : imageInfo.getUri())
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerCrop()
                    .into(holder.iv);
            // Checked state comes from selectedPosition on every bind, so recycled views never
            // keep a stale tick.
            boolean checked = position == selectedPosition;
            holder.cb.setChecked(checked);
            holder.mask.setVisibility(checked ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind so it captures the position currently shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the ticked tile clears the tick, and tapping another moves it. With
                    // 2 ticked: tap 2 gives -1, tap 5 gives 5.
                    selectedPosition = position == selectedPosition ? -1 : position;
                    // Redraws the whole grid so the previously ticked tile loses its mark.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
