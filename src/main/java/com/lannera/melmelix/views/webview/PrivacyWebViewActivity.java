/*
 * Shows one web page under a header with a back button. The URL and the title both come from the
 * starting intent.
 */
package com.lannera.melmelix.views.webview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lannera.melmelix.base.utils.MelmeLixWebView;

import res.R;

/**
 * Shows the page of extra "web_view_url" under the title of extra "web_view_title"; back closes it.
 */
public class PrivacyWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Both extras are read once, in onCreate.
        findViewById(R.id.web_view_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.web_view_title)).setText(getIntent().getStringExtra("web_view_title"));
        ((MelmeLixWebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("web_view_url"));
    }
}
