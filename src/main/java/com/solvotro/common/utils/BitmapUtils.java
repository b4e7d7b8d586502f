/*
 * Gathers image file helpers: scaling a bitmap, turning a picked image URI into a readable file
 * path, naming new temp and camera JPEG files, and opening the Matisse image picker. getRealPath
 * relies on createTempPath when the content has to be copied out.
 */
package com.solvotro.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvotro.common.constant.AppConstants;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /** The bitmap scaled to width x height (filtered). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the result; the size is taken exactly, so a different aspect ratio
        // stretches the image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A file path for a picked image: the path itself for file: URIs, the media store's DATA
     * column for content: URIs, else a copy of the content in the temp dir. Null if unreadable.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI with no scheme is taken as a bare file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The DATA path is used only if this process can read it; otherwise the content is
                // copied instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A failed query is not fatal; the copy below is still tried.
            e.printStackTrace();
        }
        // The copy gets a .jpg name whatever the content type.
        String copy = createTempPath();
        // Both streams are closed by try-with-resources, on success and on failure.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written copy is removed before null is returned.
            new File(copy).delete();
        }
        return null;
    }

    /** A new JPEG path in the temp dir. */
    public static String createTempPath() {
        // TEMP_PATH is joined to the name with no separator, so it must end with one; photoDir
        // below gets "/" added.
        new File(AppConstants.TEMP_PATH).mkdirs();
        // nanoTime keeps names distinct across calls in quick succession.
        return AppConstants.TEMP_PATH + "temp_" + System.nanoTime() + ".jpg";
    }

    /** A new path in the photo dir for a camera capture. */
    public static String getCaptureFilePath() {
        new File(AppConstants.photoDir).mkdirs();
        return AppConstants.photoDir + "/capture_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 相册选图: opens the Matisse picker for images. The paths come back to the activity's
     * onActivityResult under the given request code and are read with Matisse.obtainPathResult.
     *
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
