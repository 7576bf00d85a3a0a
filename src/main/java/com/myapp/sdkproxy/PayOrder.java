package com.myapp.sdkproxy;

import android.text.TextUtils;

import java.util.UUID;

/**
 * An order to pay; the amount is in cents. An empty id marks a new order, which gets a fresh
 * unique id.
 */
public class PayOrder extends PayPoint {
    private final String id;

    public PayOrder(String code, String name, int amount, String desc, String id) {
        super(code, name, amount, desc);
        // An empty or null id gets a random UUID with its four dashes removed, which leaves 32 hex
        // characters.
        this.id = TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
    }

    public String getId() {
        return id;
    }

    /**
     * The amount and the price are the same value in cents.
     */
    public int getAmount() {
        return getPrice();
    }
}
