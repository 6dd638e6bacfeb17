/*
 * Image reference with an id, paths and a size string, from which it derives width, height and
 * aspect ratio.
 */
package com.valvanor.cloud.model;

import android.text.TextUtils;

import java.io.Serializable;

public class FreshImage extends BaseModel implements Serializable {

    private static final long serialVersionUID = 3981075949182904730L;

    //图片ID
    public String imgId;
    //图片的链接地址
    public String imgPath;
    //原始图片地址
    public String imgShortPath;

    //图片尺寸  用,逗号分隔
    public String imgSize;

    public float width, height;

    /**
     * Keeps width and height if both are already positive. Otherwise "640,480" gives width 640 and
     * height 480. Non-numeric parts throw NumberFormatException, which is not caught.
     */
    public boolean paserSize () {

        if (width > 0 && height > 0) return true;
		if (!TextUtils.isEmpty(imgSize)){
			String[] sizeParts = imgSize.split(",");
			if (sizeParts != null && sizeParts.length >= 2) {
				width = Float.parseFloat(sizeParts[0]);
				height = Float.parseFloat(sizeParts[1]);
				return true;
			}
		}

        return false;
    }

    /**
     * A zero height gives 1; otherwise width 640 and height 480 give about 1.333.
     */
    public float getScale () {
        if (height == 0) return 1f;
        return width/height;
    }
}
