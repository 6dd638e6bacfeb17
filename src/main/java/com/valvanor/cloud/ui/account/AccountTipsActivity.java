/*
 * Shows the account the user has already bound and offers a button to change it. The "type" extra
 * picks the mode: "email" gives the email title, icon and a button that opens BindAccountActivity;
 * any other value, including a missing extra, gives the mobile mode, whose button opens
 * ChangePhoneActivity. The account text comes from the "data" extra. When either child screen ends
 * with RESULT_OK, this screen passes the child's result on to its own caller and closes.
 */
package com.valvanor.cloud.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.TitleBar;

/**
 * 账号信息修改提示页面：显示当前已绑定的账号 <p>
 */
public class AccountTipsActivity extends BaseActivity {

    @BindView(R.id.titlebar)    TitleBar mTitleBar;
    @BindView(R.id.cc_u_account_tv) TextView mTipsTv;
    @BindView(R.id.cc_u_submit_tv)  TextView mSubmitTv;
    /**
     * Holds the "type" extra. Only the exact string "email" selects the email branch; null or any
     * other value falls to the mobile branch.
     */
    String type;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_tips);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String account = intent.getStringExtra("data");
        // The constant is on the left, so a missing extra (null) compares false instead of
        // throwing.
        if ("email".equals(type)) {
            mTitleBar.setTitle(R.string.email);
            UIUtil.setLeftDrawable(this, mTipsTv, R.drawable.cc_ic_mailbox_bind);
            mTipsTv.setText(getString(R.string.your_email) + ": " + account);
            mSubmitTv.setText(getString(R.string.change_email));
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountTipsActivity.this, BindAccountActivity.class);
                    // The value 4 tells BindAccountActivity to run its email flow. The same number
                    // is used as the request code, which onActivityResult checks.
                    intent.putExtra("serializable_data", 4);
                    AccountTipsActivity.this.startActivityForResult(intent, 4);
                }
            });
        } else {
            mTitleBar.setTitle(R.string.mobile);
            UIUtil.setLeftDrawable(this, mTipsTv, R.drawable.cc_ic_phone_bind);
            mTipsTv.setText(getString(R.string.your_mobile) + ": " + account);
            mSubmitTv.setText(R.string.change_mobile);
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountTipsActivity.this, ChangePhoneActivity.class);
                    // Request code 3 marks the phone-change screen in onActivityResult.
                    AccountTipsActivity.this.startActivityForResult(intent, 3);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only when the child returned RESULT_OK for request code 3 or 4.
        // The child's Intent is handed on as it is, so the caller sees whatever extras the child
        // set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3 || requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
