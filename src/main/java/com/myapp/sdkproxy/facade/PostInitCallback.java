/*
 * Init listener that records an onInit event for the facade's current activity.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnInitListener;

class PostInitCallback implements OnInitListener {
    @Override
    public void onInitSuccess() {
        SdkFacade.trackActivityEvent("onInit", SdkFacade.activity);
    }
}
