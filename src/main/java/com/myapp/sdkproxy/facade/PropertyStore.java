/*
 * Keeps one static, insertion-ordered map of app and device properties. Init fills it, and it
 * gains the phone identifiers once READ_PHONE_STATE is granted. The same map backs getInfo and
 * forms the base of every body EventReporter sends. It also reads pay points and JSON configs out
 * of the SdkSettings singleton, so SdkSettings.init must have run first for those to find
 * anything.
 */
package com.myapp.sdkproxy.facade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.SdkConfig;
import com.myapp.sdkproxy.app.SdkSettings;
import com.myapp.sdkproxy.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's and the device's properties, and the settings file with its pay points.
 */
class PropertyStore {
    private static final Map<String, String> properties = new LinkedHashMap<>();

    static final HostInfo hostInfo = new HostInfo();

    static class HostInfo {
        String getInfo() {
            // Built fresh on each call, so it reflects properties added since init.
            return new JSONObject(properties).toString();
        }
    }

    static void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            properties.put("package", context.getPackageName());
            properties.put("versionName", info.versionName);
            properties.put("versionCode", String.valueOf(info.versionCode));
            properties.put("appName", String.valueOf(info.applicationInfo.loadLabel(pm)));
        } catch (Exception e) {
            // On failure, the package entries already added stay, and android_id is still stored
            // below.
            Logger.error(e);
        }
        properties.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    static Map<String, String> getProperties() {
        return properties;
    }

    static String getProperty(String key) {
        return properties.get(key);
    }

    static SdkSettings getConfigFile() {
        return SdkSettings.getInstance();
    }

    /**
     * A pay point is any settings section but ".", named by its code.
     */
    static PayPoint getPayPoint(String id) {
        // The "." section holds app values, so it is excluded: the id "." or an unknown code gives
        // null.
        Map<String, String> section = ".".equals(id) ? null : getConfigFile().getSections().get(id);
        if (section == null)
            return null;
        String price = section.get("price");
        // A missing or empty price becomes 0, and price=600 gives 600. Non-numeric text makes
        // parseInt throw NumberFormatException out of this method.
        return new PayPoint(id, section.get("name"), TextUtils.isEmpty(price) ? 0 : Integer.parseInt(price), section.get("desc"));
    }

    static PayPoint[] getPayPoints() {
        List<PayPoint> points = new ArrayList<>();
        // Follows the section order of the file, since sections is a LinkedHashMap; getPayPoint
        // drops ".".
        for (String id : getConfigFile().getSections().keySet()) {
            PayPoint point = getPayPoint(id);
            if (point != null)
                points.add(point);
        }
        return points.toArray(new PayPoint[0]);
    }

    /**
     * Null when the key is absent or its value is no JSON object.
     */
    static SdkConfig getSdkConfig(String key) {
        try {
            // Catches every exception, including a missing key, without logging it.
            return new SdkConfig(getConfigFile().getValue(".", key));
        } catch (Exception e) {
            return null;
        }
    }

    static String getDeviceId(Context context) {
        // The IMEI wins when present; otherwise the android_id from init is used, which may itself
        // be null.
        String imei = getProperty("imei");
        return TextUtils.isEmpty(imei) ? getProperty("android_id") : imei;
    }

    static int getAppResourceId(Context context) {
        // The app's icon resource id, which is 0 when the app declares none.
        return context.getApplicationInfo().icon;
    }

    static void bindActivity(Activity activity) {
        // Phone ids are read only if the permission is already granted; nothing is requested here.
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            readPhoneIds(activity);
    }

    static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays only up to the shorter length, so arrays of different lengths cannot
        // index out of range.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                readPhoneIds(SdkFacade.appContext);
        }
    }

    private static void readPhoneIds(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If this read throws, for example without the permission, the error is logged and
            // imsi is not stored either. A null id is stored as null.
            properties.put("imei", tm.getDeviceId());
            properties.put("imsi", tm.getSubscriberId());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
