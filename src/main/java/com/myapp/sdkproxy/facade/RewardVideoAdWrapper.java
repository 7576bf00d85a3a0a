/*
 * Reward video ad wrapper that also notifies ISdkClient's shared reward video listeners.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;

class RewardVideoAdWrapper extends AdWrapper {
    RewardVideoAdWrapper(OnAdListener listener) {
        super(listener, ISdkClient.rewardVideoAdListeners);
    }
}
