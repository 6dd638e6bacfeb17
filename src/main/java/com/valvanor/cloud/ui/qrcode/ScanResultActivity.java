// Shows a text result (extra "result", title from extra "title") of a scan or a message.
package com.valvanor.cloud.ui.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.BaseActivity;

/**
 * Shows the text passed in the "result" extra under a toolbar title taken from the "title" extra.
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        findViewById(R.id.yg_toolsbar_back).setOnClickListener(v -> finish());
        // A missing or empty title falls back to the default scan result title string.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.yg_toolsbar_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.scan_result_title) : title);
        ((TextView) findViewById(R.id.scan_result_tv)).setText(getIntent().getStringExtra("result"));
    }
}
