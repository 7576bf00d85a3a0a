/*
 * Checks SdkFacade's settings lookups, app and device info, the pay points read from the settings
 * file, the screen helpers and lifecycle forwarding. Values set with putConfig or the setters stay
 * for the rest of a test and change what later calls answer, such as the launcher name and demo
 * mode. The lifecycle test spies on a real SdkClient installed through the inherited useChannel
 * helper. It runs the game activity through its lifecycle and verifies each call that reaches the
 * client.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.PayPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 18, 20 and 21: settings and info, screen helpers, lifecycle. */
public class SettingsTest extends ProxyTest {

    @Test
    public void configValuesAndModes() {
        // An absent key gives null.
        assertNull(SdkFacade.getConfigValue(".", "absent"));
        // mtz_type IAA selects IAA mode and rules out IAP, and pid 100000 makes isKpayChannel
        // true. Demo mode stays off until the demo key is set to Y.
        SdkFacade.putConfig("mtz_type", "IAA");
        SdkFacade.putConfig("pid", "100000");
        assertTrue(SdkFacade.isIaaMode());
        assertFalse(SdkFacade.isIapMode());
        assertTrue(SdkFacade.isKpayChannel());
        assertFalse(SdkFacade.isDemoMode());
        SdkFacade.putConfig("demo", "Y");
        assertTrue(SdkFacade.isDemoMode());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        // The version name and code are 1.0 and 1 for the test app.
        assertEquals("1.0 1", SdkFacade.getVersionName() + " " + SdkFacade.getVersionCode());
        assertEquals(app.getApplicationInfo().icon, SdkFacade.getAppResourceId());
        assertNotEquals(0, SdkFacade.getAppResourceId());
        SdkFacade.setAppId("app-1");
        SdkFacade.setChannelId("ch-1");
        assertEquals("app-1 ch-1", SdkFacade.getAppId() + " " + SdkFacade.getChannelId());
        // readChannelId answers 3003 regardless of the ch-1 set through setChannelId, while
        // getHostInfo reports ch-1 as chid.
        assertEquals("3003", SdkFacade.readChannelId());
        assertEquals("ch-1", new JSONObject(SdkFacade.getHostInfo()).getString("chid"));
        // With no IMEI read yet, the device id equals the Android id.
        assertEquals(SdkFacade.getAndroidId(), SdkFacade.getDeviceId());
        assertEquals("com.example.game.MainActivity", SdkFacade.getLauncherActivityName(app));
        // A launcher config value replaces the manifest's launcher activity name.
        SdkFacade.putConfig("launcher", "com.example.game.Other");
        assertEquals("com.example.game.Other", SdkFacade.getLauncherActivityName(app));
        // getResourceId expects the R. prefix; the same name without it gives 0.
        assertNotEquals(0, SdkFacade.getResourceId(app, "R.layout._activity_splash"));
        assertEquals(0, SdkFacade.getResourceId(app, "layout._activity_splash"));
    }

    @Test
    public void phoneIdsAreReadOnceReadPhoneStateIsGranted() {
        // The shadow telephony service is given an IMEI, and the facade reads it only after a
        // granted READ_PHONE_STATE result.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        // A denied result leaves the IMEI null. The second, granted result is reported after the
        // permission has really been granted on the app shadow.
        SdkFacade.onRequestPermissionsResult(1, permission, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(SdkFacade.getImei());
        shadowOf(app).grantPermissions(permission);
        SdkFacade.onRequestPermissionsResult(1, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", SdkFacade.getImei());
        // Once read, the IMEI replaces the Android id as the device id.
        assertEquals("860000000000001", SdkFacade.getDeviceId());
    }

    @Test
    public void payPointsAndSdkConfigComeFromTheSettingsFile() throws Exception {
        // The settings file holds two pay points; the second has code 1002 and price 3000.
        PayPoint[] points = SdkFacade.getPayPoints();
        assertEquals(2, points.length);
        assertEquals("1002 300钻石 3000 获得300钻石", points[1].getCode() + " " + points[1].getName() + " " + points[1].getPrice() + " " + points[1].getDesc());
        // Unknown codes, including a single dot, find no pay point.
        assertNull(SdkFacade.findPayPoint("none"));
        assertNull(SdkFacade.findPayPoint("."));
        // getSdkConfig follows a dotted path into the settings JSON, here down to the uc entry;
        // the key help gives null.
        assertEquals("100001", SdkFacade.getSdkConfig("config.ability.fee").getJSONObject("uc").getString("gameId"));
        assertNull(SdkFacade.getSdkConfig("help"));
    }

    @Test
    public void screenHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Robolectric activity reports no notch.
        assertFalse(SdkFacade.hasNotch(activity));
        SdkFacade.hideSystemUi(activity);
        // hideSystemUi must leave the decor view's system UI flags at exactly 5894, so any change
        // to the flags it sets fails here.
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertFalse(SdkFacade.isLandscape(app));
        // Adding the land qualifier flips isLandscape for the same app context.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(SdkFacade.isLandscape(app));
        // Fifty draws check that both random helpers include the lower bound and exclude the upper
        // one: the ints are 3 or 4, and the floats fall in [1, 2).
        for (int i = 0; i < 50; i++) {
            int n = SdkFacade.randomInt(3, 5);
            float f = SdkFacade.randomFloat(1f, 2f);
            assertTrue(n >= 3 && n < 5 && f >= 1f && f < 2f);
        }
    }

    @Test
    public void lifecycleAndClientCallsReachTheChannel() throws Exception {
        // The spy keeps SdkClient's real behavior while recording each call that reaches it.
        SdkClient client = useChannel(spy(new SdkClient()));
        // setup drives create, start and resume on the game activity, which produces the onCreate
        // and onResume verified below.
        ActivityController<com.example.game.MainActivity> game = Robolectric.buildActivity(com.example.game.MainActivity.class).setup();
        Intent intent = new Intent();
        SdkFacade.onAppStart();
        SdkFacade.onAppRestart();
        SdkFacade.onActive(game.get());
        SdkFacade.onNewIntent(intent);
        SdkFacade.startFromGameCenter(game.get());
        SdkFacade.showMoreGame(game.get());
        assertFalse(SdkFacade.isLaunchedFromGameCenter());
        assertTrue(SdkFacade.isMusicEnabled(game.get()));
        SdkFacade.onAppStop();
        // Each verify expects exactly one call. The facade calls and the activity's pause, stop
        // and destroy must together reach the client once per method.
        game.pause().stop().destroy();
        verify(client).onCreate(game.get());
        verify(client).onResume(game.get());
        verify(client).onStart();
        verify(client).onRestart();
        verify(client).onActive(game.get());
        verify(client).onNewIntent(intent);
        verify(client).startFromGameCenter(game.get());
        verify(client).onMoreGame(game.get());
        verify(client).onStop();
        verify(client).onPause(game.get());
        verify(client).onDestroy();
    }
}
