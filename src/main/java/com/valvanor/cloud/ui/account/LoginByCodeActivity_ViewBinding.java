/*
 * Connects LoginByCodeActivity to its layout. The constructor looks up each view by ID, stores
 * five of them in the activity's fields and attaches click listeners that forward to the
 * activity's handlers. A lookup that finds no view fails at once with the quoted field or method
 * description. unbind undoes both steps and may run only once.
 */
package com.valvanor.cloud.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.cloud.R;
import com.valvanor.cloud.widget.BanEmojiEditText;

public class LoginByCodeActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses it to detect a second call.
     */
    private LoginByCodeActivity target;

    /**
     * Every view that gets a listener is kept here so unbind can detach it.
     */
    private View validcodeBtnView;
    private View submitBtnView;
    private View normalLoginView;
    private View registerView;
    private View privacyView;
    private View usertermView;
    private View weixinLoginView;
    private View toolbarBackView;

    public LoginByCodeActivity_ViewBinding(LoginByCodeActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginByCodeActivity_ViewBinding(final LoginByCodeActivity target, View source) {
        this.target = target;

        View view;
        target.mTeleEt = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'mTeleEt'", BanEmojiEditText.class);
        target.mValidCodeEt = Utils.findRequiredViewAsType(source, R.id.validcode_et, "field 'mValidCodeEt'", BanEmojiEditText.class);
        // validcode_btn is both a field and a click target, so it is found as a plain View, cast
        // to TextView for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.validcode_btn, "field 'mGetmCaptureCodeTv' and method 'getValidateCode'");
        target.mGetmCaptureCodeTv = Utils.castView(view, R.id.validcode_btn, "field 'mGetmCaptureCodeTv'", TextView.class);
        validcodeBtnView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double
        // tap does not reach getValidateCode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getValidateCode();
            }
        });
        target.to_vertifycode_login = Utils.findRequiredViewAsType(source, R.id.to_vertifycode_login, "field 'to_vertifycode_login'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);

        // This view and the next three all forward to clicks, which branches on the clicked view's
        // ID.
        view = Utils.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_weixin_login, "method 'clicks'");
        weixinLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.userterm_tv, "method 'clicks'");
        usertermView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'clicks'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_register_tv, "method 'toRegiser'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toRegiser();
            }
        });
        view = Utils.findRequiredView(source, R.id.to_normal_login, "method 'toChangePsw'");
        normalLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toChangePsw();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_btn, "method 'submit'");
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        LoginByCodeActivity target = this.target;
        // A second call finds target already null and throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields leaves it with no references to these views after
        // unbinding.
        target.mTeleEt = null;
        target.mValidCodeEt = null;
        target.mGetmCaptureCodeTv = null;
        target.to_vertifycode_login = null;
        target.checkbox = null;

        // Each listener holds the activity through target, so removing them, then dropping the
        // stored views, breaks the link in both directions.
        validcodeBtnView.setOnClickListener(null);
        validcodeBtnView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        weixinLoginView.setOnClickListener(null);
        weixinLoginView = null;
        usertermView.setOnClickListener(null);
        usertermView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        normalLoginView.setOnClickListener(null);
        normalLoginView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
