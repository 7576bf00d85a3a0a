/*
 * Stand-in for the UC game SDK (not served by any registry): a plain replacement that lets the
 * channel code run. It does no real sign-in or payment.
 */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events through its methods annotated with Subscribe.
 */
public abstract class SDKEventReceiver {
}
