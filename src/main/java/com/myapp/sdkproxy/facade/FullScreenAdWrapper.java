/*
 * Full-screen ad wrapper with no extra listeners, so only the game's listener hears.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnAdListener;

import java.util.Collections;

class FullScreenAdWrapper extends AdWrapper {
    FullScreenAdWrapper(OnAdListener listener) {
        super(listener, Collections.<OnAdListener>emptyList());
    }
}
