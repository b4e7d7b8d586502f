// Stands in for the Umeng share SDK's platform list.
package com.umeng.socialize.bean;

/**
 * Only five platforms, far fewer than the SDK's list.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SMS(null);

    /** The app a share or sign-in on this platform goes through; null when none is needed. */
    public final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }
}
