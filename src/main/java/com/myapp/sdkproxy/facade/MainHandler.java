/*
 * A Handler bound to the looper it is given; messages with any other what value are ignored.
 */
package com.myapp.sdkproxy.facade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the strings sent with sendToHandler (message 8001) as toasts.
 */
class MainHandler extends Handler {
    MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // String.valueOf turns a null obj into the text "null" rather than failing.
        if (msg.what == 8001)
            Toast.makeText(SdkFacade.appContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
    }
}
