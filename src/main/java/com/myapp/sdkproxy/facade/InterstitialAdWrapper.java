/*
 * Interstitial ad wrapper that also notifies ISdkClient's shared interstitial listeners.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;

class InterstitialAdWrapper extends AdWrapper {
    InterstitialAdWrapper(OnAdListener listener) {
        super(listener, ISdkClient.interstitialAdListeners);
    }
}
