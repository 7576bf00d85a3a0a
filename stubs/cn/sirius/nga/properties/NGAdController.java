/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga.properties;

/**
 * A loaded ad: showing it tells the listener it shows, closing it that it closed.
 */
public class NGAdController {
    final NGAdListener listener;

    NGAdController(NGAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        listener.onShowAd();
    }

    public void closeAd() {
        listener.onCloseAd();
    }
}
