/*
 * Outcome of one payment: success, or failure with a code and message.
 */
package com.myapp.sdkproxy;

public interface OnPayListener {
    void onPaySuccess();

    void onPayFailure(int code, String msg);
}
