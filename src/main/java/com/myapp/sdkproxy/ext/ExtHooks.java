/*
 * Static entry points for lifecycle, login, payment and event calls. Each one ignores its
 * arguments except for what goes into its log line.
 */
package com.myapp.sdkproxy.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.util.Logger;

/**
 * The hook point for add-on modules. None ships, so each hook only logs.
 */
public class ExtHooks {
    public static void init(Context context) {
        Logger.log("hook init");
    }

    public static void onCreate(Activity activity) {
        Logger.log("hook onCreate");
    }

    public static void onActivityAttached(Activity activity) {
        Logger.log("hook onActivityAttached");
    }

    public static void onStart() {
        Logger.log("hook onStart");
    }

    public static void onRestart() {
        Logger.log("hook onRestart");
    }

    public static void onResume(Activity activity) {
        Logger.log("hook onResume");
    }

    public static void onPause(Activity activity) {
        Logger.log("hook onPause");
    }

    public static void onStop() {
        Logger.log("hook onStop");
    }

    public static void onDestroy() {
        Logger.log("hook onDestroy");
    }

    public static void onActive(Activity activity) {
        Logger.log("hook onActive");
    }

    public static void onNewIntent(Intent intent) {
        Logger.log("hook onNewIntent");
    }

    /**
     * Only the request code is logged; the result code and data are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("hook onActivityResult " + requestCode);
    }

    public static void onLogin(Activity activity, String username) {
        Logger.log("hook onLogin");
    }

    /**
     * Only the point id reaches the log; the order is not read.
     */
    public static void onPay(Activity activity, String pointId, PayOrder order) {
        Logger.log("hook onPay " + pointId);
    }

    /**
     * The event name is logged, but its value is not.
     */
    public static void logEvent(String event, String value) {
        Logger.log("hook logEvent " + event);
    }
}
