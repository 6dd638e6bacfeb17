/*
 * Upload result: storage paths for the image and its scaled copy, a postfix, and the image height
 * and width in ints.
 */
package com.valvanor.cloud.model.js;

public class UploadResult extends JSResult {
    /**
     * 图片上传后的地址
     */
    public String storagePath;

    /**
     * 缩放后的图片地址
     */
    public String scaleImageStoragePath;
    public String postfix;

    /**
     * 图片高度
     **/
    public int imageHight;

    /**
     * 图片宽度
     */
    public int imageWidth;

    public UploadResult(boolean isSucc) {
        super(isSucc);
    }
}
