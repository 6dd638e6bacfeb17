// Base of the file loaders: tells a listener when a file has been loaded.
package com.fenlario.common.utils;

import android.widget.ProgressBar;

public class FileLoader {

    /** The loaded file's path is in the progress bar's tag. */
    public interface OnLoadCompleteListener {
        void onLoadComplete(ProgressBar progressBar);
    }

    protected OnLoadCompleteListener mListener;

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mListener = listener;
    }
}
