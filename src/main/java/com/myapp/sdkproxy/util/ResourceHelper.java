package com.myapp.sdkproxy.util;

import com.myapp.sdkproxy.facade.SdkFacade;

/**
 * Resolves "R.type.name" against the application context that the app's start binds.
 */
public class ResourceHelper extends SdkFacade {
    public static int getResourceId(String r) {
        // Uses the facade's appContext, so this works only once the app's start has bound it.
        return getResourceId(appContext, r);
    }
}
