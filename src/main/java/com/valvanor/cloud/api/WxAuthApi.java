// WeChat OAuth: exchanges the login code for a token, then the token for the user's profile.
package com.valvanor.cloud.api;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.CallbackRunnable;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.api.http.ResponseWrapper;
import com.valvanor.cloud.model.WxToken;
import com.valvanor.cloud.model.WxUserInfo;
import com.valvanor.cloud.utils.GsonUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers: each request runs on the app's thread pool, and CallbackRunnable hands the
 * parsed body or the HttpError to the callback on the main thread.
 */
public class WxAuthApi {

    /** WeChat's API host; a test may point it at a local server. */
    public static String baseUrl = "https://api.weixin.qq.com/";

    public static void requestAccessToken(String code, Callback<WxToken> callback) {
        // HttpUrl.get throws IllegalArgumentException if baseUrl plus the path is not a valid http
        // or https URL; the builder URL-encodes each query value.
        HttpUrl url = HttpUrl.get(baseUrl + "sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", Constants.WX_APP_ID)
                .addQueryParameter("secret", Constants.WX_APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        get(url, WxToken.class, callback);
    }

    /**
     * Takes the access_token and openid from the token reply of requestAccessToken.
     */
    public static void requestUserInfo(String accessToken, String openid, Callback<WxUserInfo> callback) {
        HttpUrl url = HttpUrl.get(baseUrl + "sns/userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openid)
                .build();
        get(url, WxUserInfo.class, callback);
    }

    /**
     * WeChat's replies have no code/result envelope, so the body is parsed as is; errors come back
     * in its errcode/errmsg fields.
     */
    private static void get(final HttpUrl url, final Class<?> responseClass, Callback<?> callback) {
        // mThreadPool is created in the Application's onCreate, so this must not run before that.
        CCApplicationDelegate.mThreadPool.execute(new CallbackRunnable(callback) {
            @Override
            public ResponseWrapper obtainResponse() {
                Request request = new Request.Builder().url(url).get().build();
                try {
                    // Reuses the client held by CCPlusAPI instead of building a new one.
                    Response response = CCPlusAPI.getInstance().getHttpClient().newCall(request).execute();
                    // For a non-2xx status the body is closed unread and the error carries only
                    // the code, for example "HTTP 500".
                    if (!response.isSuccessful()) {
                        response.close();
                        throw HttpError.httpError(url.toString(), response, responseClass);
                    }
                    // string() reads the whole body and closes it, so the response passed on no
                    // longer has a readable body.
                    return new ResponseWrapper(response, GsonUtil.fromJson(response.body().string(), responseClass));
                } catch (IOException e) {
                    // Only IOException is mapped here; it becomes a NETWORK error carrying the
                    // app's network error text.
                    throw HttpError.networkError(url.toString(), e);
                }
            }
        });
    }
}
