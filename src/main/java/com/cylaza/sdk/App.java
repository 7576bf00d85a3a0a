/*
 * Connects the host game's activity to UCGameSdk. onCreate registers one event receiver,
 * initialises the SDK with a game id read from the "config.ability.fee" JSON, and queues a login 3
 * seconds later. Login and SDK init race through two shared static flags: login puts itself off by
 * setting retryLogin while initSucc is false, and the init-success handler runs it again. The same
 * receiver passes exit results to the listener stored by onExit, and pay results to Pay's public
 * listener after Pay.afterPay clears the pending-order record. Most other lifecycle hooks here
 * have empty bodies.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.facade.SdkFacade;

import org.json.JSONObject;

public class App {

    private static final String             TAG = "App";
    /**
     * Set only by onCreate. The receiver, the dialog and onDestroy() have no activity of their own
     * and read this field, so onCreate must run before any SDK event arrives.
     */
    private static Activity                 _activity;
    /**
     * Bound to the activity's main looper, so the delayed login runs on the UI thread.
     */
    private static Handler                  _handler;
    /**
     * Stored by onExit and read by the two exit handlers. Until onExit has run it is null and exit
     * events are ignored.
     */
    private static OnExitListener           _listener;
    /**
     * True when a login was attempted before init succeeded; the init-success handler checks it to
     * run login again.
     */
    private static boolean                  retryLogin;
    /**
     * Set only by the init-success event and never reset, so every later login call gets past the
     * guard in login.
     */
    private static boolean                  initSucc;

    public static void init(final Activity activity) {

    }

    public static void onCreate(final Activity activity) {

        _activity      = activity;
        _handler       = new Handler(activity.getMainLooper());

        // The receiver is registered ahead of initSdk, so its handlers are in place before any
        // init result can be delivered.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        try {
            // getJSONObject throws when the "uc" object is missing. The outer catch then skips
            // both initSdk and the scheduled login.
            JSONObject json = new JSONObject(SdkFacade.getConfigValue(".", "config.ability.fee")).getJSONObject("uc");
            ParamInfo gameParamInfo = new ParamInfo();
            // The "" default makes parseInt throw NumberFormatException when gameId is absent or
            // not numeric. That failure also lands in the outer catch.
            gameParamInfo.setGameId(Integer.parseInt(json.optString("gameId", "")));
            // The SDK orientation follows the activity's current configuration; a null context
            // counts as portrait.
            gameParamInfo.setOrientation(isLandscape(activity) ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            try {
                UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }

            // After 3000 ms login either calls the SDK or, if init has not succeeded yet, only
            // marks retryLogin for the init-success handler.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(activity);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in only after init success. Otherwise it arms retryLogin and returns, which lets the
     * delayed call, the init handler and the dialog button all call it at any time.
     */
    private static void login(final Activity activity)  {
        if (!initSucc) {
            retryLogin = true;
            return;
        }
        // Cleared before the SDK call, so a later init-success event does not start a second
        // login.
        retryLogin = false;
        try {
            final SDKParams sdkParams = new SDKParams();
            UCGameSdk.defaultSdk().login(activity, sdkParams);
        } catch (AliNotInitException e) {
            // A not-initialised failure re-arms the retry for the next init-success event.
            // AliLackActivityException is swallowed with no retry.
            retryLogin = true;
        } catch (AliLackActivityException e) {
        }
    }

    private static SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.e(TAG, "初始化成功");

            // Set before retryLogin is checked, so the replayed login passes its initSucc guard
            // instead of re-arming itself.
            initSucc = true;
            if (retryLogin) {
                login(_activity);
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String message) {
            Log.e(TAG, "初始化失败：" + message);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.e(TAG, "登录成功");
        }

        @Subscribe(event = 5)
        private void onLoginFailed(final String message) {
            Log.e(TAG, "登录失败：" + message);
        }

        @Subscribe(event = 15)
        private void onExit(String message) {
            if (_listener != null) {
                _listener.onExitConfirm();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String message) {
            if (_listener != null) {
                _listener.onExitCancel();
            }
        }

        /**
         * 支付回调
         */
        @Subscribe(event = 7)
        private void onPaySucc(Bundle bundle) {
            // Writes "result" = "00" into the bundle the SDK delivered. Then the pending-order
            // record and Pay's isPaying flag are cleared before the listener hears of success.
            bundle.putString("result", "00");
            Pay.afterPay(_activity);
            if (Pay._listener != null) {
                Pay._listener.onPaySuccess();
            }
        }

        /**
         * 支付回调
         */
        @Subscribe(event = 8)
        private void onPayFailed(String message) {
            // Clears the pending-order record as success does, then reports failure with code -1
            // and the SDK's message.
            Pay.afterPay(_activity);
            if (Pay._listener != null) {
                Pay._listener.onPayFailure(-1, message);
            }
        }

    };

    protected static boolean isLandscape(Context context) {
        // A null context counts as portrait.
        if (context == null) {
            return false;
        }
        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void onStart() {

    }

    public static void onRestart() {

    }

    public static void onResume(final Activity activity) {

    }

    public static void onPause(final Activity activity) {

    }

    public static void onStop() {

    }

    public static void onDestroy() {
        // The no-argument overload uses the activity saved by onCreate.
        onDestroy(_activity);

    }

    public static void onDestroy(final Activity activity) {

    }

    public static void onNewIntent(final Intent intent) {

    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    public static void onExit(final Activity activity, final OnExitListener listener) {
        // The work runs on the UI thread. The listener is stored before exit is called, so the
        // exit handlers find it when the SDK answers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _listener = listener;
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops a second dialog from stacking. Only the positive button clears it, and
     * setCancelable(false) leaves that button as the only way to close the dialog.
     */
    private static boolean isAlertDialogShowing = false;
    private static void showAlertDialog(String title, String message, final boolean relogin) {
        if (isAlertDialogShowing) return;
        isAlertDialogShowing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAlertDialogShowing = false;
                if (relogin) {
                    Log.e(TAG, "强制用户下线");
                    // With relogin true the button calls login, which still honours the initSucc
                    // guard.
                    login(_activity);
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reads the label resource id from the package's ApplicationInfo. When the label is not a
     * resource, labelRes is 0, getString throws, and null is returned. Pay uses the result as
     * "app_name"; the splash screen shows it.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the application icon's resource id, or 0 when the package lookup fails.
     */
    public static synchronized int getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
