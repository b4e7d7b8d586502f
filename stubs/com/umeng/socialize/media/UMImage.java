// Stands in for the Umeng share SDK's image content (from a URL or from bytes).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * The image is not kept: both constructors drop their arguments, unlike the SDK's UMImage.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, byte[] bytes) {
    }
}
