/*
 * Base fragment that creates a DialogUtil on first use, to show a progress dialog from a text or a
 * string resource id, and drops the helper when the dialog is dismissed.
 */
package com.valvanor.cloud.ui.fragment;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.utils.DialogUtil;

public class BaseFragment extends Fragment {
    public static final int PAGE_SIZE = 10;
    protected DialogUtil mDialogUtil;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new BaseFragment();
        return fragment;
    }

    protected void showProgressDialog(String message) {
        if (null == mDialogUtil) {
            mDialogUtil = new DialogUtil(getActivity());
        }
        mDialogUtil.showProgressDialog(message);
    }

    protected void showProgressDialog(int messageResid) {
        if (null == mDialogUtil) {
            mDialogUtil = new DialogUtil(getActivity());
        }
        mDialogUtil.showProgressDialog(messageResid);
    }

    protected void dismissProgressDialog() {
        if (null != mDialogUtil) {
            mDialogUtil.dismissProgressDialog();
            // With the helper nulled, the next show builds a new DialogUtil for the current
            // activity.
            mDialogUtil = null;
        }
    }
}
