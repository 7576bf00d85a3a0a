package com.myapp.sdkproxy;

/**
 * One pay point of the settings file; the price is in cents.
 */
public class PayPoint {
    private final String code;
    private final String name;
    private final int price;
    private final String desc;

    public PayPoint(String code, String name, int price, String desc) {
        this.code = code;
        this.name = name;
        // No check is made here. A price missing from the settings arrives as 0.
        this.price = price;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }
}
