// Loads and keeps the signed-in user's permission groups for the current park.
package com.valvanor.cloud.utils;

import android.text.TextUtils;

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

    /** The user's groups from the last load, for ToActivity.openService. */
    private List<PermissionGroup.Permission> permissions = new ArrayList<>();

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
                permissions = group != null && group.data != null ? group.data : new ArrayList<PermissionGroup.Permission>();
                if (listener != null) {
                    listener.onLoaded(permissions);
                }
            }

            @Override
            public void failure(HttpError error) {
                permissions = new ArrayList<PermissionGroup.Permission>();
                if (listener != null) {
                    listener.onLoaded(permissions);
                }
            }
        });
    }

    /** A service's permission is granted when it needs none ("none" or empty) or a loaded group holds it. */
    public boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission) || "none".equals(permission)) {
            return true;
        }
        for (PermissionGroup.Permission group : permissions) {
            if (permission.equals(group.permission)) {
                return true;
            }
        }
        return false;
    }
}
