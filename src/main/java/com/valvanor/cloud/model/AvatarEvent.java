/*
 * Signals an avatar refresh, optionally with the new image Uri; the one-argument constructor
 * leaves uri null.
 */
package com.valvanor.cloud.model;

import android.net.Uri;

public class AvatarEvent extends BaseModel {

    public boolean refresh;
    public Uri uri;

    public AvatarEvent(boolean refresh, Uri uri) {
        this.refresh = refresh;
        this.uri = uri;
    }

    public AvatarEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
