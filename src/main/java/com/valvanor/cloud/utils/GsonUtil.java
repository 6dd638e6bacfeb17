// JSON conversion with one shared Gson.
package com.valvanor.cloud.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The raw text for String.class; null for empty or unparsable input. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> cls) {
        if (cls == String.class) {
            return (T) json;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
