/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga.properties;

/**
 * Once shown, the interstitial closes as a person closing it would.
 */
public class NGAInsertController extends NGAdController {
    NGAInsertController(NGAdListener listener) {
        super(listener);
    }

    @Override
    public void showAd() {
        super.showAd();
        closeAd();
    }

    public void cancelAd() {
    }
}
