// Builds a URL query string from parameters added one by one.
package com.valvanor.cloud.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryUtil {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Adds a parameter; a null value is left out. */
    public QueryUtil put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public QueryUtil putValue(String key, Number value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    /** base + "?" (or "&" when base already has a query) + the encoded parameters. */
    public String buildUrl(String base) {
        StringBuilder sb = new StringBuilder(base);
        String sep = base.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = "&";
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
