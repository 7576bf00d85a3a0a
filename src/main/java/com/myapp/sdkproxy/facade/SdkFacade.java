/*
 * Static entry point through which a host app reaches a pluggable channel client (ISdkClient) for
 * payments, subscriptions, ads, exit and lifecycle events, alongside local config lookups and
 * event reporting. All state is static, and bindContext must run first, because it creates config,
 * appContext and sessionId, and many methods dereference them without checks. Payment calls
 * resolve a pay point from PropertyStore, build a PayOrder and hand it to the client with a
 * wrapper listener, while results are reported through sendPayResult into trackEvent and
 * EventReporter. Most ad calls pass demo-mode, per-type ad_state, launch-delay and
 * minimum-interval gates before reaching the client. Lifecycle callbacks are forwarded to ExtHooks
 * and then to the client.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnInitListener;
import com.myapp.sdkproxy.OnInputListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.SdkConfig;
import com.myapp.sdkproxy.app.AboutActivity;
import com.myapp.sdkproxy.app.InputActivity;
import com.myapp.sdkproxy.app.PrivacyActivity;
import com.myapp.sdkproxy.app.ProtocolActivity;
import com.myapp.sdkproxy.util.Logger;
import com.myapp.sdkproxy.util.Prefs;
import com.myapp.sdkproxy.ext.ExtHooks;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SdkFacade {
    // Resolves a name like "R.string.foo" to its resource id, or 0 if the name is malformed
    public static int getResourceId(Context context, String name) {
        // "R.string.foo" splits into R, string and foo, and becomes getIdentifier("foo", "string",
        // package); parts after the third are ignored, so "R.string.a.b" looks up "a".
        String[] parts = name.split("\\.");
        if (parts.length >= 3 && parts[0].equals("R")) {
            // getIdentifier itself returns 0 when no such resource exists, so a well-formed name
            // for a missing resource also yields 0.
            return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        }
        return 0;
    }
    /**
     * Null until setSdkClient is called; nearly every forwarding method checks it and silently
     * does nothing while it is unset, so callbacks passed in then are never invoked.
     */
    static ISdkClient sdkClient;
    /**
     * Created empty by the first bindContext; the ad gating helpers call has/optInt on it with no
     * null check, so any ad query before bindContext throws.
     */
    static JSONObject config;
    static Dialog dialog;
    /**
     * Listeners waiting for initialization; addInitListener keeps out nulls and entries already
     * present by equals.
     */
    static List<OnInitListener> initListeners = new ArrayList<>();
    /**
     * Time of the last init call that passed the one-minute throttle; starting at 0 lets the first
     * call through.
     */
    private static long lastInitTime = 0;
    /**
     * Only read by showMessage, which toasts when this exceeds 1.
     */
    static int retryCount = 0;
    /**
     * 32 hex characters (a random UUID with hyphens removed), created once per process in
     * bindContext and sent with every event passed to EventReporter.
     */
    protected static String sessionId;
    protected static Context appContext;
    private static ProgressDialog progressDialog;
    protected static OnInitListener initListener;
    /**
     * Holds the listener from the latest showInputDialog until onActivityResult delivers the text;
     * a second dialog replaces the first listener.
     */
    private static OnInputListener inputListener;
    protected static boolean initialized = false;
    /**
     * Bound to the main looper, so messages posted by sendToHandler are handled on the UI thread
     * whichever thread sends them.
     */
    private static Handler handler = new MainHandler(Looper.getMainLooper());
    /**
     * Makes bindContext one-shot: later calls with a different context are ignored.
     */
    private static boolean contextBound = false;
    /**
     * Calls the hidden SystemProperties.getInt(key, 0) by reflection; invoke receives the Class as
     * receiver, which a static method ignores. Each of the listed reflective failures prints a
     * trace and yields 0, so callers cannot tell a missing property from a real 0.
     */
    private static int getSystemPropertyInt(String key, Activity activity) {
        Class systemProperties;
        int value = 0;
        try {
            systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", new Class[] {String.class, Integer.TYPE});

            value = ((Integer) getInt.invoke(systemProperties, new Object[] {key, 0})).intValue();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            value = 0;

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            value = 0;

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            value = 0;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            value = 0;

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }
    /**
     * A notch is reported only when the vendor property reads exactly 1; an absent or unreadable
     * property reads 0 and gives false.
     */
    private static boolean hasXiaomiNotch(Activity activity) {
        return getSystemPropertyInt("ro.miui.notch", activity) == 1;
    }
    /**
     * Loads a vendor utility class through the activity's class loader; on devices without it the
     * class load throws and the catch returns false.
     */
    private static boolean hasHuaweiNotch(Activity activity) {
        try {
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return ((Boolean) get.invoke(HwNotchSizeUtil)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Uses a vendor feature flag through PackageManager, so no reflection or exception handling is
     * needed.
     */
    private static boolean hasOppoNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    /**
     * Looks up a vendor class with Class.forName; any failure, including a missing class on other
     * devices, prints a trace and returns false.
     */
    private static boolean hasVivoNotch(Activity activity) {
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", new Class[] {Integer.TYPE});
            return ((Boolean) method.invoke(FtFeature, new Object[] {Integer.valueOf(32)})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Seeded once at class load and shared by randomFloat and randomInt.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Captured when the class loads, not when init runs, so the "delay" window counts from the
     * first use of SdkFacade.
     */
    private static long launchTime = System.currentTimeMillis();
    /**
     * Last show times for interstitial and full-screen ads; starting at 0 means the first interval
     * check always passes.
     */
    static long lastInterstitialTime = 0L;
    static long lastFullScreenTime = 0L;
    /**
     * Set when a reward video is shown; showRewardVideoAd and isRewardVideoAdReady both require
     * more than 3000 ms since this value.
     */
    private static long lastRewardVideoTime = 0L;
    /**
     * Set by init and setCurrentActivity; showMessage toasts on it, so it must be set before that
     * runs.
     */
    protected static Activity activity;

    public static void setSdkClient(ISdkClient sdkClient) {
        SdkFacade.sdkClient = sdkClient;
    }

    /**
     * Only the first call does anything: it stores the context, creates the session id and empty
     * config, then initializes PropertyStore before ExtHooks. Config-file lookups and event
     * reporting depend on this having run.
     */
    public static void bindContext(Context context) {
        if(!SdkFacade.contextBound) {
            contextBound = true;
            SdkFacade.appContext = context;
            SdkFacade.sessionId = UUID.randomUUID().toString().replace("-", "");
            SdkFacade.config = new JSONObject();
            PropertyStore.init(context);
            ExtHooks.init(context);
        }
    }
    public static void setCurrentActivity(Activity activity) {
        SdkFacade.activity = activity;
    }
    /**
     * Same as payByPoint with an empty product id, so an unknown point falls back to portcode as
     * the order code.
     */
    public static void pay(Activity activity, String portcode, OnPayListener onPayListener) {
        payByPoint(activity, portcode, "", onPayListener);
    }
    /**
     * Builds an order and routes it through the client's check_pay rather than pay. When
     * initialization has not completed it first calls initSdk, which may return at once because of
     * the one-minute throttle.
     */
    public static void payByPoint(final Activity activity, final String pointId, final String productId, final OnPayListener onPayListener) {
        if (!initialized)
            initSdk(activity);
        String provider = getProvider(activity);
        PayPoint point = findPayPoint(pointId);
        PayOrder order;
        // A known point supplies code, name, price and description; an unknown one gets the
        // product id (or the point id when the product id is empty), an empty name and price 0.
        if (point != null) {
            order = new PayOrder(point.getCode(), point.getName(), point.getPrice(), point.getDesc(), "");
        } else {
            order = new PayOrder(TextUtils.isEmpty(productId) ? pointId : productId, "", 0, "", "");
        }

        // Only a null provider gives the 100099 failure callback; an empty provider string still
        // goes to check_pay, and with no client the listener is never called.
        if (null != provider) {
            if (null != sdkClient)
                sdkClient.check_pay(activity, pointId, order, new CheckPayWrapper(onPayListener, pointId, order));
        } else {
            onPayListener.onPayFailure(100099, "非法计费请求！");
        }
    }
    /**
     * Like payByPoint, but the caller may override the name and price, ExtHooks is told about the
     * order, and the client's pay is used with a PayResultWrapper that also carries the activity
     * and provider.
     */
    public static void payCustom(final Activity activity, final String pointId, final String productId, final String name, final int price, final OnPayListener onPayListener) {
        if (!initialized)
            initSdk(activity);
        final String provider = getProvider(activity);
        PayOrder order;
        PayPoint point = findPayPoint(pointId);
        if (point != null) {
            String _name = point.getName();
            if (name != null && name.length() > 0)
                _name = name;
            int _price = price;
            // Price 0 or below means "use the point's price": with a point priced 600, price 0
            // gives 600 and price 300 gives 300.
            if (price <= 0)
                _price = point.getPrice();
            order = new PayOrder(point.getCode(), _name, _price, point.getDesc(), "");
        } else {
            // With no configured point, the order uses the caller's name and price as given, and
            // the description is a fixed prefix followed by name.
            order = new PayOrder(TextUtils.isEmpty(productId) ? pointId : productId, name, price, "获得" + name, "");
        }
        // ExtHooks sees the order before the client, and even when no client is set.
        ExtHooks.onPay(activity, pointId, order);
        if (sdkClient != null)
            sdkClient.pay(activity, pointId, order, new PayResultWrapper(onPayListener, activity, pointId, order, provider));
    }
    public static void payPoint(Activity activity, String portcode, OnPayListener onPayListener) {
        payPoint(activity, portcode, "", 0, onPayListener);
    }

    /**
     * Shortcut for payCustom with no product id; passing an empty name and price 0 keeps the pay
     * point's own name and price.
     */
    public static void payPoint(Activity activity, String portcode, String name, int price, OnPayListener onPayListener) {
        payCustom(activity, portcode, "", name, price, onPayListener);
    }

    /**
     * Hands the order to a PayUiTask on the activity's UI thread, so it can be called from any
     * thread.
     */
    public static void payWithOrder(Activity activity, final String orderId, final PayOrder order, final OnPayListener onPayListener) {
        activity.runOnUiThread(new PayUiTask(orderId, activity, order, onPayListener));
    }
    public static void notifyPayResult(Context context, String payId, PayOrder order, int code, String msg) {
        // Provider "100000" is replaced by a fixed label inside sendPayResult.
        sendPayResult(context, payId, order, "100000", code, msg);
    }
    public static void reportPay(Activity activity, String payId, String name, int amount, String desc, String provider, boolean success, String message) {
        // left-pad the pay id with zeros to at least 3 characters
        String code = payId;
        // For example "7" becomes "007" and "1234" stays unchanged; the padded value becomes the
        // order code, while the event keeps the unpadded payId.
        while (code.length() < 3)
            code = "0" + code;
        // Success and failure map to the same codes payByPoint uses: 100000 and 100099.
        int resultCode = success ? 100000 : 100099;
        sendPayResult(activity, payId, new PayOrder(code, name, amount, desc, ""), provider, resultCode, message);
    }
    public static void sendPayResult(Context context, String payId, PayOrder order, String provider, int code, String msg) {
        // bindContext is a no-op after its first run, so this only matters when reporting before
        // any init; without it trackEvent would have no appContext.
        if (!initialized)
            bindContext(context);
        // LinkedHashMap keeps the parameters in insertion order: payId, order, provider,
        // result_code, result_msg.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("payId", payId);
        JSONObject object = new JSONObject();
        // A null order still sends "{}"; a JSON error part way through is logged and the partly
        // filled object is still sent.
        if (order != null) {
            try {
                object.put("id", order.getId());
                object.put("code", order.getCode());
                object.put("name", order.getName());
                object.put("amount", String.valueOf(order.getAmount()));
                object.put("desc", order.getDesc());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        map.put("order", object.toString());
        // Provider "100000" is sent under a fixed label; every other provider is sent as given.
        map.put("provider", "100000".equals(provider) ? "kpay" : provider);
        map.put("result_code", "" + code);
        map.put("result_msg", msg);
        trackEvent("onPay", map);
    }
    /**
     * Queries subscription state through the client, whose answer reaches the listener via
     * SubscribeWrapper; with no client the listener is not called.
     */
    public static void checkSubscribe(final Activity activity, final String orderId, final String pointName, final OnPayListener onPayListener) {
        if (!initialized)
            initSdk(activity);
        if (SdkFacade.sdkClient != null)
            SdkFacade.sdkClient.check_subscribe(activity, orderId, pointName, new SubscribeWrapper(onPayListener));

    }
    /**
     * Mirrors payCustom (same name and price override rules and fallback order) but calls the
     * client's subscribe and does not notify ExtHooks.
     */
    public static void subscribe(final Activity activity, final String payPoint, final String orderName, final String name, final int price, final OnPayListener onPayListener) {
        if (!initialized)
            initSdk(activity);
        final String provider = getProvider(activity);
        PayOrder order;
        PayPoint point = findPayPoint(payPoint);
        if (point != null) {
            String _name = point.getName();
            if (name != null && name.length() > 0)
                _name = name;
            int _price = price;
            if (price <= 0)
                _price = point.getPrice();
            order = new PayOrder(point.getCode(), _name, _price, point.getDesc(), "");
        } else {
            order = new PayOrder(TextUtils.isEmpty(orderName) ? payPoint : orderName, name, price, "获得" + name, "");
        }

        if (sdkClient != null)
            sdkClient.subscribe(activity, payPoint, order, new PayResultWrapper(onPayListener, activity, payPoint, order, provider));
    }
    /**
     * Forwards the cancellation straight to the client; no PayOrder is built and the result
     * reaches the listener via SubscribeWrapper.
     */
    public static void unsubscribe(Activity activity, String payPoint, String orderName, OnPayListener onPayListener) {
        if (!initialized)
            initSdk(activity);
        if (sdkClient != null)
            sdkClient.unsubscribe(activity, payPoint, orderName, new SubscribeWrapper(onPayListener));
    }
    public static PayPoint findPayPoint(String pointId) {
        // Returns null for an unknown id; a known point is replaced by the client's localized copy
        // when a client is set.
        PayPoint point = PropertyStore.getPayPoint(pointId);
        if (sdkClient != null && point != null)
            return sdkClient.getLocalizedPayPoint(point);
        return point;
    }
    public static void setDebug(boolean flag) {
        Logger.enabled = flag;
    }
    public static void setChannelId(String chId) {
        PropertyStore.getProperties().put("chid", chId);
    }
    public static String getChannelId() {
        return PropertyStore.getProperty("chid");
    }
    // Channel from the bundled mmiap.xml, falling back to the configured channel id
    public static String readChannelId() {
        String channel = PropertyStore.getProperty("chid");
        try (InputStream in = appContext.getClassLoader().getResourceAsStream("mmiap.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && "channel".equals(parser.getName())) {
                    channel = parser.nextText();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return channel;
    }
    public static String getConfigValue(String pid, String key) {
        // Returns "" when no config file is loaded, so callers comparing with "true" or "y" treat
        // an absent file as off.
        return PropertyStore.getConfigFile() != null ? PropertyStore.getConfigFile().getValue(pid, key) : "";
    }
    public static void putConfig(String key, String value) {
        // Writes into the root "." section; with no config file loaded the value is silently
        // dropped.
        if(PropertyStore.getConfigFile() != null) {
            PropertyStore.getConfigFile().getSection(".").put(key, value);
        }
    }
    public static boolean isDemoMode() {
        // Demo mode is on only for "y" in any case; it makes trackEvent skip reporting and turns
        // off most ad calls.
        String demo = getConfigValue(".", "demo");
        if ("y".equalsIgnoreCase(demo))
            return true;
        else
            return false;
    }
    public static boolean isIaaMode() {
        // A case-insensitive substring match, so a type such as "iaa_iap" makes both isIaaMode and
        // isIapMode true.
        String type = SdkFacade.getMtzType();
        if (type != null && type.toLowerCase().contains("iaa"))
            return true;
        else
            return false;
    }
    public static boolean isIapMode() {
        String type = SdkFacade.getMtzType();
        if (type != null && type.toLowerCase().contains("iap"))
            return true;
        else
            return false;
    }
    public static String getMtzType() {

        return SdkFacade.getConfigValue(".", "mtz_type");
    }
    public static String getProvider(Activity activity) {
        // Read from the root config section; payByPoint refuses to pay when this is null.
        return SdkFacade.getConfigValue(".", "provider");
    }
    public static String getPackageName() {
        return PropertyStore.getProperty("package");
    }
    public static String getVersionName() {
        return PropertyStore.getProperty("versionName");
    }
    public static String getAppName() {
        return PropertyStore.getProperty("appName");
    }
    public static String getPublicConfig() {
        // Works on a copy made by serializing and reparsing, so removing "ext" does not change the
        // shared config; a null config throws inside the try and the result is "{}".
        try {
            JSONObject object = new JSONObject(config.toString());
            object.remove("ext");
            return object.toString();
        } catch (Exception e) {
            return new JSONObject().toString();
        }
    }
    public static String getVersionCode() {
        return PropertyStore.getProperty("versionCode");
    }
    public static void setAppId(String appId) {
        PropertyStore.getProperties().put("appid", appId);
    }
    public static void initWithDefaults(Activity activity, String appId, String chId)
    {
        // Passes no listener, so only the internal callbacks are queued and stored ids are left as
        // they are.
        init(activity, appId, chId, null);
    }
    public static String getHostInfo() {
        return PropertyStore.hostInfo.getInfo();
    }
    public static String getAppId() {
        return PropertyStore.getProperty("appid");
    }
    public static String getPid() {
        return SdkFacade.getConfigValue(".", "pid");
    }
    public static String getEmptyValue() {
        return "";
    }
    public static String getAndroidId() {
        return PropertyStore.getProperty("android_id");
    }
    public static String getImei() {
        return PropertyStore.getProperty("imei");
    }
    public static String getImsi() {
        return PropertyStore.getProperty("imsi");
    }
    public static String getDeviceId() {
        return PropertyStore.getDeviceId(appContext);
    }
    public static boolean isKpayChannel() {
        // True only when the root "pid" value is exactly "100000".
        if (SdkFacade.getPid() != null)
            return SdkFacade.getPid().equals("100000");
        else
            return false;
    }
    /**
     * Every call binds the context, stores the ids and queues the caller's listener; only the
     * channel's init is throttled.
     */
    public static void init(final Activity activity, final String appId, final String chId, OnInitListener initListener) {
        // Runs on every call, though bindContext itself only acts the first time.
        SdkFacade.bindContext(activity.getApplicationContext());

        SdkFacade.activity = activity;
        // Each call replaces the stored listener, while addInitListener queues it alongside
        // earlier ones.
        SdkFacade.initListener = initListener;
        SdkFacade.addInitListener(initListener);
        // Empty ids leave earlier values in place, so initSdk never clears the app or channel id.
        if (!TextUtils.isEmpty(appId))
            PropertyStore.getProperties().put("appid", appId);
        if (!TextUtils.isEmpty(chId))
            PropertyStore.getProperties().put("chid", chId);
        // Debug logging can only be switched on here, never off.
        if ("true".equals(getConfigValue(".", "debug")))
            SdkFacade.setDebug(true);
        // ignore repeated channel init calls within one minute
        if (System.currentTimeMillis() - lastInitTime <= 60000L)
            return;
        // The time is recorded only past the throttle: a call accepted at t=0 makes one at 45 s
        // return early, while one at 61 s passes.
        lastInitTime = System.currentTimeMillis();
        // The internal init callback is queued only when the throttle passes; if initialization
        // has already completed it runs at once.
        SdkFacade.addInitListener(new InitCallback());


    }
    public static void initSdk(Activity activity) {
        // With null ids init keeps the stored ids and adds no caller listener.
        initWithDefaults(activity, null, null);
    }
    public static void setAgreedState(Context context, boolean agreed) {
        Prefs prefs = Prefs.getInstance(context);
        prefs.setAgreed(agreed);
    }
    public static void requestExit(Activity activity, OnExitListener onExitListener) {
        try {
            // With no client the exit listener is never called; exceptions from the client are
            // logged, not rethrown.
            if (sdkClient != null) {
                sdkClient.onExit(activity, new ExitCallbackWrapper(activity, onExitListener));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    public static void requestExcode(Activity activity, final OnExcodeListener onExcodeListener) {
        // Passes null text, unlike showExcodeDialog, and runs the task on the UI thread.
        activity.runOnUiThread(new ExcodeMessageTask(activity, null, onExcodeListener));
    }
    public static void showExcodeDialog(final Activity activity, final String text, final OnExcodeListener onExcodeListener) {
        activity.runOnUiThread(new ExcodeMessageTask(activity, text, onExcodeListener));
    }
    public static void showInputDialog(final Activity activity, final String text, final OnInputListener onInputListener) {
        inputListener = onInputListener;
        Intent intent = new Intent(activity, com.myapp.sdkproxy.app.InputActivity.class);
        intent.putExtra("_text_", text);
        // The result only arrives if the host activity forwards its onActivityResult to
        // SdkFacade.onActivityResult.
        activity.startActivityForResult(intent, InputActivity.REQUEST_CODE);
    }
    public static void login(final Activity activity, String username) {
        // Reported through logEvent (client and ExtHooks), not through trackEvent.
        SdkFacade.logEvent("onLogin", username);
        ExtHooks.onLogin(activity, username);
    }
    /**
     * Goes to the client and ExtHooks, unlike trackEvent, which goes to EventReporter.
     */
    public static void logEvent(String event, String value) {
        if (sdkClient != null)
            sdkClient.logEvent(event, value);
        ExtHooks.logEvent(event, value);
    }
    public static void trackEvent(String event, Map<String, String> params) {
        // The log line is written even in demo mode; only the report is skipped.
        Logger.log("onEvent " + event);
        if (isDemoMode())
            return;
        // Needs appContext from bindContext; calling this earlier throws.
        EventReporter.report(appContext.getApplicationContext(), sessionId, event, params);
    }
    static void trackActivityEvent(String event, Activity activity) {
        Map<String, String> params = new LinkedHashMap<>();
        // A null activity still sends the provider, just without the activity class name.
        params.put("provider", getProvider(activity));
        if (activity != null)
            params.put("activity", activity.getClass().getName());
        trackEvent(event, params);
    }
    public static void showMessage(String title, String message) {
        if (retryCount > 1)
            showToast(activity, message, 0);
    }
    public static void showPrivacyOrProtocol(final Activity activity) {
        try {
            String protocol = getConfigValue(".", "protocol");
            if ("true".equals(protocol)) {
                // Agreement is cleared before the protocol screen opens, so the user must accept
                // again; the protocol flag takes precedence over the privacy flag.
                Prefs.getInstance(activity).setAgreed(false);
                showProtocol(activity);
            } else if("true".equals(getConfigValue(".", "privacy"))) {
                Intent intent = new Intent(activity, PrivacyActivity.class);
                intent.putExtra("url", getPrivacyUrl());
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // The terms page, which the privacy page and the protocol screen's links both open
    public static String getPrivacyUrl() {
        // The base string's characters are separated by backticks; program_id and the locale (for
        // example "en" and "US" give "en_US") are appended, then every backtick is removed,
        // including any inside the appended values.
        StringBuilder sb = new StringBuilder();
        sb.append("h`t`t`p`s`:`/`/`o`p`e`n`.`s`d`k`v`e`n`d`o`r`.`e`x`a`m`p`l`e`/`u`s`e`r`s`/`p`r`i`v`a`c`y`?`p`i`d=");
        sb.append(getConfigValue(".", "program_id"));
        sb.append("`&`l`a`n`g=");
        sb.append(Locale.getDefault().getLanguage());
        sb.append("_");
        sb.append(Locale.getDefault().getCountry());
        return sb.toString().replace("`", "");
    }
    public static void onAgreePrivacy(Activity activity) {
        // Reported to EventReporter with the activity class name and provider.
        trackActivityEvent("onAgreePrivacy", activity);
    }
    public static boolean isPrivacyAgreed(Context context) {
        Prefs prefs = Prefs.getInstance(context);
        return prefs.isAgreed();
    }
    public static void showProtocol(final Activity activity) {
        try {
            String protocol = getConfigValue(".", "protocol");
            if ("true".equals(protocol)) {
                // Request code 1; the overload below lets the caller choose the code.
                activity.startActivityForResult(new Intent(activity, ProtocolActivity.class), 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void showProtocol(final Activity activity, int requestCode) {
        try {
            if ("true".equals(getConfigValue(".", "protocol"))) {
                activity.startActivityForResult(new Intent(activity, ProtocolActivity.class), requestCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private static void reportMessage(String event, String label, String message) {
        try {
            // Only message is placed in the JSON, as {"msg": message}, and it goes to ExtHooks
            // alone.
            JSONObject json = new JSONObject();
            json.put("msg", message);
            ExtHooks.logEvent(event, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showAbout(final Activity activity) {
        try {
            // Uses request code 2, unlike showHelp, which opens the same screen with
            // startActivity.
            activity.startActivityForResult(new Intent(activity, AboutActivity.class), 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static PayPoint[] getPayPoints() {
        PayPoint[] payPoints = PropertyStore.getPayPoints();
        // Each element of the array from PropertyStore is replaced in place by its localized copy
        // when a client is set.
        for (int i = 0; i < payPoints.length; ++i) {
            if (sdkClient != null)
                payPoints[i] = sdkClient.getLocalizedPayPoint(payPoints[i]);
        }
        return payPoints;
    }
    /**
     * Order matters: initSdk, then the post-init callback (which runs at once if already
     * initialized), then activity binding, the background thread, the onCreate event, ExtHooks and
     * finally the client.
     */
    public static void onActivityCreate(Activity activity) {
        initSdk(activity);
        SdkFacade.addInitListener(new PostInitCallback());
        PropertyStore.bindActivity(activity);
        SdkFacade.startBackgroundTask();
        trackActivityEvent("onCreate", activity);
        ExtHooks.onCreate(activity);
        if (sdkClient != null)
            sdkClient.onCreate(activity);
    }
    public static void onActivityAttached(Activity activity) {
        ExtHooks.onActivityAttached(activity);
    }
    public static void onAppStart() {
        ExtHooks.onStart();
        if (sdkClient != null)
            sdkClient.onStart();
    }
    public static void onAppRestart() {
        ExtHooks.onRestart();
        if (sdkClient != null)
            sdkClient.onRestart();
    }
    public static void onAppDestroy() {
        ExtHooks.onDestroy();
        if (sdkClient != null)
            sdkClient.onDestroy();
    }
    public static void onAppStop() {
        ExtHooks.onStop();
        if (sdkClient != null)
            sdkClient.onStop();
    }
    public static void onActive(Activity activity) {
        ExtHooks.onActive(activity);
        if (sdkClient != null)
            sdkClient.onActive(activity);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the input screen are delivered here, and then forwarded to ExtHooks and the
        // client like every other result.
        if (requestCode == InputActivity.REQUEST_CODE) {
            String result = "";
            // A null intent gives "", but an intent without the "_input_" extra gives null.
            if (data != null) {
                result = data.getStringExtra("_input_");
            }
            if (inputListener != null)
                inputListener.onInput(result);
        }
        ExtHooks.onActivityResult(requestCode, resultCode, data);
        if (sdkClient != null)
            sdkClient.onActivityResult(requestCode, resultCode, data);
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PropertyStore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public static void onNewIntent(Intent intent) {
        ExtHooks.onNewIntent(intent);
        if (sdkClient != null)
            sdkClient.onNewIntent(intent);
    }
    public static void onPause(Activity activity) {
        ExtHooks.onPause(activity);
        if (sdkClient != null)
            sdkClient.onPause(activity);
    }
    public static void onResume(Activity activity) {
        ExtHooks.onResume(activity);
        if (sdkClient != null)
            sdkClient.onResume(activity);
    }
    public static void startFromGameCenter(Activity activity) {
        if (sdkClient != null)
            sdkClient.startFromGameCenter(activity);
    }
    public static boolean isLaunchedFromGameCenter() {
        if (sdkClient != null)
            return sdkClient.isStartFromGameCenter();
        else
            return false;
    }
    private static void startBackgroundTask() {
        // Runs StartupTask on a new plain thread on each call; onActivityCreate calls this once
        // per activity created.
        new Thread(new StartupTask()).start();
    }
    public static void addInitListener(OnInitListener onInitListener) {
        if (onInitListener == null)
            return;
        // Once initialized, a listener is called synchronously on the caller's thread and not
        // stored; before that it waits in initListeners.
        if (initialized) {
            onInitListener.onInitSuccess();
        } else {
            if (!initListeners.contains(onInitListener))
                initListeners.add(onInitListener);
        }
    }
    public static boolean isMusicEnabled(Activity activity) {
        // Returns true when no client is set, so music defaults to on.
        if (sdkClient != null)
            return sdkClient.isMusicEnable(activity);
        else
            return true;
    }
    public static void showMoreGame(Activity activity) {
        if (sdkClient != null)
            sdkClient.onMoreGame(activity);
    }
    public static void sendToHandler(String data) {
        // Code 8001 and the string are delivered through the main-looper handler.
        Message msg = new Message();
        msg.what = 8001;
        msg.obj = data;
        handler.sendMessage(msg);
    }
    public static void showLoading(final Activity activity, final String msg) {
        // Any earlier dialog is dismissed first, so only one progress dialog is referenced at a
        // time.
        dismissLoading();

        progressDialog = new ProgressDialog(activity);
        // Neither Back nor an outside tap closes it; only dismissLoading does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!TextUtils.isEmpty(msg)) progressDialog.setMessage(msg);

        progressDialog.show();
    }
    public static void dismissLoading() {
        // The reference is kept after dismissal; the next showLoading replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public static void showFullScreenAd(final Activity activity) {
        // The readiness check proves the client is non-null, and the time is stored before showing
        // so the interval counts from the show call.
        if (SdkFacade.isFullScreenAdReady(activity)) {
            lastFullScreenTime = System.currentTimeMillis();
            sdkClient.showFullScreenAd(activity);
        }
    }
    public static void loadFullScreenAd(final Activity activity, final OnAdListener onAdListener) {
        // Demo mode or ad_state "fullscreen": 0 makes loading a no-op, so the listener is never
        // called.
        if (isDemoMode() || !isFullScreenEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.loadFullScreenAd(activity, new FullScreenAdWrapper(onAdListener));
    }
    public static void destroyFullScreenAd(final Activity activity) {
        if (isDemoMode() || !isFullScreenEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.destroyFullScreenAd(activity);
    }
    public static boolean isFullScreenAdReady(final Activity activity) {
        // Four gates in order: demo/enabled, the launch delay, the minimum interval since the last
        // full-screen show, then the client's loaded state.
        if (isDemoMode() || !isFullScreenEnabled()) {
            return false;
        }
        if (isWithinLaunchDelay())
            return false;
        if (isWithinFullScreenInterval())
            return false;
        if (sdkClient != null && sdkClient.isFullScreenAdLoaded(activity))
            return true;
        return false;
    }
    public static void showBannerAd(final Activity activity, final AdPosition adPosition) {
        if (isDemoMode() || !isBannerEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.showBannerAd(activity, adPosition);
    }
    public static void showDefaultBannerAd(final Activity activity) {
        if (isDemoMode() || !isBannerEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.showBannerAd(activity);
    }
    public static void loadBannerAd(final Activity activity, final AdPosition adPosition, final OnAdListener onAdListener) {
        // Unlike the other banner calls, exceptions from the client are caught and logged here.
        try {
            if (isDemoMode() || !isBannerEnabled())
                return;
            if (sdkClient != null)
                sdkClient.loadBannerAd(activity, adPosition, new BannerAdWrapper(onAdListener));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    public static void addBannerAdListener(final Activity activity, final OnAdListener onAdListener) {
        try {
            if (isDemoMode()) {
                return;
            }
            if (sdkClient != null)
                ISdkClient.addBannerAdListener(activity, onAdListener);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    public static boolean isBannerAdReady(final Activity activity) {
        // Readiness here ignores the launch delay and intervals; only demo mode, ad_state and the
        // client's loaded state count.
        if (isDemoMode() || !isBannerEnabled()) {
            return false;
        }
        if (sdkClient != null && sdkClient.isBannerAdLoaded(activity)) {
            return true;
        } else {
            return false;
        }
    }
    public static void showFloatAd(final Activity activity, final int type) {
        // Float ads skip the demo-mode and ad_state checks the other ad types have.
        if (sdkClient != null)
            sdkClient.showFloatAd(activity, type);
    }
    public static void hideFloatAd(final Activity activity) {
        if (sdkClient != null)
            sdkClient.hideFloatAd(activity);
    }
    public static void hideBannerAd(final Activity activity) {
        if (isDemoMode() || !isBannerEnabled()) {
            return;
        }
        // Besides ad_state, a top-level "banner" value of 0 or below also skips hiding; a missing
        // value defaults to 1.
        if (sdkClient != null && config.optInt("banner", 1) > 0)
            sdkClient.hideBannerAd(activity);
    }
    public static void destroyBannerAd(final Activity activity) {
        if (isDemoMode() || !isBannerEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.destroyBannerAd(activity);
    }
    public static void showInterstitialAd(final Activity activity) {
        // The readiness check proves the client is non-null; the time is stored before showing, so
        // the next interval counts from this call.
        if (isInterstitialAdReady(activity)) {
            lastInterstitialTime = System.currentTimeMillis();
            sdkClient.showInterstitialAd(activity);
        }
    }
    public static void loadInterstitialAd(final Activity activity, final OnAdListener onAdListener) {
        // Demo mode or ad_state "interstitial": 0 makes loading a no-op, so the listener is never
        // called.
        if (isDemoMode() || !isInterstitialEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.loadInterstitialAd(activity, new InterstitialAdWrapper(onAdListener));
    }
    public static void addInterstitialAdListener(final Activity activity, final OnAdListener onAdListener) {
        try {
            if (isDemoMode()) {
                return;
            }
            if (sdkClient != null)
                ISdkClient.addInterstitialAdListener(activity, onAdListener);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    public static void destroyInterstitialAd(final Activity activity) {
        if (isDemoMode() || !isInterstitialEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.destroyInterstitialAd(activity);
    }
    public static boolean isInterstitialAdReady(final Activity activity) {
        if (isDemoMode() || !isInterstitialEnabled()) {
            return false;
        }
        // Same launch-delay rule as full-screen ads, computed from the "delay" key in seconds.
        if (isWithinInterstitialDelay())
            return false;
        // enforce the minimum time between interstitials
        if (isWithinInterstitialInterval())
            return false;
        return (sdkClient != null && sdkClient.isInterstitialAdLoaded(activity));
    }
    public static void showRewardVideoAd(final Activity activity) {
        if (isDemoMode() || !isRewardVideoEnabled())
            return;
        // A loaded video inside the 3-second gap is silently skipped; the caller gets no callback.
        if (sdkClient != null && sdkClient.isRewardVideoAdLoaded(activity)) {
            // at most one reward video every 3 seconds
            if (System.currentTimeMillis() - lastRewardVideoTime > 3000L) {
                lastRewardVideoTime = System.currentTimeMillis();
                sdkClient.showRewardVideoAd(activity);
            }
        }
    }
    public static void loadRewardVideoAd(final Activity activity, final OnAdListener onAdListener) {
        if (isDemoMode() || !isRewardVideoEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.loadRewardVideoAd(activity, new RewardVideoAdWrapper(onAdListener));
    }
    public static void addRewardVideoAdListener(final Activity activity, final OnAdListener onAdListener) {
        try {
            if (isDemoMode()) {
                return;
            }
            if (sdkClient != null)
                ISdkClient.addRewardVideoAdListener(activity, onAdListener);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    public static void destroyRewardVideoAd(final Activity activity) {
        if (isDemoMode() || !isRewardVideoEnabled()) {
            return;
        }
        if (sdkClient != null)
            sdkClient.destroyRewardVideoAd(activity);
    }
    public static boolean isRewardVideoAdReady(final Activity activity) {
        if (isDemoMode() || !isRewardVideoEnabled()) {
            return false;
        }
        // Uses the same 3-second gap as showRewardVideoAd, so a true result means a show call
        // right now would go through.
        return sdkClient != null && sdkClient.isRewardVideoAdLoaded(activity) && System.currentTimeMillis() - lastRewardVideoTime > 3000L;
    }
    public static void showToast(Activity activity, String msg, int len) {
        // Posted to the UI thread so it can be called from any thread; len is passed through to
        // ToastTask.
        activity.runOnUiThread(new ToastTask(activity, msg, len));
    }
    public static void showExitDialog(final Activity activity, final OnExitListener onExitListener) {
        // Posted to the UI thread, where ExitDialogTask builds the dialog and calls the listener.
        activity.runOnUiThread(new ExitDialogTask(activity, onExitListener));
    }
    // Converts a price in cents to a string with two decimals
    private static String formatPrice(int price) {
        // For example 1999 gives "19.99" and 5 gives "0.05"; a float is used, so very large values
        // can lose cents.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(price / 100.0F);
    }
    public static SdkConfig getSdkConfig(String key) {
        return PropertyStore.getSdkConfig(key);
    }
    public static float randomFloat(float min, float max) {
        // Result lies in [min, max) because nextFloat returns values in [0, 1).
        return min + (max - min)*random.nextFloat();
    }
    public static int randomInt(int min, int max) {
        // Result lies in [min, max): randomInt(5, 10) gives 5 to 9; max must be greater than min
        // or nextInt throws.
        return random.nextInt(max - min) + min;
    }
    private static boolean isWithinInterstitialDelay() {
        // "delay" is in seconds: with delay 20, interstitials stay blocked until 20000 ms after
        // the class loaded; a missing key gives 0 and no block.
        int delay = config.has("delay") ? config.optInt("delay", 0) : 0;
        return getElapsedSinceLaunch() < delay * 1000L;
    }
    private static long getElapsedSinceLaunch() {
        return System.currentTimeMillis() - launchTime;
    }
    public static boolean isInterstitialEnabled() {
        return isAdStateEnabled("interstitial");
    }
    public static boolean isFullScreenEnabled() {
        return isAdStateEnabled("fullscreen");
    }
    public static boolean isBannerEnabled() {
        return isAdStateEnabled("banner");
    }
    public static boolean isRewardVideoEnabled() {
        return isAdStateEnabled("reward_video");
    }
    public static boolean isSplashEnabled() {
        return isAdStateEnabled("splash");
    }
    private static boolean isWithinInterstitialInterval() {
        String channelId = getChannelId();
        int defaultValue = 30;
        // Channel ids starting with "cy" use a 3-second default instead of 30; a config "interval"
        // overrides either.
        if (channelId != null && channelId.startsWith("cy")) defaultValue = 3;
        int intervalInSeconds = config.has("interval") ? config.optInt("interval", defaultValue) : defaultValue;
        // For example, with interval 30 and the last show at t, showing is blocked until t + 30000
        // ms; the initial 0 lets the first show through.
        return System.currentTimeMillis() - lastInterstitialTime < intervalInSeconds * 1000L;
    }
    private static boolean isWithinFullScreenInterval() {
        String channelId = SdkFacade.getChannelId();
        int defaultValue = 30;
        // Here only a channel id exactly equal to "cy" gets the 3-second default.
        if (channelId != null && channelId.equals("cy")) defaultValue = 3;
        int intervalInSeconds = config.has("interval") ? config.optInt("interval", defaultValue) : defaultValue;
        return System.currentTimeMillis() - lastFullScreenTime < intervalInSeconds * 1000L;
    }
    private static boolean isWithinLaunchDelay() {
        int delay = SdkFacade.config.has("delay") ? SdkFacade.config.optInt("delay", 0) : 0;
        return SdkFacade.getElapsedSinceLaunch() < delay*1000L;
    }
    // An ad type is enabled unless "ad_state" sets it to 0
    private static boolean isAdStateEnabled(String key) {
        // With {"ad_state":{"banner":0}} banners are off and other types on; a missing key stays
        // on, and a value optInt cannot read as a number also falls back to 1, so it stays on too.
        return !config.has("ad_state") || !config.optJSONObject("ad_state").has(key) || config.optJSONObject("ad_state").optInt(key, 1) != 0;
    }
    public static void showHelp(final Activity activity) {
        try {
            String help = getConfigValue(".", "help");
            if ("true".equals(help)) {
                activity.startActivity(new Intent(activity, AboutActivity.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static int getAppResourceId() {
        return PropertyStore.getAppResourceId(appContext);
    }
    public static boolean isLandscape(Context context) {
        // A null context or configuration counts as not landscape; square or undefined orientation
        // also gives false.
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        if (config == null) {
            return false;
        }

        return Configuration.ORIENTATION_LANDSCAPE == config.orientation;
    }
    // Immersive sticky fullscreen: hides status and navigation bars
    public static void hideSystemUi(Activity activity){
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
    public static boolean hasNotch(Activity activity) {
        String manufacturer = Build.MANUFACTURER;
        // On API 28+ the platform cutout API is tried first; insets are null until the decor view
        // is attached, which falls through to the manufacturer checks.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }
            }
        }
        // Manufacturer names are compared ignoring case; unknown manufacturers report no notch.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(activity);
        } else {
            return false;
        }
    }
    public static String getLauncherActivityName(Context context) {
        String launcherClassName = getConfigValue(".", "launcher");
        if (TextUtils.isEmpty(launcherClassName)) {
            // With no "launcher" config value the name comes from a string resource; if it is
            // missing, getResourceId returns 0 and getString throws Resources.NotFoundException.
            launcherClassName = context.getString(getResourceId(context, "R.string.g_class_name"));
        }
        return launcherClassName;
    }

}
