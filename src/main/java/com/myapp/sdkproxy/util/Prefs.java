/*
 * Keeps the consent flag as a boolean in a private preferences file; each getInstance call builds
 * a new wrapper over that same file, and commit writes synchronously.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored privacy consent.
 */
public class Prefs {
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences("sdkproxy", Context.MODE_PRIVATE);
    }

    public static Prefs getInstance(Context context) {
        return new Prefs(context);
    }

    public boolean isAgreed() {
        return preferences.getBoolean("agreed", false);
    }

    public void setAgreed(boolean agreed) {
        preferences.edit().putBoolean("agreed", agreed).commit();
    }
}
