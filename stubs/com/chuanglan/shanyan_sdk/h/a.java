// Stands in for the one-click login SDK's auth page config (ShanYanUIConfig) and its builder.
package com.chuanglan.shanyan_sdk.h;

import android.view.View;

import com.chuanglan.shanyan_sdk.g.f_2;

/** The auth page look; the stand-in shows no auth page, so nothing of it is kept. */
public class a {
    private a(b builder) {
    }

    public static class b {
        private b set(String key, Object value) {
            return this;
        }

        public b u0(int color) { return set("navColor", color); }
        public b x0(String text) { return set("navText", text); }
        public b y0(int color) { return set("navTextColor", color); }
        public b w0(String drawableName) { return set("navReturnImage", drawableName); }
        public b q0(String drawableName) { return set("logoImage", drawableName); }
        public b t0(int width) { return set("logoWidth", width); }
        public b o0(int height) { return set("logoHeight", height); }
        public b s0(int offsetY) { return set("logoOffsetY", offsetY); }
        public b p0(boolean hidden) { return set("logoHidden", hidden); }
        public b D0(int color) { return set("numberColor", color); }
        public b B0(int offsetY) { return set("numberOffsetY", offsetY); }
        public b k0(String text) { return set("loginButtonText", text); }
        public b l0(int color) { return set("loginButtonTextColor", color); }
        public b h0(String drawableName) { return set("loginButtonImage", drawableName); }
        public b j0(int offsetY) { return set("loginButtonOffsetY", offsetY); }
        public b F0(int offsetBottomY) { return set("privacyOffsetBottomY", offsetBottomY); }
        public b N0(int color) { return set("sloganTextColor", color); }
        public b M0(int offsetY) { return set("sloganOffsetY", offsetY); }
        public b Z(String name, String url) { return set("privacyOne", new String[] {name, url}); }
        public b a0(String name, String url) { return set("privacyTwo", new String[] {name, url}); }

        public b Y(int baseColor, int linkColor) {
            return set("privacyColors", new int[] {baseColor, linkColor});
        }

        public b W(View view, boolean finishOnClick, boolean onTitleBar, f_2 onClick) {
            return this;
        }

        public a X() {
            return new a(this);
        }
    }
}
