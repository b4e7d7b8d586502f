/*
 * Immutable event holding one address, passed on unchecked.
 */
package com.solvotro.common.model.event;

/**
 * 让主页 WebView 加载指定地址
 */
public class MainWebLoadUrlEvent {
    private final String url;

    public MainWebLoadUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
