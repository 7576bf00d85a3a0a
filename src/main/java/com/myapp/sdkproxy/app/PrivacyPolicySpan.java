/*
 * A clickable text span that, when tapped, starts PrivacyActivity with the facade's privacy URL as
 * its "url" extra.
 */
package com.myapp.sdkproxy.app;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.myapp.sdkproxy.facade.SdkFacade;

/**
 * A link that opens the terms page.
 */
public class PrivacyPolicySpan extends ClickableSpan {
	private final Activity activity;

	public PrivacyPolicySpan(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity, PrivacyActivity.class);
		// The URL is read at click time, not when the span is created.
		intent.putExtra("url", SdkFacade.getPrivacyUrl());
		activity.startActivity(intent);
	}
}
