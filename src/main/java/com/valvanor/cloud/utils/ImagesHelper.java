/*
 * Builds an in-memory catalogue of the device's external images from MediaStore, newest first. It
 * skips files that are missing, empty, or whose path contains ccplus/temp or ccplus/uppic. Each
 * kept image goes into one static list and into an ImageBucket keyed by its bucket id. The single,
 * lazily created instance loads on the first getBuckets call or when a refresh is requested.
 * getImages returns the static list as it stands without loading, and getImagePath uses the
 * ContentResolver stored by an earlier load.
 */
package com.valvanor.cloud.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.model.ImageBucket;
import com.valvanor.cloud.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImagesHelper {

    private static final String TAG = "ImagesHelper";
    /**
     * getImages hands out this same list object, so a later reload or clear changes what callers
     * already hold.
     */
    private static ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();//图片列表
    private static HashMap<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();//图片组

    private ContentResolver mContentResolver;
    private static ImagesHelper instance;
    /**
     * Set true only after a full cursor pass ends without an exception. clear and failed loads
     * reset it, which makes the next getBuckets call reload.
     */
    boolean loaded = false;

    /**
     * Holds the number of images kept after filtering in the latest load. It is not reset by
     * clear, nor when the query returns no cursor.
     */
    public int imageCount;

    private ImagesHelper() {
    }

    public static ImagesHelper getInstance() {
        if (instance == null) {
            instance = new ImagesHelper();
        }
        return instance;
    }

    /**
     * 得到图片集合
     */
    private void loadImages() {
        long startTime = System.currentTimeMillis();
        mContentResolver = CCApplicationDelegate.getAppContext().getContentResolver();
        // Clearing also sets loaded to false, so if the query yields no cursor, the next
        // getBuckets call tries again.
        clear();   //先清除数据  防止重复添加
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,//绝对路径
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED
        };
        // Sorting by DATE_ADDED descending means images are added to the list and to their buckets
        // newest first.
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            try {
                imageCount = 0;

                String _id, _data, _display_name, title, _size, bucket_display_name, bucket_id,
                        picasa_id, date_modified, date_added;
                while (cursor.moveToNext()) {//逐个图片进行处理
                    //获取图片的路径
                    _data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    File file = new File(_data);

                    // Rows whose file is gone or has zero length are dropped before other columns
                    // are read, and they are not counted.
                    if(! file.exists()){
                        continue;
                    }

                    if(file.length() <= 0){
                        continue;
                    }

                    // This is a plain substring test, so a path such as .../ccplus/temp/a.jpg is
                    // skipped wherever the segment appears.
                    if(_data.contains("ccplus/temp") || _data.contains("ccplus/uppic")){
                        continue;
                    }

                    _id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    _display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                    _size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                    bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    bucket_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    picasa_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID));
                    date_modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    date_added = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    // The first image seen for a bucket id creates the bucket and fixes its
                    // display name. Later images with that id only join it.
                    ImageBucket bucket = bucketMap.get(bucket_id);      //获取指定ID的图片文件夹
                    if (bucket == null) {      //如果没有则向其中添加数据
                        bucket = new ImageBucket();//创建一个图片集合对象
                        bucketMap.put(bucket_id, bucket);//将对象加入图库集合中
                        bucket.bucketId = bucket_id;//为创建的对象加入属性
                        bucket.bucketName = bucket_display_name;
                    }
                    ImageInfo image = new ImageInfo(_id, _data, _display_name, title, _size,
                            bucket_display_name, bucket_id, picasa_id, date_modified, date_added);
                    image._id = _id;
                    image._data = _data;
                    bucket.addImage(image);
                    imageList.add(image);
                    imageCount++;

                }
                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Images added before the error stay in the list and map. Because loaded stays
                // false, the next getBuckets call clears and reloads them.
                loaded = false;
            } finally {
                cursor.close();
            }
        }
        Log.d(TAG, "get data use time: " + (System.currentTimeMillis() - startTime) + " ms");

    }

    /**
     * 得到图片的图片组信息集合
     *
     * @param isRefresh 是否刷新
     */
    public ArrayList<ImageBucket> getBuckets(boolean isRefresh) {
        if (isRefresh || !loaded) {
            loadImages();
        }
        // A new list is built from the map values, so its order follows HashMap iteration, not the
        // newest-first sort. The ImageBucket objects themselves are shared.
        ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Map.Entry<String, ImageBucket>> itr = bucketMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    //获取图片列表
    public ArrayList<ImageInfo> getImages() {
        return imageList;
    }

    /**
     * 根据图片id获取图片文件路径
     */
    String getImagePath(String imgId) {
        // Uses the resolver saved by loadImages, so a load must already have run on this instance.
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(imgId)}, null);

        if (cursor != null) {
            try {
                // If no row matches, the getString call below throws. The catch absorbs that and
                // the method returns null.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }
        return null;
    }

    public void clear() {
        loaded = false;
        imageList.clear();
        bucketMap.clear();
    }
}
