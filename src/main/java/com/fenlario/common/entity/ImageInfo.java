// An image as the picker keeps it: media id, file path, the path of the app's own copy, and whether it is selected.
package com.fenlario.common.entity;

import android.net.Uri;

import java.io.File;

public class ImageInfo {

    public String _id;
    public String _data;
    public String _data_app;

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(_data));
    }
}
