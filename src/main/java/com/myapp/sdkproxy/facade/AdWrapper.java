/*
 * Fans each ad callback out to a list built fresh for each call. The game's listener comes first
 * when it is present, followed by the shared extra listeners for the ad kind.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the game's listener, when there is one, and the further listeners of the ad's kind.
 */
class AdWrapper implements OnAdListener {
    private final OnAdListener listener;
    /**
     * Held by reference, not copied, so listeners added to the shared list later are also told by
     * this wrapper.
     */
    private final List<OnAdListener> extraListeners;

    AdWrapper(OnAdListener listener, List<OnAdListener> extraListeners) {
        this.listener = listener;
        this.extraListeners = extraListeners;
    }

    /**
     * Each event loops over this copy, so a listener that adds another one during a callback only
     * affects later events.
     */
    private List<OnAdListener> targets() {
        List<OnAdListener> targets = new ArrayList<>();
        if (listener != null)
            targets.add(listener);
        targets.addAll(extraListeners);
        return targets;
    }

    @Override
    public void onAdLoaded() {
        for (OnAdListener l : targets())
            l.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        for (OnAdListener l : targets())
            l.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        for (OnAdListener l : targets())
            l.onAdClosed();
    }

    @Override
    public void onAdFailed(String msg) {
        for (OnAdListener l : targets())
            l.onAdFailed(msg);
    }

    @Override
    public void onAdRewarded(String name, int amount) {
        for (OnAdListener l : targets())
            l.onAdRewarded(name, amount);
    }
}
