/*
 * Keeps the order and its context so each result can go to the game and then on through
 * SdkFacade.sendPayResult, with the same pay id and provider.
 */
package com.myapp.sdkproxy.facade;

import android.content.Context;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

/**
 * Tells the game's listener the pay result and reports it, 100000 meaning success.
 */
class PayResultWrapper implements OnPayListener {
    private final OnPayListener listener;
    private final Context context;
    private final String payId;
    private final PayOrder order;
    private final String provider;

    PayResultWrapper(OnPayListener listener, Context context, String payId, PayOrder order, String provider) {
        this.listener = listener;
        this.context = context;
        this.payId = payId;
        this.order = order;
        this.provider = provider;
    }

    @Override
    public void onPaySuccess() {
        // The game hears first, so if its callback throws, the result is not reported.
        listener.onPaySuccess();
        SdkFacade.sendPayResult(context, payId, order, provider, 100000, "success");
    }

    @Override
    public void onPayFailure(int code, String msg) {
        listener.onPayFailure(code, msg);
        // Failure codes and messages pass through unchanged.
        SdkFacade.sendPayResult(context, payId, order, provider, code, msg);
    }
}
