/*
 * Stand-in for the UC game SDK (not served by any registry): a plain replacement that lets the
 * channel code run. It does no real sign-in or payment.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
