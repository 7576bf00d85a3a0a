/*
 * Defines the hooks a channel implements: lifecycle calls, payment, subscription and several kinds
 * of ads, plus static lists of extra ad listeners shared across the process. The default pay and
 * subscription methods answer at once through onPayFailure with code -1, and the default ad loads
 * answer through onAdFailed, so a caller still gets a callback when nothing is offered. Load
 * checks report false, and show, hide and destroy do nothing. Exit falls back to the facade's own
 * dialog.
 */
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.myapp.sdkproxy.facade.SdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's side of the proxy. Every method has a default, so a channel overrides only what it
 * offers: without a channel there is no payment and no ad.
 */
public abstract class ISdkClient {

    /** Further listeners of each ad kind, told by the facade's ad wrappers too. */
    public static final List<OnAdListener> bannerAdListeners = new ArrayList<>();
    public static final List<OnAdListener> interstitialAdListeners = new ArrayList<>();
    public static final List<OnAdListener> rewardVideoAdListeners = new ArrayList<>();

    /**
     * The activity is not used. The listener is appended to the static list with no duplicate
     * check, so adding the same one twice makes it hear each event twice. This class offers no way
     * to remove one.
     */
    public static void addBannerAdListener(Activity activity, OnAdListener listener) {
        bannerAdListeners.add(listener);
    }

    public static void addInterstitialAdListener(Activity activity, OnAdListener listener) {
        interstitialAdListeners.add(listener);
    }

    public static void addRewardVideoAdListener(Activity activity, OnAdListener listener) {
        rewardVideoAdListeners.add(listener);
    }

    public void attachBaseContext(Application app, Context context) {
    }

    public void onCreate(Application app) {
    }

    public void init(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActive(Activity activity) {
    }

    /**
     * Defaults to true, so music stays on unless a channel turns it off.
     */
    public boolean isMusicEnable(Activity activity) {
        return true;
    }

    public void onMoreGame(Activity activity) {
    }

    public void logEvent(String event, String value) {
    }

    public void startFromGameCenter(Activity activity) {
    }

    public boolean isStartFromGameCenter() {
        return false;
    }

    /**
     * Without an override, the proxy's own dialog asks the user, and the listener gets the answer
     * from it.
     */
    public void onExit(Activity activity, OnExitListener listener) {
        SdkFacade.showExitDialog(activity, listener);
    }

    /**
     * The default keeps the point given; a channel can override this to return a different one.
     */
    public PayPoint getLocalizedPayPoint(PayPoint point) {
        return point;
    }

    /**
     * Fails at once on the caller's thread with code -1 and a fixed message, so the listener must
     * not be null.
     */
    public void pay(Activity activity, String appid, PayOrder order, OnPayListener listener) {
        listener.onPayFailure(-1, "暂未开通");
    }

    /**
     * Checked payment falls back to plain pay, so a channel that overrides only pay covers both.
     */
    public void check_pay(Activity activity, String appid, PayOrder order, OnPayListener listener) {
        pay(activity, appid, order, listener);
    }

    public void subscribe(Activity activity, String payPoint, PayOrder order, OnPayListener listener) {
        listener.onPayFailure(-1, "暂未开通");
    }

    public void unsubscribe(Activity activity, String payPoint, String orderName, OnPayListener listener) {
        listener.onPayFailure(-1, "暂未开通");
    }

    public void check_subscribe(Activity activity, String orderId, String pointName, OnPayListener listener) {
        listener.onPayFailure(-1, "暂未开通");
    }

    /**
     * The default load fails through the listener straight away, before returning.
     */
    public void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener) {
        listener.onAdFailed("暂未开通");
    }

    public boolean isBannerAdLoaded(Activity activity) {
        return false;
    }

    public void showBannerAd(Activity activity) {
    }

    /**
     * The position is dropped by default; a channel that places banners overrides this overload.
     */
    public void showBannerAd(Activity activity, AdPosition position) {
        showBannerAd(activity);
    }

    public void hideBannerAd(Activity activity) {
    }

    public void destroyBannerAd(Activity activity) {
    }

    public void loadInterstitialAd(Activity activity, OnAdListener listener) {
        listener.onAdFailed("暂未开通");
    }

    public boolean isInterstitialAdLoaded(Activity activity) {
        return false;
    }

    public void showInterstitialAd(Activity activity) {
    }

    public void destroyInterstitialAd(Activity activity) {
    }

    public void loadRewardVideoAd(Activity activity, OnAdListener listener) {
        listener.onAdFailed("暂未开通");
    }

    public boolean isRewardVideoAdLoaded(Activity activity) {
        return false;
    }

    public void showRewardVideoAd(Activity activity) {
    }

    public void destroyRewardVideoAd(Activity activity) {
    }

    public void loadFullScreenAd(Activity activity, OnAdListener listener) {
        listener.onAdFailed("暂未开通");
    }

    public boolean isFullScreenAdLoaded(Activity activity) {
        return false;
    }

    public void showFullScreenAd(Activity activity) {
    }

    public void destroyFullScreenAd(Activity activity) {
    }

    public void showFloatAd(Activity activity, int type) {
    }

    public void hideFloatAd(Activity activity) {
    }
}
