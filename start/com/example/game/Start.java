/*
 * Runs the app's first launch under Robolectric as a person would step through it. The steps are
 * the launcher activity, the protocol screen it starts for a result, the permission request that
 * follows, and then the game. Between steps the splash's shadow is given what the system would
 * supply: the protocol result and a granted permission answer. The main looper is idled so queued
 * work runs. show prints each screen's visible texts and writes its drawn decor view to a PNG.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.facade.SdkFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: Android's start (the manifest's MyApplication, then the
 * launcher activity) and a first launch as a person sees it. Each screen's texts are printed and
 * a screenshot of it is saved under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void firstLaunch() throws Exception {
        ShadowLog.stream = System.out;
        // On a device MyApplication finds SdkClient by scanning the app's dex files; Robolectric
        // loads classes from jars, where the scan finds nothing, so this does the scan's part.
        Application app = RuntimeEnvironment.getApplication();
        SdkClient client = new SdkClient();
        client.attachBaseContext(app, app.getBaseContext());
        client.onCreate(app);
        // Installs the client in the facade before any activity is launched.
        SdkFacade.setSdkClient(client);

        // The package manager resolves the manifest's launcher, the same entry a home-screen tap
        // uses.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launcher);
        show("splash", splash);

        ShadowActivity shadowSplash = shadowOf(splash);
        // The splash started the protocol screen for a result, and the request is kept so that
        // result can be handed back.
        ShadowActivity.IntentForResult protocolRequest = shadowSplash.getNextStartedActivityForResult();
        Activity protocol = launch(protocolRequest.intent);
        show("protocol", protocol);
        System.out.println("> taps 确定");
        click(protocol, "btn_protocol_confirm");
        // Robolectric does not route results, so the protocol's result code is returned to the
        // splash by hand, with no result intent.
        shadowSplash.receiveResult(protocolRequest.intent, shadowOf(protocol).getResultCode(), null);

        // The splash's latest permission request is granted in full. The app shadow gets the
        // permissions, and the splash gets a result array of the same length filled with
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
        System.out.println("> permission request: " + String.join(", ", request.requestedPermissions) + "; grants it");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();

        // The game intent that the splash started after the grant is launched. Three seconds of
        // looper time then pass so delayed work runs before the screenshot.
        Activity game = launch(shadowSplash.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("game", game);
    }

    private static Activity launch(Intent intent) throws Exception {
        // Loads the target class by the name in the intent's component, so screens start without
        // naming their types. asSubclass throws ClassCastException for a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task currently due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, String id) {
        // Looks the view up by its id resource name in the activity's own package, then idles so
        // the click's queued work runs.
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        idle();
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")" + texts);
        // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // Creates target/start, relative to the working directory, when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped along with its whole subtree, so texts on a hidden
        // panel are not printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out, and each other text goes on its own indented line under the
        // header.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n   ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
