package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnInitListener;

/**
 * Starts the channel once the proxy's init is done.
 */
class InitCallback implements OnInitListener {
    @Override
    public void onInitSuccess() {
        // Without a channel client there is nothing to start.
        if (SdkFacade.sdkClient != null)
            SdkFacade.sdkClient.init(SdkFacade.activity);
    }
}
