// String helpers: URL building and encoding, HTML wrapping, defaults, nonce and signature.
package com.valvanor.cloud.utils;

import android.text.TextUtils;

import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.model.BaseBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StringUtil {

    /** HTML templates by name ("html_data"), read and cleared by the web screens. */
    public static final Map<String, String> dataMap = new HashMap<>();

    /** Characters kept as they are: unreserved and reserved URL characters and '%'. */
    private static final String URL_SAFE = "-_.~!*'();:@&=+$,/?#[]%";

    /** Percent-encodes what may not stand in a URL (spaces, non-ASCII), keeping its structure; null gives "". */
    public static String encodeUrl(String url) {
        if (url == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 0x80 && URL_SAFE.indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }

    /** A relative path is put after the API base; duplicate slashes after the scheme are removed. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http")) {
            url = CCPlusAPI.smartiApiBase + url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        return url.substring(0, start) + url.substring(start).replaceAll("/{2,}", "/");
    }

    /** The value's text, or def when it is null or empty. */
    public static String toStringOrDefault(Object value, String def) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return def;
        }
        return value.toString();
    }

    /** The server's message of a reply, or def. */
    public static String messageOrDefault(BaseBean bean, String def) {
        if (bean == null) {
            return def;
        }
        return toStringOrDefault(!TextUtils.isEmpty(bean.msg) ? bean.msg : bean.message, def);
    }

    /** Puts the data into the template at its "%s". */
    public static String fillTemplate(String template, String data) {
        return template.replace("%s", data == null ? "" : data);
    }

    /** Wraps an HTML fragment (or text) into a page that fits the screen width. */
    public static String toHtml(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
                + (body == null ? "" : body) + "</body></html>";
    }

    /** A stable file name for a URL (MD5 hex). */
    public static String toFileName(String url) {
        return md5(url == null ? "" : url);
    }

    public static String createNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** MD5 hex of token + nonce, which the web pages send back with the token. */
    public static String sign(String nonce, String token) {
        return md5((token == null ? "" : token) + nonce);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
