/*
 * Stand-in for the UC game SDK (not served by any registry): a plain replacement that lets the
 * channel code run. It does no real sign-in or payment.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
