/*
 * Banner ad wrapper that also notifies ISdkClient's shared banner listeners.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;

class BannerAdWrapper extends AdWrapper {
    BannerAdWrapper(OnAdListener listener) {
        super(listener, ISdkClient.bannerAdListeners);
    }
}
