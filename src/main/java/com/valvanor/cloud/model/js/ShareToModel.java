// Page request of the "shareTo" bridge handler.
package com.valvanor.cloud.model.js;

import com.valvanor.cloud.model.BaseModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShareToModel extends BaseModel {
    public String type;
    public String link;
    public String title;
    public String desc;
    public String imgUrl;

    /**
     * The page sends title and desc URL-encoded.
     */
    public String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
