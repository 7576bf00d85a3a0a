/*
 * Passes both exit answers straight through to the wrapped listener. The activity argument is
 * accepted but not kept, and nothing else happens on either answer.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;

import com.myapp.sdkproxy.OnExitListener;

/**
 * Hands the channel's exit answer on to the game's listener.
 */
class ExitCallbackWrapper implements OnExitListener {
    private final OnExitListener listener;

    ExitCallbackWrapper(Activity activity, OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onExitConfirm() {
        listener.onExitConfirm();
    }

    @Override
    public void onExitCancel() {
        listener.onExitCancel();
    }
}
