package com.valvanor.cloud.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.cloud.jsbridge.RequestHandler;
import com.valvanor.cloud.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.cloud.model.js.ImagesResult;
import com.valvanor.cloud.model.js.JSResult;
import com.valvanor.cloud.ui.image.ImageMutiPickActivity;
import com.valvanor.cloud.utils.SafeAESTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ImageChooseHandler extends RequestHandler {
    private static final int REQUEST_CODE_IMAGES = 151;

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        log(getHandlerName(), data.toString());
        mResponseCallback = responseCallback;

        int count = 0;
        try {
            count = data.optInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optInt returns 0 when count is absent or not numeric, so a missing or zero count falls
        // back to nine images.
        if (count == 0)
            count = 9;

        Intent intent = ImageMutiPickActivity.startSelcet(mBridgeInterface.getActivity(), count);
        mBridgeInterface.startActivityForResult(this, intent, REQUEST_CODE_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation, or a result under any other request code, answers the page with a failed
        // result.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_IMAGES) {
            mResponseCallback.callback(new JSResult(false).toJson());
            return;
        } else {
            ImagesResult imagesResult = new ImagesResult(true);
            List<String> pics = data.getStringArrayListExtra("paths");
            // With no paths extra or an empty list, success is still reported but localIds is left
            // unset.
            if (pics != null && pics.size() > 0) {
                List<String> localIds = new ArrayList<>();
                for(String local:pics){
                    Timber.e("url before:"+ local);
                   String url = SafeAESTool.encrypt(local);
                    url = "ccplusfile://"+url;
                    Timber.e("url after:"+ url);
                    localIds.add(url);
                }
                imagesResult.localIds = localIds;
            }
            mResponseCallback.callback(imagesResult.toJson());
        }
    }
}
