/*
 * Follows the app start and first launch under Robolectric. The application binds the facade with
 * the fallback client and config. The splash then goes through the protocol screen and the
 * permission request before it starts the game activity or finishes. Robolectric starts no
 * activity on its own, so the helpers launch each requested screen and feed its result back to the
 * splash by hand.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cylaza.sdk.SdkClient;
import com.cylaza.sdk.SplashActivity;
import com.example.game.MainActivity;
import com.myapp.sdkproxy.app.FallbackSdkClient;
import com.myapp.sdkproxy.app.MyApplication;
import com.myapp.sdkproxy.app.ProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2: the app's start and the first launch. */
public class AppStartTest extends ProxyTest {

    @Test
    public void appStartPicksFallbackLoadsSettingsAndBindsFacade() {
        // The manifest's application is MyApplication; with no channel handed in, the facade holds
        // the fallback client and already answers config values, the package name and the app
        // name.
        assertTrue(app instanceof MyApplication);
        assertTrue(SdkFacade.sdkClient instanceof FallbackSdkClient);
        assertEquals("true", SdkFacade.getConfigValue(".", "help"));
        assertEquals("com.example.game", SdkFacade.getPackageName());
        assertEquals("示例游戏", SdkFacade.getAppName());
    }

    /** Launches the splash and agrees on the protocol screen; returns the splash. */
    private SplashActivity agreeOnProtocol() {
        // The channel is set before the splash is built.
        useChannel(new SdkClient());
        SplashActivity splash = launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash asks for the protocol screen for a result; the helper launches that intent
        // and, after the confirm click, hands the protocol's result code back.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        Activity protocol = launch(ProtocolActivity.class, request.intent);
        click(protocol, "btn_protocol_confirm");
        shadowOf(splash).receiveResult(request.intent, shadowOf(protocol).getResultCode(), null);
        return splash;
    }

    private static void answerPermissions(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The first requested permission must be READ_PHONE_STATE; the same result is then given
        // for two permissions.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result});
    }

    @Test
    public void firstLaunchGoesFromConsentAndPermissionThroughSplashAdToGame() {
        SplashActivity splash = agreeOnProtocol();
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionOpensAppSettingsAndGoesOnOnceGrantedThere() {
        SplashActivity splash = agreeOnProtocol();
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        // A denial sends the splash to the app's settings screen for a result.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The permissions are granted there and the screen returns a cancelled result, yet the
        // test still expects the game activity to start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeFinishesSplash() {
        // Without agreeing, a cancelled protocol result finishes the splash.
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adErrorOrNoAppIdGoesStraightOn() {
        // One config has an appid but an empty splash_posid, the other no appid; each run is still
        // expected to end at the game activity.
        for (String fee : new String[] {"{\"uc\":{\"appid\":\"1\",\"splash_posid\":\"\"}}", "{\"uc\":{}}"}) {
            SdkFacade.putConfig("config.ability.fee", fee);
            // Consent is cleared each round so the protocol screen comes back; the fee string
            // serves as the assertion message, naming the config that failed.
            SdkFacade.setAgreedState(app, false);
            SplashActivity splash = agreeOnProtocol();
            answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
            assertEquals(fee, MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
