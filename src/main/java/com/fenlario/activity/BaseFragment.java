/*
 * Base fragment that gives subclasses the application's shared executor and a lazily built
 * ProgressDialog that is dismissed when the fragment is destroyed. On creation it resets the app
 * Resources configuration to defaults.
 */
package com.fenlario.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.CCApplicationDelegate;

import java.util.concurrent.Executor;

public abstract class BaseFragment extends Fragment {

    protected static final String TAG = BaseFragment.class.getSimpleName();
    private ProgressDialog progressDialog;
    protected View contentView;

    public Executor mThreadPool =  CCApplicationDelegate.getInstance().mThreadPool;

    public BaseFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // Replaces the shared Resources configuration with default values, such as a font scale of
        // 1.0, before views are inflated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    protected void showProgressDialog(int messageID) {
        {
            if (progressDialog == null) {

                // The dialog is built from getActivity() before the attachment check below, so
                // this must be called while the fragment is attached.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getResources().getString(messageID));
            }
        }

        // Skips showing if already visible or if the host activity is gone or finishing, since a
        // window cannot be shown for a finishing activity.
        if (!progressDialog.isShowing() && getActivity()!=null && !getActivity().isFinishing())
            progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets a later call build a dialog with a different message.
            progressDialog = null;
        }
    }
}
