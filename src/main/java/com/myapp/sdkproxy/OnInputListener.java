/*
 * Single callback that receives a text string as its input.
 */
package com.myapp.sdkproxy;

public interface OnInputListener {
    void onInput(String text);
}
