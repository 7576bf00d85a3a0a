/*
 * Stand-in for the UC game SDK (not served by any registry): a plain replacement that lets the
 * channel code run. It does no real sign-in or payment.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers each call as the SDK does, by calling the receivers' Subscribe methods of that event:
 * 1 init done, 4 login done (with a session id), 7 paid (with a Bundle), 8 pay failed,
 * 15 exit confirmed, 16 exit cancelled. Payment answers unpaid unless a test sets paid.
 */
public class UCGameSdk {
    private static final UCGameSdk instance = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized;

    /** Set only by a test's own call: pay then succeeds. */
    public boolean paid;
    /** Set only by a test's own call: exit is then cancelled. */
    public boolean exitCanceled;

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver))
            receivers.add(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        initialized = true;
        dispatch(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        if (!initialized)
            throw new AliNotInitException();
        if (activity == null)
            throw new AliLackActivityException();
        dispatch(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        if (!initialized)
            throw new AliNotInitException();
        if (activity == null)
            throw new AliLackActivityException();
        if (paid) {
            Bundle bundle = new Bundle();
            bundle.putString("cp_order_id", String.valueOf(params.get("cp_order_id")));
            bundle.putString("order_amount", String.valueOf(params.get("order_amount")));
            dispatch(7, bundle);
        } else {
            dispatch(8, "unpaid");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        dispatch(exitCanceled ? 16 : 15, exitCanceled ? "cancel" : "exit");
    }

    private void dispatch(int event, Object arg) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event)
                    continue;
                try {
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0)
                        method.invoke(receiver);
                    else
                        method.invoke(receiver, arg);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
