package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnPayListener;

/**
 * Tells the game's listener a subscription's result, without reporting it.
 */
class SubscribeWrapper implements OnPayListener {
    private final OnPayListener listener;

    /**
     * The listener is not checked here; a null one fails only when a result comes in.
     */
    SubscribeWrapper(OnPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPaySuccess() {
        listener.onPaySuccess();
    }

    @Override
    public void onPayFailure(int code, String msg) {
        listener.onPayFailure(code, msg);
    }
}
