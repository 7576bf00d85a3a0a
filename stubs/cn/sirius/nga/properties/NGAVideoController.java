/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga.properties;

/**
 * Once shown, the video plays to its end and is closed.
 */
public class NGAVideoController extends NGAdController {
    NGAVideoController(NGAVideoListener listener) {
        super(listener);
    }

    @Override
    public void showAd() {
        super.showAd();
        ((NGAVideoListener) listener).onCompletedAd();
        closeAd();
    }

    public void destroyAd() {
    }
}
