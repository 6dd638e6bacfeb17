// Plain blocking HTTP calls and URL helpers of the enterprise (app center) part.
package com.fenlario.common.httpapi;

import com.fenlario.Global;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.utils.GsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

public class HttpApi {

    private final OkHttpClient httpClient;

    public HttpApi(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * A relative URL is put after the API base; an absolute one is kept.
     */
    public static String getFullUrl(String url) {
        return url.startsWith("http") ? url : CCPlusAPI.smartiApiBase + url;
    }

    /**
     * The full URL with the access token appended as a query parameter.
     */
    public static String buildTokenUrl(String url) {
        String fullUrl = getFullUrl(url);
        return fullUrl + (fullUrl.contains("?") ? "&" : "?") + "access_token=" + encodeUrl(Global.getAccessToken());
    }

    public static String encodeUrl(String param) {
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return param;
        }
    }

    /**
     * Blocking request; must not run on the main thread. Sends a GET, or an empty form POST when
     * post is set; withToken adds the Authorization header. The body comes back as text when
     * responseClass is String, else parsed from JSON; any failure gives null.
     */
    public <T> T request(String url, Class<T> responseClass, boolean post, boolean withToken) {
        Request.Builder builder = new Request.Builder().url(getFullUrl(url));
        if (post) {
            builder.post(new FormBody.Builder().build());
        }
        if (withToken) {
            builder.addHeader("Authorization", Global.getAccessToken());
        }
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return GsonUtil.fromJson(response.body().string(), responseClass);
        } catch (IOException e) {
            Timber.e(e, "request failed: %s", url);
            return null;
        }
    }
}
