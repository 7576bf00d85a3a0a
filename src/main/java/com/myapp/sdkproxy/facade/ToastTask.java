/*
 * Shows a toast of the stored text and duration on the stored activity when run, so it can be
 * posted to a UI thread.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;
import android.widget.Toast;

class ToastTask implements Runnable {
    private final Activity activity;
    private final String msg;
    private final int len;

    ToastTask(Activity activity, String msg, int len) {
        this.activity = activity;
        this.msg = msg;
        this.len = len;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, len).show();
    }
}
