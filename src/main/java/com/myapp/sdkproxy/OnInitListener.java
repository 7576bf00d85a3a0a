/*
 * Told when proxy startup completes; StartupTask calls it on the main thread.
 */
package com.myapp.sdkproxy;

public interface OnInitListener {
    void onInitSuccess();
}
