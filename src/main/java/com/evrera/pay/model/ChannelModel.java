/*
 * Immutable description of a payment product: its id, display name, an app package it needs and a
 * library class it needs. DicConstants builds these from its product table, where an empty string
 * means no check is made.
 */
package com.evrera.pay.model;

/**
 * 支付渠道描述.
 */
public class ChannelModel {

    private final String productId;
    private final String nickname;
    private final String appPackageName;
    private final String libName;

    public ChannelModel(String productId, String nickname, String appPackageName, String libName) {
        this.productId = productId;
        this.nickname = nickname;
        this.appPackageName = appPackageName;
        this.libName = libName;
    }

    public String getProductId() {
        return productId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getLibName() {
        return libName;
    }
}
