/*
 * Checks ImageCompressor on blank JPEGs generated on the JVM: large images are scaled down keeping
 * their aspect ratio, small ones are copied unchanged, and missing input fails.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImageCompressorTest {

    private static String jpeg(int w, int h) throws Exception {
        // The size is in the name, so each source image gets its own file.
        File file = new File(AppConstants.TEMP_PATH, "src_" + w + "x" + h + ".jpg");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    private static String size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read, which gives the output's dimensions without decoding its
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void compressesToBoundsKeepingAspect() throws Exception {
        String out = AppConstants.TEMP_PATH + "out/p.jpg";
        assertTrue(ImageCompressor.compressImage(jpeg(2000, 3000), out));
        // The smaller ratio is used: both sides stay within their bounds.
        assertEquals("720x1080", size(out));
        assertTrue(ImageCompressor.compressImage(jpeg(3000, 2000), out));
        assertEquals("1080x720", size(out));
        // For 800×800 into 300×400 the ratios are 0.375 and 0.5. The smaller one, 0.375, gives
        // 300×300.
        assertTrue(ImageCompressor.compressImageToBounds(jpeg(800, 800), out, 300, 400));
        assertEquals("300x300", size(out));
    }

    @Test
    public void smallImageCopiedAndMissingRejected() throws Exception {
        String src = jpeg(700, 1200);
        String out = AppConstants.TEMP_PATH + "copy.jpg";
        assertTrue(ImageCompressor.compressImage(src, out));
        // An image that already fits is copied byte for byte rather than re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(src).toPath()), Files.readAllBytes(new File(out).toPath()));
        // A missing file and an empty path both return false.
        assertFalse(ImageCompressor.compressImage(AppConstants.TEMP_PATH + "none.jpg", out));
        assertFalse(ImageCompressor.compressImage("", out));
    }
}
