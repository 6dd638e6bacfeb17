/*
 * Lists image buckets in the picker's folder popup, one row per bucket with a thumbnail, a name,
 * an image count and a check box marking the selected bucket. Tapping a row records its position,
 * then pushes that bucket's images into the hosting ImagePickActivity or ImageMutiPickActivity: it
 * dismisses the popup, refills the activity's mTempList, renames the folder button and refreshes
 * the activity's image adapter. The adapter reads and writes those activity fields directly, so
 * they must be set up before a row is tapped.
 */
package com.valvanor.cloud.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ImageBucket;
import com.valvanor.cloud.ui.image.ImageMutiPickActivity;
import com.valvanor.cloud.ui.image.ImagePickActivity;

import java.util.ArrayList;

public class BucketAdapter extends BaseAdapter {

    private ArrayList<ImageBucket> buckets;
    private Activity mContext;
    /**
     * Index of the checked bucket; -1 means no row is checked.
     */
    private int pos = -1;

    @Override
    public Object getItem(int position) {
        return getBucket(position);
    }

    public BucketAdapter(ArrayList<ImageBucket> buckets, Activity context) {
        this.buckets = buckets;
        this.mContext = context;
    }

    /**
     * Rebinds all rows, so only the row at the new position shows a checked box.
     */
    public void setSelectedPosition(int position) {
        pos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // buckets is held by reference, so changes to the caller's list show up after the next
        // notifyDataSetChanged.
        return buckets.size();
    }

    public ImageBucket getBucket(int index) {
        return buckets.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageBucket bucket = getBucket(position);
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else { // 第一次调用getView()时没有缓存的对象
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.imagepicker_bucket_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // The position is stored on the row under the layout id because the row is reused for
        // other positions; the click listener reads it back from the clicked view.
        convertView.setTag(R.layout.imagepicker_bucket_item, Integer
                .valueOf(position));
        if (pos == position) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }

        Uri uri = null;
        String path = null;
        vh.titleTv.setText(bucket.bucketName);//相簿名称
        vh.countTv.setText( bucket.imageCount + "张");//相簿张数

        // The thumbnail is the second image when there are two or more, the first when there is
        // exactly one, and none for an empty bucket, where both uri and path stay null.
        if (bucket.imageList.size() > 1) {
            path = "file://" + bucket.imageList.get(1).path;
            uri = bucket.imageList.get(1).getUri();
        }
        if (bucket.imageList.size() == 1) {
            path = "file://" + bucket.imageList.get(0).path;
            uri = bucket.imageList.get(0).getUri();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Glide.with(mContext)
                    .load(uri)
                    .centerCrop()
                    .into(vh.icon);
        }else {
            Glide.with(mContext)
                    .load(path)
                    .centerCrop()
                    .into(vh.icon);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer; joining it with "" and parsing turns it back into the
                // index, for example Integer 3 to "3" to 3.
                int index = Integer.parseInt(v
                        .getTag(R.layout.imagepicker_bucket_item) + "");
                ImageBucket bucket = getBucket(index);
                setSelectedPosition(index);

                // The host is the Activity passed to the constructor; a host of any other type
                // only sees the new checked position.
                if (mContext instanceof ImagePickActivity) {
                    ImagePickActivity mActivity = (ImagePickActivity) mContext;
                    mActivity.bucketPopupWindow.dismissIt();
                    mActivity.mTempList.clear();
                    mActivity.mTempList.addAll(bucket.imageList);

                    mActivity.folderListBtn.setText(bucket.bucketName);
                    // The single-choice adapter also gets onBucketChanged before it refreshes; the
                    // multi-choice adapter below only refreshes.
                    if(null != mActivity.singleChoiceAdapter ) {
                        mActivity.singleChoiceAdapter.onBucketChanged();
                        mActivity.singleChoiceAdapter.notifyDataSetChanged();
                    }
                }

                if (mContext instanceof ImageMutiPickActivity) {
                    ImageMutiPickActivity mActivity = (ImageMutiPickActivity) mContext;
                    mActivity.bucketPopupWindow.dismissIt();

                    mActivity.mTempList.clear();
                    mActivity.mTempList.addAll(bucket.imageList);

                    mActivity.folderListBtn.setText(bucket.bucketName);
                    if(null != mActivity.multiChoiceAdapter ) {
                        mActivity.multiChoiceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.icon) public ImageView icon;
        @BindView(R.id.imagepicker_bucket_title) public TextView titleTv;
        @BindView(R.id.imagepicker_bucket_count) public TextView countTv;
        @BindView(R.id.imagepicker_bucket_check_btn) public CheckBox checkBox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
