/*
 * Connects the settings fragment's fields to its views. The constructor looks up each id in the
 * inflated root and assigns the view to the matching field, failing with the quoted field name if
 * a view is missing or has the wrong type. unbind drops the target reference and sets the same
 * fields back to null, so calling it a second time throws.
 */
package com.valvanor.cloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;

public class CCSettingFragment_ViewBinding implements Unbinder {
    private CCSettingFragment target;

    /**
     * Must run before the fragment uses any bound field; CCSettingFragment calls ButterKnife.bind
     * right after inflating its layout.
     */
    public CCSettingFragment_ViewBinding(CCSettingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found under source or the view is not of
        // the given class, and the quoted string names the field in that error.
        target.mMsgCtrl = Utils.findRequiredViewAsType(source, R.id.setting_message, "field 'mMsgCtrl'", TextView.class);
        target.mAboutCC = Utils.findRequiredViewAsType(source, R.id.setting_about_cc_ll, "field 'mAboutCC'", LinearLayout.class);
        target.mAdviceCC = Utils.findRequiredViewAsType(source, R.id.setting_advice_cc, "field 'mAdviceCC'", TextView.class);
        target.image_update = Utils.findRequiredViewAsType(source, R.id.image_update, "field 'image_update'", ImageView.class);
        target.mClearCache = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'mClearCache'", LinearLayout.class);
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size_tv, "field 'mCacheSize'", TextView.class);
        target.mChangePsw = Utils.findRequiredViewAsType(source, R.id.setting_change_psw, "field 'mChangePsw'", TextView.class);
        target.mAccountCancellation = Utils.findRequiredViewAsType(source, R.id.setting_account_cancellation, "field 'mAccountCancellation'", TextView.class);

        target.mLoginOut = Utils.findRequiredViewAsType(source, R.id.cc_loginout_btn, "field 'mLoginOut'", TextView.class);
        target.change_new_old = Utils.findRequiredViewAsType(source, R.id.change_new_old, "field 'change_new_old'", TextView.class);
        target.mShareCCTv = Utils.findRequiredViewAsType(source, R.id.setting_share_cc_ll, "field 'mShareCCTv'", LinearLayout.class);
        target.mCCVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_about_cc_version, "field 'mCCVersionTv'", TextView.class);
        target.mLanguageTv = Utils.findRequiredViewAsType(source, R.id.setting_language_cc, "field 'mLanguageTv'", TextView.class);

        target.userterm_tv = Utils.findRequiredViewAsType(source, R.id.userterm_tv, "field 'userterm_tv'", TextView.class);
        target.privacy_tv = Utils.findRequiredViewAsType(source, R.id.privacy_tv, "field 'privacy_tv'", TextView.class);
        target.icp_tv = Utils.findRequiredViewAsType(source, R.id.icp_tv, "field 'icp_tv'", TextView.class);
        target.tvCompanyDesc = Utils.findRequiredViewAsType(source, R.id.tvCompanyDesc, "field 'tvCompanyDesc'", TextView.class);
        target.setting_push_message = Utils.findRequiredViewAsType(source, R.id.setting_push_message, "field 'setting_push_message'", TextView.class);
    }

    @Override
    public void unbind() {
        CCSettingFragment target = this.target;
        // A null target means unbind has already run on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is cleared here. A field added to one list must
        // also be added to the other, or that view stays referenced after unbinding.
        target.mMsgCtrl = null;
        target.mAboutCC = null;
        target.mAdviceCC = null;
        target.image_update = null;
        target.mClearCache = null;
        target.mCacheSize = null;
        target.mChangePsw = null;
        target.mAccountCancellation =null;
        target.mLoginOut = null;
        target.change_new_old = null;
        target.mShareCCTv = null;
        target.mCCVersionTv = null;
        target.mLanguageTv = null;
        target.userterm_tv = null;
        target.privacy_tv = null;
        target.icp_tv = null;
        target.tvCompanyDesc = null;
        target.setting_push_message = null;
    }

}
