/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga.properties;

/**
 * What an ad load asks for: the position id and the listener that hears the answers.
 */
public abstract class NGAProperties<L extends NGAdListener> {
    private final String posId;
    L listener;

    NGAProperties(String posId) {
        this.posId = posId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    public String getPosId() {
        return posId;
    }

    public abstract NGAdController createController();
}
