package com.myapp.sdkproxy.app;

import android.content.Context;

import com.myapp.sdkproxy.ISdkClient;

/**
 * The client used when the app holds no channel: ISdkClient's defaults.
 */
public class FallbackSdkClient extends ISdkClient {
	/**
	 * The context is not kept. Every call takes ISdkClient's default.
	 */
	public FallbackSdkClient(Context context) {
	}
}
