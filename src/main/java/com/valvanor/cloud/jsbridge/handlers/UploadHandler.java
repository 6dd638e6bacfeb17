package com.valvanor.cloud.jsbridge.handlers;

import android.text.TextUtils;

import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.model.js.UploadResult;
import com.valvanor.cloud.utils.SafeAESTool;

import java.io.File;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadHandler extends RequestHandler {

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            log(getHandlerName(), data.toString());
            String originalLocalId = data.optString("localId");
            if (TextUtils.isEmpty(originalLocalId)) {
                responseCallback.callback(new JSResult(false).setErrorMessage("localId 不能为空").toJson());
                return;
            }
            originalLocalId = originalLocalId.replace("ccplusfile://", "");
            Timber.e("UploadHandler before:"+ originalLocalId);

            // The stripped id is decrypted with the same SafeAESTool class that ImageChooseHandler
            // used to build it.
            File file = new File(SafeAESTool.decrypt(originalLocalId));
            Timber.e("UploadHandler:"+ SafeAESTool.decrypt(originalLocalId));
            if (file.exists()) {
                log(getHandlerName(), "file  exists");
                DataApi.uploadImage(file, new Callback<String>() {
                    @Override
                    public void success(final String imgRes, Response response) {
                        log(getHandlerName(), imgRes);
                        try {
                            JSONObject jo = new JSONObject(imgRes);
                            JSONArray jsonArray = jo.optJSONArray("data");
                            // Only the first element of the data array is used; a missing or empty
                            // array is reported as a failed upload.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                UploadResult uploadResult = new UploadResult(true);
                                // Both paths are prefixed with DataApi.fileServer. optString gives
                                // an empty string for missing keys, and optInt gives 0, so absent
                                // fields yield the bare server prefix or zero dimensions.
                                uploadResult.storagePath = DataApi.fileServer + jsonObject.optString("storagePath");
                                uploadResult.scaleImageStoragePath = DataApi.fileServer + jsonObject.optString("scaleImageStoragePath");
                                uploadResult.postfix = jsonObject.optString("postfix");
                                uploadResult.imageHight = jsonObject.optInt("imageHight");
                                uploadResult.imageWidth = jsonObject.optInt("imageWidth");

                                responseCallback.callback(uploadResult.toJson());
                                // Returning here keeps the failure reply below from also being
                                // sent.
                                return;
                            }
                            responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
                        } catch (JSONException ex) {
                            responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(HttpError error) {
                        // Transport failures get a distinct network error message.
                        responseCallback.callback(new JSResult(false).setErrorMessage("网络错误，上传失败").toJson());

                    }
                });
            } else {
                log(getHandlerName(), "file !exists");
                responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
        }
    }
}
