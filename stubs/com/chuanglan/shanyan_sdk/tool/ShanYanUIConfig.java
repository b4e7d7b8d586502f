// Stands in for the one-click login SDK's auth page config and its builder.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/** The auth page look; the stand-in shows no auth page, so nothing of it is kept. */
public class ShanYanUIConfig {
    private ShanYanUIConfig(Builder builder) {
    }

    public static class Builder {
        private Builder set(String key, Object value) {
            return this;
        }

        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavTextColor(int color) { return set("navTextColor", color); }
        public Builder setNavReturnImgPath(String drawableName) { return set("navReturnImage", drawableName); }
        public Builder setLogoImgPath(String drawableName) { return set("logoImage", drawableName); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoOffsetY(int offsetY) { return set("logoOffsetY", offsetY); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumFieldOffsetY(int offsetY) { return set("numberOffsetY", offsetY); }
        public Builder setLogBtnText(String text) { return set("loginButtonText", text); }
        public Builder setLogBtnTextColor(int color) { return set("loginButtonTextColor", color); }
        public Builder setLogBtnImgPath(String drawableName) { return set("loginButtonImage", drawableName); }
        public Builder setLogBtnOffsetY(int offsetY) { return set("loginButtonOffsetY", offsetY); }
        public Builder setPrivacyOffsetBottomY(int offsetBottomY) { return set("privacyOffsetBottomY", offsetBottomY); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganOffsetY(int offsetY) { return set("sloganOffsetY", offsetY); }
        public Builder setAppPrivacyOne(String name, String url) { return set("privacyOne", new String[] {name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("privacyTwo", new String[] {name, url}); }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return set("privacyColors", new int[] {baseColor, linkColor});
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean onTitleBar, ShanYanCustomInterface onClick) {
            // The view and its click callback are dropped, so onClick never runs, unlike the SDK,
            // which places the view on its auth page.
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
