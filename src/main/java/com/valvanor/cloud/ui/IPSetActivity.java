/*
 * Switches the server environment. onCreate reduces the saved API base URL to a bare domain to
 * preselect the matching choice. Picking in the dialog writes the API base and the EC URL to
 * preferences and to CCPlusAPI straight away, and a pick other than the preselected one also logs
 * the user out and blanks current_park. The submit button takes whatever domain is typed, rebuilds
 * and saves the API base from it and closes the screen, leaving the EC URL unchanged.
 */
package com.valvanor.cloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.utils.PrefHelper;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.utils.PrefUtil;

import timber.log.Timber;

/**
 * 选择ip地址，测试用的
 */
public class IPSetActivity extends BaseActivity {
    /**
     * These are compared with the stored base URL after the scheme, "/mobile" and trailing slashes
     * are removed.
     */
    public static final String DEFAULT_DOMAIN = "prod.example";
    public static final String TEST_DOMAIN = "test.example";

    public static final String EC_TEST__URL = "http://192.168.91.116:8080/ec/";
    public static final String EC_DEFAULT_URL = "http://ec.example/ec/";

    @BindView(R.id.username_et)
    EditText mIPEt;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.select_ip)
    Button mSelectBtn;

    /**
     * strings, mDomains and mEcUrls are parallel arrays indexed by the dialog's which, so all
     * three must keep the same length and order.
     */
    String[] strings = {"正式环境", "测试ccplus-dev环境"};
    String[] mDomains = {DEFAULT_DOMAIN, TEST_DOMAIN};

    String[] mEcUrls = {EC_DEFAULT_URL, EC_TEST__URL};
    private String mSelectedDomain;

    /**
     * Stays -1 when the saved domain matches neither choice; the list then shows nothing checked,
     * and any pick counts as a switch.
     */
    int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ip);
        ButterKnife.bind(this);

        String baseUrl = PrefUtil.getString("base_smarti_api", "https://prod.example/");

        String domain = baseUrl.contains("https://") ? baseUrl.replace("https://", "") : baseUrl.replace("http://", "");
        domain = domain.replace("/mobile", "").replaceAll("/+$", "");

        if (DEFAULT_DOMAIN.equals(domain)) {
            selected = 0;
        }

        if (TEST_DOMAIN.equals(domain)) {
            selected = 1;
        }

    }

    @OnClick(R.id.select_ip)
    void show() {
        new AlertDialog.Builder(this)
                .setTitle("选择登录环境")
                .setSingleChoiceItems(strings, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedDomain = mDomains[which];
                        dialog.dismiss();

                        mIPEt.setText(mSelectedDomain);
                        String url = buildBaseUrl(mSelectedDomain);

                        Timber.e(url);

                        PrefUtil.setString("base_smarti_api", url);
                        CCPlusAPI.smartiApiBase = url;

                        PrefUtil.setString("ec_base_url", mEcUrls[which]);
                        PrefHelper.putString(IPSetActivity.this, "ip_ec", mEcUrls[which]);

                        Timber.e("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.smartiApiBase);

                        // Compares against the index found in onCreate, not against an earlier
                        // pick in this dialog.
                        if (selected != which) {
                            //证明不同环境切换了
                            PrefUtil.setLoggedIn(false);

                            final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
                            p.edit().putString("current_park", "").apply();
                        }
                    }
                })
                .create()
                .show();

    }

    @OnClick(R.id.submit_btn)
    void submit(View v) {
        // Uses the typed text, so if a domain picked in the dialog is then edited, the edited
        // value is what gets saved.
        if (hasInputDomain()) {
            String url = buildBaseUrl(mSelectedDomain);
            PrefUtil.setString("base_smarti_api", url);
            CCPlusAPI.smartiApiBase = url;

            Timber.e("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.smartiApiBase);

            finish();
        }
    }


    private boolean hasInputDomain() {
        mSelectedDomain = mIPEt.getText().toString().trim();
        return !TextUtils.isEmpty(mSelectedDomain);
    }

    private static String buildBaseUrl(String domain) {
        if (DEFAULT_DOMAIN.equals(domain) || domain.contains("staging.example")) {
            return "https://" + domain + "/";
        }
        return "http://" + domain + "/";
    }


}
