/*
 * Implements the ISdkClient hooks by forwarding each call to the static App, Pay and Ads helpers
 * in this package. The state lives in those classes, not in this instance. init and
 * onCreate(Activity) go to all three helpers in the order App, Pay, Ads; pause, resume and exit go
 * to App only; onDestroy goes to App, then Ads. Payment and ad calls pass their arguments through
 * unchanged, and the remaining hooks defer to the base class.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

public class SdkClient extends ISdkClient {

    /**
     * Application passed to the application-level onCreate; held statically beside the
     * activity-based state in App and Pay.
     */
    private static Application  _app;

    public SdkClient() {
        super();
    }

    @Override
    public void onCreate(final Application app) {
        // This application-level overload only stores the reference; SDK setup waits for
        // onCreate(Activity).
        _app = app;
    }

    @Override
    public void attachBaseContext(final Application app, final Context context) {

    }

    /**
     * refer App.init
     */
    @Override
    public void init(final Activity activity) {
        // App.init and Pay.init run before the activity's onCreate work, so the "provider" config
        // value is already set when pay is first called.
        App.init(activity);
        Pay.init(activity);
        Ads.init(activity);
    }

    @Override
    public void onCreate(final Activity activity) {
        // App goes first: it registers the SDK receiver, starts init and schedules login. Pay then
        // stores the activity and handler it keeps.
        App.onCreate(activity);
        Pay.onCreate(activity);
        Ads.onCreate(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        // Only App receives pause and resume; Pay and Ads are not told.
        App.onPause(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        App.onResume(activity);
    }

    @Override
    public void onDestroy() {
        // Takes no activity, so App falls back to the activity saved in its onCreate before Ads is
        // torn down.
        App.onDestroy();
        Ads.onDestroy();
    }

    @Override
    public void onStop() {
        // Stop, restart, new intents and activity results are left to the base class.
        super.onStop();

    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActive(final Activity activity) {
        // Activation, the music setting and the more-games hook use the base behaviour unchanged.
        super.onActive(activity);

    }

    @Override
    public boolean isMusicEnable(final Activity activity) {
        return super.isMusicEnable(activity);
    }

    @Override
    public void onMoreGame(final Activity activity) {
        super.onMoreGame(activity);

    }

    /**
     * refer App.onExit
     */
    @Override
    public void onExit(final Activity activity, final OnExitListener listener) {
        // The listener is called later from App's SDK exit handlers, not from this call.
        App.onExit(activity, listener);
    }

    /**
     * refer Pay.pay
     */
    @Override
    public void pay(final Activity activity, final String appid, final PayOrder order, final OnPayListener listener) {
        // Pay checks the provider config value and may fail at once through the listener, before
        // any SDK call.
        Pay.pay(activity, appid, order, listener);
    }

    /**
     * refer Pay.check_pay
     */
    @Override
    public void check_pay(final Activity activity, final String appid, final PayOrder order, final OnPayListener listener) {
        // Settles any pending order left by an earlier pay in the "uc_pay" preferences, then pays.
        Pay.check_pay(activity, appid, order, listener);
    }

    /**
     * refer Ads.loadBannerAd
     */
    @Override
    public void loadBannerAd(final Activity activity, final AdPosition position, final OnAdListener listener) {
        // Banner calls pass the position and listener through to Ads unchanged.
        Ads.loadBannerAd(activity, position, listener);
    }

    /**
     * refer Ads.isBannerAdLoaded
     */
    @Override
    public boolean isBannerAdLoaded(final Activity activity) {
        return Ads.isBannerAdLoaded(activity);
    }

    /**
     * refer Ads.showBannerAd
     */
    @Override
    public void showBannerAd(final Activity activity) {
        Ads.showBannerAd(activity);
    }

    /**
     * refer Ads.hideBannerAd
     */
    @Override
    public void hideBannerAd(final Activity activity) {
        Ads.hideBannerAd(activity);
    }

    /**
     * refer Ads.destroyBannerAd
     */
    @Override
    public void destroyBannerAd(final Activity activity) {
        Ads.destroyBannerAd(activity);
    }

    /**
     * refer Ads.loadInterstitialAd
     */
    @Override
    public void loadInterstitialAd(final Activity activity, final OnAdListener listener) {
        // Interstitial calls pass the listener through to Ads unchanged.
        Ads.loadInterstitialAd(activity, listener);
    }

    /**
     * refer Ads.isInterstitialAdLoaded
     */
    @Override
    public boolean isInterstitialAdLoaded(final Activity activity) {
        return Ads.isInterstitialAdLoaded(activity);
    }

    /**
     * refer Ads.showInterstitialAd
     */
    @Override
    public void showInterstitialAd(final Activity activity) {
        Ads.showInterstitialAd(activity);
    }

    /**
     * refer Ads.destroyInterstitialAd
     */
    @Override
    public void destroyInterstitialAd(final Activity activity) {
        Ads.destroyInterstitialAd(activity);
    }

    /**
     * refer Ads.loadRewardVideoAd
     */
    @Override
    public void loadRewardVideoAd(final Activity activity, final OnAdListener listener) {
        // Reward-video calls pass the listener through to Ads unchanged.
        Ads.loadRewardVideoAd(activity, listener);
    }

    /**
     * refer Ads.isRewardVideoAdLoaded
     */
    @Override
    public boolean isRewardVideoAdLoaded(final Activity activity) {
        return Ads.isRewardVideoAdLoaded(activity);
    }

    /**
     * refer Ads.showRewardVideoAd
     */
    @Override
    public void showRewardVideoAd(final Activity activity) {
        Ads.showRewardVideoAd(activity);
    }

    /**
     * refer Ads.destroyRewardVideoAd
     */
    @Override
    public void destroyRewardVideoAd(final Activity activity) {
        Ads.destroyRewardVideoAd(activity);
    }

}
