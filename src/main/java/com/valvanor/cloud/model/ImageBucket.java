/*
 * Album of gallery images: an id and a name, an image list and a count kept in step by addImage.
 */
package com.valvanor.cloud.model;

import java.util.ArrayList;

/**
 * Title: ImageBucket<br/>
 * Description: 该类是封装系统图库中的相册类<br />
 */
public class ImageBucket extends BaseModel {
    public String bucketId;

    public String bucketName;

    public int imageCount;

    public ArrayList<ImageInfo> imageList = new ArrayList<>();

    /**
     * Ignores null images; each accepted image raises imageCount by one.
     */
    public void addImage(ImageInfo image) {
        if (image != null) {
            this.imageList.add(image);
            this.imageCount += 1;
        }
    }

    /**
     * Replaces BaseModel's JSON toString with a bracketed listing of the fields.
     */
    @Override
    public String toString() {
        return "ImageBucket [imageCount=" + imageCount + ", bucketId=" + bucketId + ", bucketName=" + bucketName + ", imageList=" + imageList + "]";
    }
}
