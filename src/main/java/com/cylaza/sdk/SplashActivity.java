/*
 * Shows a launch screen with the app's icon and name, asks the user to accept the protocol, and
 * requests runtime permissions on Android 6.0 and later. It then shows an NGASDK splash ad before
 * starting the game's main activity, whose class name comes from the "g_class_name" string
 * resource. Views and resources are looked up by name through getIdentifier, so they must exist in
 * the host package. The ad ids come from the "uc" object of the "config.ability.fee" JSON. The
 * canCloseAd flag makes the activity leave only when it is in the foreground and done with the ad;
 * an ad failure, an init failure or an empty appId goes straight to the main activity.
 */
package com.cylaza.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.myapp.sdkproxy.facade.SdkFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Splash
 */
public class SplashActivity extends Activity {
   
    protected static final String TAG = "SplashActivity";
    
    private NGAWelcomeProperties properties;
    private String appId;

    private String splashId;

    private RelativeLayout rootView;

    private ImageView splashHolder;

    /**
     * closeAd leaves only when this is true; otherwise it just sets it. The first of two events
     * arms the flag and the second one leaves. For example, an ad closed while the activity is
     * paused only arms it, and the next onResume starts the main activity.
     */
    private boolean canCloseAd = false;
    
    private String mainActivityName;

    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 for a missing name, so the layout and the ids used below must be
        // present in the host package.
        setContentView(getResources().getIdentifier("_activity_splash", "layout", getPackageName()));
        
        container = findViewById(getResources().getIdentifier("splash_container", "id", getPackageName()));
        splashHolder = findViewById(getResources().getIdentifier("splash_holder", "id", getPackageName()));

        ImageView iv = findViewById(getResources().getIdentifier("tv_game_icon", "id", getPackageName()));
        TextView tv = findViewById(getResources().getIdentifier("tv_game_name", "id", getPackageName()));
        // App.getAppIcon returns 0 when the package lookup fails, and App.getAppName can return
        // null.
        iv.setImageResource(App.getAppIcon(this));
        tv.setText(App.getAppName(this));
        
        // The resource must exist: getString on id 0 throws here, outside any catch.
        mainActivityName = getString(getResources().getIdentifier("g_class_name", "string", getPackageName()));

        try {
            JSONObject json = new JSONObject(SdkFacade.getConfigValue(".", "config.ability.fee"));
            // getJSONObject throws when "uc" is missing. That case reaches the catch and leaves
            // appId null, and initAdSdk then skips the ad.
            if (json.getJSONObject("uc") != null) {
                JSONObject jsonObject = json.getJSONObject("uc");
                appId = jsonObject.optString("appid", "");
                splashId = jsonObject.optString("splash_posid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkProtocol();
    }

    private final static int CHECK_PROTOCOL_REQUEST_CODE = 10002;
    private final static int PERMISSION_REQUEST_CODE = 1024;
    
    private void checkProtocol() {
        // The "protocol" value is written before the protocol screen is shown. The answer comes
        // back in onActivityResult under CHECK_PROTOCOL_REQUEST_CODE.
        SdkFacade.putConfig("protocol", "true");
        SdkFacade.showProtocol(this, CHECK_PROTOCOL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHECK_PROTOCOL_REQUEST_CODE) {
            // Only RESULT_OK continues. Any other result finishes the splash without starting the
            // main activity.
            if (resultCode == Activity.RESULT_OK) {
                init();
            } else {
                finish();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            // Returning from the system settings screen reruns init, which checks the permissions
            // again. The user stays on this screen until they are granted.
            init();
        }
    }

    private void init() {
        // Runtime permission checks apply only from Android 6.0 (API 23); older versions go
        // straight to ad SDK init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            initAdSdk();
        }
    }

    public void showAd(final Activity activity) {
        // The ad is rendered into container, and the shared listener drives what happens next.
        properties = new NGAWelcomeProperties(activity, appId, splashId, container);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * 广告关闭之后的操作
     */
    protected void closeAd() {
        if (canCloseAd) {
            startMainActivity();
            finish();
        } else {
            canCloseAd = true;
        }
    }

    /**
     * 跳转主Activity
     */
    protected void startMainActivity() {
        try {
            // The class is resolved from the configured name. If it is not found the error is only
            // logged, and callers still finish this activity.
            Intent mainIntent = new Intent(this, Class.forName(mainActivityName));
            startActivity(mainIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告监听器
     */
    NGAWelcomeListener mAdListener = new NGAWelcomeListener() {
        @Override
        public void onErrorAd(int errorCode, String message) {
            Log.e(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
            // Armed first, so closeAd leaves at once whatever the pause state.
            canCloseAd = true;
            closeAd();
        }

        @Override
        public void onShowAd() {
            // The placeholder image is hidden once the ad is visible.
            splashHolder.setVisibility(View.INVISIBLE);
            Log.e(TAG, "onShowAd");
        }

        @Override
        public void onClickAd() {
            Log.e(TAG, "onClickAd");
        }

        @Override
        public void onCloseAd() {
            Log.e(TAG, "onCloseAd");
            closeAd();
        }

        @Override
        public void onTimeTickAd(long timeLeft) {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            Log.e(TAG, "onReadyAd");
        }

        @Override
        public void onRequestAd() {
            Log.e(TAG, "onRequestAd");
        }
    };

    /**
     * 在调用SDK的loadAd方法之前先初始化SDK
     */
    private void initAdSdk() {
        if (!TextUtils.isEmpty(appId)) {
            initSdk(this, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    showAd(SplashActivity.this);
                }

                @Override
                public void fail(Throwable e) {
                    e.printStackTrace();
                    canCloseAd = true;
                    closeAd();
                }
            });
        } else {
            canCloseAd = true;
            closeAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disarmed while in the background, so an ad close in that state only arms the flag and
        // onResume performs the exit.
        canCloseAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True here only if an ad close or failure arrived while paused. The activity then leaves
        // as soon as it is visible again.
        if (canCloseAd) {
            startMainActivity();
            finish();
        }

        // Armed on every resume, so a later ad close while in the foreground leaves immediately.
        canCloseAd = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ------------------------------ permission begin, for android 6.0 -------------------------------------

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> permissionList = new ArrayList<>();

        // Only phone state and external storage write are checked; each missing one is added to
        // the request.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With nothing missing the ad SDK starts directly; otherwise the answer arrives in
        // onRequestPermissionsResult.
        if (permissionList.size() == 0) {
            initAdSdk();
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty grantResults array counts as all granted, because the loop finds no denial.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denial sends the user to app settings; on return the permissions are checked again.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            initAdSdk();
        } else {
            // Permission Denied
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The settings screen is started for a result with PERMISSION_REQUEST_CODE, so
            // onActivityResult reruns init when the user comes back.
            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        }
    }

    private void initSdk(Activity context, final NGASDK.InitCallback callback) {
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> map = new HashMap<>();
        // Only the appId read in onCreate is passed to the ad SDK init.
        map.put("appId", this.appId);
        ngasdk.init(context, map, callback);
    }
}
