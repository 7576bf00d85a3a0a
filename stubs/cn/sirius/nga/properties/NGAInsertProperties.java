/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties<NGAInsertListener> {
    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(posId);
    }

    @Override
    public NGAdController createController() {
        return new NGAInsertController(listener);
    }
}
