// Loads the signed-in user's permission groups for the current park.
package com.valvanor.cloud.utils;

import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.PermissionGroup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class UserPermissionGroupUtils {

    /** Gets the loaded permissions (an empty list after a failure). */
    public interface OnPermissionsLoadedListener {
        void onLoaded(List<PermissionGroup.Permission> permissions);
    }

    private static UserPermissionGroupUtils sInstance;

    public static synchronized UserPermissionGroupUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UserPermissionGroupUtils();
        }
        return sInstance;
    }

    /** listener may be null. */
    public void loadPermissions(final OnPermissionsLoadedListener listener) {
        DataApi.getPermissionGroups(new Callback<PermissionGroup>() {
            @Override
            public void success(PermissionGroup group, Response response) {
                if (listener != null) {
                    listener.onLoaded(group != null && group.data != null ? group.data : new ArrayList<PermissionGroup.Permission>());
                }
            }

            @Override
            public void failure(HttpError error) {
                if (listener != null) {
                    listener.onLoaded(new ArrayList<PermissionGroup.Permission>());
                }
            }
        });
    }
}
