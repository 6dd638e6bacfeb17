// Records a tapped service as recently used for the signed-in user.
package com.valvanor.cloud.utils;

import android.text.TextUtils;

import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;

import okhttp3.Response;
import timber.log.Timber;

public class PutDataService {

    /**
     * Does nothing when the service id or the stored "userId" (written by PrefUtil.saveUserId) is
     * empty, so taps before login record nothing.
     */
    public static void putServiceId(String serviceId) {
        String userId = PrefUtil.getString("userId", "");
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(userId)) {
            return;
        }
        CCPlusAPI.getInstance().addRecentlyService(userId, serviceId, new Callback<String>() {
            @Override
            public void success(String result, Response response) {
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
            }
        });
    }
}
