/*
 * Builds a picker request from the activity, video-only MIME types, a one-item limit and a length
 * filter, then starts it. Nothing is returned here; the chosen path arrives later for requestCode.
 */
package com.solvotro.common.utils.picker;

import android.app.Activity;

import com.solvotro.common.matisse.VideoSizeFilter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * 相册选择: opens the Matisse picker. The result comes back to the activity's onActivityResult under
 * the given request code and is read with Matisse.obtainPathResult.
 */
public class MediaPicker {

    /**
     * One video of at most maxSeconds; longer (or unreadable) ones are refused by VideoSizeFilter.
     */
    public static void pickVideo(Activity activity, int maxSeconds, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofVideo())
                .maxSelectable(1)
                .addFilter(new VideoSizeFilter(maxSeconds))
                .forResult(requestCode);
    }
}
