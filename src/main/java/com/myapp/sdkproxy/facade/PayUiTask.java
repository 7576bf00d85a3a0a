/*
 * A Runnable that hands the order to the current channel client, wrapping the game's listener so
 * the result is also reported. The order id doubles as the pay id and as the client's appid
 * argument.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

/**
 * Pays an order the game made itself, on the UI thread.
 */
class PayUiTask implements Runnable {
    private final String orderId;
    private final Activity activity;
    private final PayOrder order;
    private final OnPayListener listener;

    PayUiTask(String orderId, Activity activity, PayOrder order, OnPayListener listener) {
        this.orderId = orderId;
        this.activity = activity;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no client set, nothing happens and the listener is never called.
        if (SdkFacade.sdkClient != null)
            SdkFacade.sdkClient.pay(activity, orderId, order, new PayResultWrapper(listener, activity, orderId, order, SdkFacade.getProvider(activity)));
    }
}
