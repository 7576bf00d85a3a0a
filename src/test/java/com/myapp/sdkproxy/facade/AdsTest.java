/*
 * Drives the facade's ad calls against the real channel client or a Mockito spy of the fallback
 * client. It checks what listeners hear, which channel calls are made, and how readiness depends
 * on channel id, config and time since the last show. Tests that start the game idle the main
 * looper so posted ad work runs; the others use a plain activity.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.app.FallbackSdkClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10 to 13: banner, interstitial, reward video, fullscreen and float ads. */
public class AdsTest extends ProxyTest {
    /**
     * A fresh Robolectric activity per test instance, for tests that never start the game and only
     * need an Activity argument.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerLoadsHiddenShowsHidesAndReloadsAfterClose() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        SdkFacade.loadBannerAd(game, AdPosition.BOTTOM, adListener());
        idle();
        assertTrue(SdkFacade.isBannerAdReady(game));
        View banner = view(game, "banner_container");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Loading attaches the container at bottom centre but keeps it gone until a show.
        assertEquals(View.GONE, banner.getVisibility());
        SdkFacade.showBannerAd(game, AdPosition.BOTTOM);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        SdkFacade.hideBannerAd(game);
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // After destroy, a default show right away finds nothing to show; once 3000 ms of looper
        // time pass, the reload has finished and the same container becomes visible.
        SdkFacade.destroyBannerAd(game);
        idle();
        SdkFacade.showDefaultBannerAd(game);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        idleFor(3000);
        SdkFacade.showDefaultBannerAd(game);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialOpensClosesReloadsAndWaitsOutTheInterval() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        SdkFacade.loadInterstitialAd(game, adListener());
        idle();
        assertTrue(SdkFacade.isInterstitialAdReady(game));
        SdkFacade.showInterstitialAd(game);
        // The listener hears open and close during the show call itself, with no idle in between.
        assertEquals("[loaded, opened, closed]", heard.toString());
        idleFor(3000);
        assertEquals("[loaded, opened, closed, loaded]", heard.toString());
        // A fresh load is heard after 3 s, yet readiness is expected to be false, with only about
        // 3 s gone since the show.
        assertFalse(SdkFacade.isInterstitialAdReady(game));
    }

    @Test
    public void rewardVideoRewardsOnCompletionThenReloads() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        SdkFacade.loadRewardVideoAd(game, adListener());
        idle();
        assertTrue(SdkFacade.isRewardVideoAdReady(game));
        SdkFacade.showRewardVideoAd(game);
        assertEquals("[loaded, rewarded, closed]", heard.toString());
        // Readiness drops as soon as the video is shown and comes back only with the reload.
        assertFalse(SdkFacade.isRewardVideoAdReady(game));
        idleFor(3000);
        assertEquals("[loaded, rewarded, closed, loaded]", heard.toString());
    }

    @Test
    public void interstitialIntervalDependsOnChannelAndConfig() throws Exception {
        ISdkClient client = spy(new FallbackSdkClient(app));
        // Stubbing loaded to true leaves only channel id, config and timing to decide readiness.
        doReturn(true).when(client).isInterstitialAdLoaded(any());
        doReturn(true).when(client).isFullScreenAdLoaded(any());
        SdkFacade.setSdkClient(client);
        // Both last-show times are put 5000 ms in the past, so interval 10 further down still
        // blocks the interstitial although 5 s have passed.
        SdkFacade.lastInterstitialTime = SdkFacade.lastFullScreenTime = System.currentTimeMillis() - 5000;
        // Channel "other" blocks the interstitial, "cy7" allows it but not the fullscreen ad, and
        // "cy" allows the fullscreen ad.
        SdkFacade.setChannelId("other");
        assertFalse(SdkFacade.isInterstitialAdReady(activity));
        SdkFacade.setChannelId("cy7");
        assertTrue(SdkFacade.isInterstitialAdReady(activity));
        assertFalse(SdkFacade.isFullScreenAdReady(activity));
        SdkFacade.setChannelId("cy");
        assertTrue(SdkFacade.isFullScreenAdReady(activity));
        SdkFacade.config.put("interval", 10);
        assertFalse(SdkFacade.isInterstitialAdReady(activity));
        // With interval 0, a delay of 3600 still blocks both kinds of ad.
        SdkFacade.config.put("interval", 0).put("delay", 3600);
        assertFalse(SdkFacade.isInterstitialAdReady(activity));
        assertFalse(SdkFacade.isFullScreenAdReady(activity));
    }

    @Test
    public void adStateAndDemoModeKeepAdsFromTheChannel() throws Exception {
        ISdkClient client = spy(new FallbackSdkClient(app));
        SdkFacade.setSdkClient(client);
        // ad_state 0 keeps the banner load from the channel, 1 lets the reward video through, and
        // demo mode y then keeps the interstitial away.
        SdkFacade.config.put("ad_state", new JSONObject().put("banner", 0).put("reward_video", 1));
        SdkFacade.loadBannerAd(activity, AdPosition.TOP, adListener());
        SdkFacade.loadRewardVideoAd(activity, adListener());
        SdkFacade.putConfig("demo", "y");
        SdkFacade.loadInterstitialAd(activity, adListener());
        verify(client, never()).loadBannerAd(any(), any(), any());
        verify(client).loadRewardVideoAd(any(), any());
        verify(client, never()).loadInterstitialAd(any(), any());
        // Splash has no ad_state entry yet counts as enabled, and demo mode leaves reward video
        // enabled.
        assertTrue(SdkFacade.isRewardVideoEnabled() && SdkFacade.isSplashEnabled() && !SdkFacade.isBannerEnabled());
    }

    @Test
    public void rewardVideoShowsAtMostOnceInThreeSeconds() {
        ISdkClient client = spy(new FallbackSdkClient(app));
        doReturn(true).when(client).isRewardVideoAdLoaded(any());
        SdkFacade.setSdkClient(client);
        // The second show comes straight after the first, inside three seconds, so the channel is
        // asked only once.
        SdkFacade.showRewardVideoAd(activity);
        SdkFacade.showRewardVideoAd(activity);
        verify(client, times(1)).showRewardVideoAd(activity);
    }

    @Test
    public void fullscreenFloatAndExtraListenersGoThroughTheChannel() {
        ISdkClient client = spy(new FallbackSdkClient(app));
        SdkFacade.setSdkClient(client);
        // The listener added on its own and the one passed to the load both hear the fallback's
        // failure; the full-screen load's null listener adds nothing, which gives the two entries.
        SdkFacade.addBannerAdListener(activity, adListener());
        SdkFacade.loadBannerAd(activity, AdPosition.TOP, adListener());
        SdkFacade.loadFullScreenAd(activity, null);
        SdkFacade.showFloatAd(activity, 1);
        SdkFacade.hideFloatAd(activity);
        assertEquals("[failed 暂未开通, failed 暂未开通]", heard.toString());
        verify(client).loadFullScreenAd(any(), any());
        verify(client).showFloatAd(activity, 1);
        verify(client).hideFloatAd(activity);
    }
}
