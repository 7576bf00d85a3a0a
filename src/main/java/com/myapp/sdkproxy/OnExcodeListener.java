package com.myapp.sdkproxy;

/**
 * Receives the code typed into the exchange-code dialog.
 */
public interface OnExcodeListener {
    /**
     * The code arrives trimmed and may be empty.
     */
    void onExcode(String code);
}
