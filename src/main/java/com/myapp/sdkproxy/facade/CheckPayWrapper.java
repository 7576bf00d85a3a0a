/*
 * Pay result wrapper whose context and provider come from the facade's current state when it is
 * built.
 */
package com.myapp.sdkproxy.facade;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

class CheckPayWrapper extends PayResultWrapper {
    CheckPayWrapper(OnPayListener listener, String payId, PayOrder order) {
        super(listener, SdkFacade.appContext, payId, order, SdkFacade.getProvider(SdkFacade.activity));
    }
}
