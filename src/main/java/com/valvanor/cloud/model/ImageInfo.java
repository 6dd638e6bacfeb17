/*
 * Media-store image record extending the common library's ImageInfo; it holds column values and
 * builds its content Uri from id.
 */
package com.valvanor.cloud.model;

import android.net.Uri;

public class ImageInfo extends com.fenlario.common.entity.ImageInfo {

    public String id;	        // _id
    public String path;	        // _data
    public String name;	        // _display_name
    public String title;	    // title
    public String size;	        // _size
    public String bucketName;	// bucket_display_name
    public String bucketId;	    // bucket_id
    public String picasaId;	    // picasa_id
    public String thumbnailPath;// 缩略图地址
    public String dateModified;
    public String dateAdded;
    /**
     * Defaults: isCamera is false and position is -1 until a caller sets them.
     */
    public boolean isCamera = false;
    public int position = -1;

    public ImageInfo() {

    }

    /**
     * Copies ten column values; thumbnailPath, isCamera and position keep their defaults.
     */
    public ImageInfo(String id, String path, String name, String title, String size, String bucketName, String bucketId, String picasaId, String dateModified, String dateAdded) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.title = title;
        this.size = size;
        this.bucketName = bucketName;
        this.bucketId = bucketId;
        this.picasaId = picasaId;
        this.dateModified = dateModified;
        this.dateAdded = dateAdded;
    }

    /**
     * Appends id as a path segment to the fixed external-images base Uri, so id "42" yields that
     * base followed by "/42".
     */
    @Override
    public Uri getUri() {
        return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), id);
    }

}
