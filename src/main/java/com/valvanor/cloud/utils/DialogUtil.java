// A progress dialog for one screen, and a two-button confirmation dialog.
package com.valvanor.cloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valvanor.cloud.R;

/**
 * Each instance owns one progress dialog for its context and reuses it across show calls. The
 * confirmation dialog is static and needs no instance.
 */
public class DialogUtil {

    /** Answers of the confirmation dialog. */
    public interface CumsDialogListener {
        void sureClick();

        void cancelClick();
    }

    /**
     * Must be an Activity context for the dialogs to show; with any other context the finishing
     * check is skipped.
     */
    private final Context mContext;
    private ProgressDialog mProgressDialog;

    public DialogUtil(Context context) {
        mContext = context;
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(mContext.getString(resId));
    }

    public void showProgressDialog(String message) {
        showCancelableProgressDialog(message, false);
    }

    /**
     * Calling again while the dialog is showing only updates the message and the cancelable flag,
     * so overlapping loads share one dialog and one dismiss closes it.
     */
    public void showCancelableProgressDialog(String message, boolean cancelable) {
        // Showing a dialog on a finishing activity would leak its window, so the call is dropped.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        // A touch outside never closes it, even when cancelable is true; then only the back key
        // does.
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** Shows message with a confirm button (okText) and a cancel button. */
    public static void showConfirmDialog(Activity activity, String message, String okText, final CumsDialogListener listener) {
        // The dialog cannot be cancelled, so back presses and outside touches cannot close it. It
        // closes only through a button, and each button calls exactly one listener method, so
        // listener must not be null.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.sureClick();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancelClick();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
