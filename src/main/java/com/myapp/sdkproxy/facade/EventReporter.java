/*
 * Builds the request body on the caller's thread from the property store's values plus the
 * session, event and params. It then sends the body on a new thread for each event, with no retry.
 */
package com.myapp.sdkproxy.facade;

import android.content.Context;
import android.text.TextUtils;

import com.myapp.sdkproxy.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts tracked events as JSON to the settings' report_url, off the main thread; without one
 * nothing is sent.
 */
class EventReporter {
    static void report(Context context, String sessionId, String event, Map<String, String> params) {
        final String url = SdkFacade.getConfigValue(".", "report_url");
        if (TextUtils.isEmpty(url))
            return;
        // Starts from a copy of all stored properties, so a property named session, event or
        // params is overwritten by the puts below.
        final JSONObject body = new JSONObject(PropertyStore.getProperties());
        try {
            body.put("session", sessionId);
            body.put("event", event);
            body.put("params", new JSONObject(params));
        } catch (Exception e) {
            // The error is only logged; the request still goes out with the fields added so far.
            Logger.error(e);
        }
        // Uses one unpooled thread per report, and nothing waits for it or reads its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 5000 ms limits apply to connecting and to each read.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Reading the response code completes the request; only the code is logged and
                    // the body is never read.
                    Logger.log("report " + event + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();
    }
}
