/*
 * Tries the fetch up to three times, one second apart, counting each failure in
 * SdkFacade.retryCount. Whatever the outcome, it then marks the facade initialized and drains its
 * init listeners on the main thread, so init completes even with no network.
 */
package com.myapp.sdkproxy.facade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.myapp.sdkproxy.OnInitListener;
import com.myapp.sdkproxy.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs on a background thread: fetches the config from the settings' config_url, when one is set,
 * then completes init on the main thread.
 */
class StartupTask implements Runnable {
    private static final int MAX_TRIES = 3;

    @Override
    public void run() {
        String url = SdkFacade.getConfigValue(".", "config_url");
        // An empty or missing url skips the loop entirely. After three failures, config stays as
        // it was and about three seconds have passed in sleeps.
        for (int i = 0; !TextUtils.isEmpty(url) && i < MAX_TRIES; i++) {
            try {
                // Text that is not a JSON object throws here and counts as a failed try, the same
                // as a network error.
                SdkFacade.config = new JSONObject(fetch(url));
                break;
            } catch (Exception e) {
                Logger.error(e);
                SdkFacade.retryCount++;
                sleep(1000L);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SdkFacade.initialized = true;
                // Copying before clearing lets each listener run once from the snapshot while the
                // shared list is emptied.
                List<OnInitListener> listeners = new ArrayList<>(SdkFacade.initListeners);
                SdkFacade.initListeners.clear();
                for (OnInitListener listener : listeners)
                    listener.onInitSuccess();
            }
        });
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // Decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so any later sleep returns at once and the remaining
            // tries run without delay.
            Thread.currentThread().interrupt();
        }
    }
}
