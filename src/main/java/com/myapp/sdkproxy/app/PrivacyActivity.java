/*
 * Builds its whole screen from one WebView created in code, with no layout resource, and points it
 * at the page named in the intent.
 */
package com.myapp.sdkproxy.app;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the intent's "url".
 */
public class PrivacyActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
