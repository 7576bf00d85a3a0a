/*
 * Stand-in for the NGA ad SDK (not served by any registry): a plain replacement that lets the
 * ad code run. It fetches and shows no real ad.
 */
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
