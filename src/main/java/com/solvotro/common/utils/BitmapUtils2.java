package com.solvotro.common.utils;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * 相册选图: opens the Matisse picker for images. The paths come back to the activity's
 * onActivityResult under the given request code and are read with Matisse.obtainPathResult.
 */
public class BitmapUtils2 {

    /**
     * @param maxCount    most images the user may pick
     * @param requestCode request code of the result
     */
    public static void openGallery(Activity activity, int maxCount, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(maxCount)
                .forResult(requestCode);
    }
}
