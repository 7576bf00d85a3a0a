/*
 * Starts UCGameSdk payments and keeps a small pending-order record in the private "uc_pay"
 * SharedPreferences. init writes the "provider" config value that pay requires. pay stores the
 * caller's appid under "payId" and the order id under "reqId", then hands the order to the SDK.
 * App's pay-result handlers call afterPay to delete both keys, then report to the public
 * _listener. check_pay discards a leftover record before paying again, and IsPaying reports
 * whether a record is open according to the in-memory flag.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.facade.SdkFacade;

import java.text.DecimalFormat;

public class Pay {

    private static final String             TAG             = "Pay";
    private static Activity                 _activity;
    private static Handler                  _handler;
    /**
     * Public so App's pay-result handlers can report to it. Each pay call replaces it.
     */
    public static OnPayListener             _listener;
    private static PayOrder                 _order;
    private static boolean                  running;
    /**
     * True between startPay and afterPay. It lives only in memory, while the preference keys
     * survive a restart.
     */
    private static boolean                  isPaying        = false;


    public static void init(final Activity activity) {
        try {
            // pay accepts only the "uc" provider written here. If init never ran, pay fails at
            // once with code -1.
            SdkFacade.putConfig("provider", "uc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreate(final Activity activity) {
        _activity      = activity;
        _handler       = new Handler(activity.getMainLooper());
    }

    public static void pay(final Activity activity, final String appid, final PayOrder order, final OnPayListener listener) {
        // Returns silently, without calling the listener.
        if (running) return;
        
        String provider = SdkFacade.getConfigValue(".", "provider");
        // The constant is compared first, so a null provider also ends in the failure callback.
        if (!"uc".equals(provider)) {
        	listener.onPayFailure(-1, "暂未开通");
            return;
        }

        // The appid argument is what gets stored as "payId".
        beforePay(activity, appid);
        _order = order;
        _listener = listener;
        SDKParams sdkParams = new SDKParams(); 
        //设置应用名称
        sdkParams.put("app_name", App.getAppName(activity));
        //设置商品名称
        sdkParams.put("product_name", order.getName());
        // The amount is in hundredths. For example, 650 becomes "6.50" and 5 becomes "0.05".
        sdkParams.put("order_amount", formatPrice(order.getAmount()));
        //设置支付完成回调地址
        sdkParams.put("notify_url", "");
        //attachInfo为透传信息
        sdkParams.put("attach_info", "");
        //设置游戏服务器内部订单号
        sdkParams.put("cp_order_id", order.getId());

        try {
            // The record and isPaying are set before the SDK call, so they are in place when the
            // result handler calls afterPay.
            startPay(activity, order.getId());
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "charge failed - Exception: " + e.toString() + "\n");
        }
    }

    private static void beforePay(final Activity activity, final String payId) {
        SharedPreferences pref = activity.getSharedPreferences("uc_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("payId", payId);
        // commit writes synchronously, so the record is on disk before the payment starts.
        editor.commit();
    }

    /**
     * Package-private so App's result handlers can call it. It removes both keys and clears
     * isPaying.
     */
    static void afterPay(final Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("uc_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("payId");
        editor.remove("reqId");
        editor.commit();
        isPaying = false;
    }

    private static void startPay(final Activity activity, final String reqId) {
        SharedPreferences pref = activity.getSharedPreferences("uc_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("reqId", reqId);
        editor.commit();
        isPaying = true;
    }

    public static void check_pay(final Activity activity, final String appid, final PayOrder order, final OnPayListener listener) {
        SharedPreferences pref = activity.getSharedPreferences("uc_pay", Context.MODE_PRIVATE);
        // Only "payId" decides whether a record is pending. Its reqId is logged and the record is
        // dropped, and no listener is told about that earlier order.
        if (pref.contains("payId")) {
            String reqId = pref.getString("reqId", "");
            Log.d(TAG, "settle pending order " + reqId);
            afterPay(activity);
        }
        pay(activity, appid, order, listener);
    }

    private static String formatPrice(int price) {
        // Converts to a float and formats with "#0.00": at least one integer digit and exactly two
        // decimals. For example, 1999 becomes "19.99".
        float dprice = (float)price / 100;
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(dprice);
    }
    
    public static boolean IsPaying() {
    	return isPaying;
    }
}
