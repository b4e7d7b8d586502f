// Stands in for the Umeng share SDK's share request; reports the outcome a caller supplies, none by default.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** How a share ends: done, failed, or cancelled by the user. */
    public enum Outcome { RESULT, ERROR, CANCEL }

    private static volatile Outcome outcome;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;

    /** Test hook: how the following shares end; null (the default) means they report no end. */
    public static void supplyOutcome(Outcome value) {
        outcome = value;
    }

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    /** Calls back on the main thread: onStart, then the supplied outcome (an error when there is nothing to share). */
    public void share() {
        UMShareListener l = callback;
        if (l == null) {
            return;
        }
        SHARE_MEDIA p = platform;
        Outcome o = media == null ? Outcome.ERROR : outcome;
        // No platform app is opened, unlike the SDK; only the listener hears of the share.
        new Handler(activity.getMainLooper()).post(() -> {
            l.onStart(p);
            if (o == Outcome.RESULT) {
                l.onResult(p);
            } else if (o == Outcome.ERROR) {
                l.onError(p, new IllegalStateException(media == null ? "nothing to share" : "share failed"));
            } else if (o == Outcome.CANCEL) {
                l.onCancel(p);
            }
        });
    }
}
