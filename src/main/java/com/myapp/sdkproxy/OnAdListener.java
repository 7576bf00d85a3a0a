/*
 * Callbacks for one ad: loaded, opened, closed, failed, and reward granted.
 */
package com.myapp.sdkproxy;

public interface OnAdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailed(String msg);

    void onAdRewarded(String name, int amount);
}
