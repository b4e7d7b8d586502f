// Stands in for the Umeng share SDK's web-link content.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    /**
     * Title, description and thumbnail are dropped here, while the SDK's UMWeb keeps them for the
     * share.
     */
    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return url;
    }
}
