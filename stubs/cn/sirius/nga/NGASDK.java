/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdListener;

import java.util.Map;

/**
 * Loads answer at once: an empty position id is an error; otherwise the ad is requested and ready.
 * A splash (welcome) ad then shows and closes.
 */
public class NGASDK {
    public static final int ERROR_NO_POSITION = 1;

    public interface InitCallback {
        void success();

        void fail(Throwable e);
    }

    public void init(Activity activity, Map<String, Object> config, InitCallback callback) {
        callback.success();
    }

    public void loadAd(NGAProperties<?> properties) {
        NGAdListener listener = properties.getListener();
        if (TextUtils.isEmpty(properties.getPosId())) {
            listener.onErrorAd(ERROR_NO_POSITION, "no position id");
            return;
        }
        listener.onRequestAd();
        listener.onReadyAd(properties.createController());
        if (properties instanceof NGAWelcomeProperties) {
            listener.onShowAd();
            listener.onCloseAd();
        }
    }
}
