/*
 * Shrinks a photo on disk to fit within width and height limits and saves it as JPEG, or copies it
 * unchanged when it already fits. compressImageToBounds first reads only the bounds and picks a
 * power-of-two sample size with calculateInSampleSize. It then decodes the image, scales and
 * rotates it with one Matrix using the EXIF angle from readExifRotation, and hands the result to
 * saveBitmap. The limits follow the image's orientation, so a landscape picture is checked with
 * width and height limits swapped. A missing source, a failed decode or an out-of-memory error
 * ends in a false result instead of an exception.
 */
package com.solvotro.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩类
 */

public class ImageCompressor {


    /**
     * Default bounds used by compressImage describe a portrait frame, and landscape images are
     * checked against them swapped.
     */
    private static final int MAX_WIDTH = 720; // 最大宽度

    private static final int MAX_HEIGHT = 1280; // 最大高度

    /**
     * 计算采样大小
     *
     * @param options   选项
     * @param widthLimit 宽度限制
     * @param heightLimit 高度限制
     * @return 采样大小
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int widthLimit, int heightLimit) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // The loop doubles the sample only while both halved sides still exceed their limits, so
        // the decoded image stays above the limits on at least one side and the Matrix scale
        // finishes the fit. For example, 3000x4000 with limits 720x1280 halves to 1500x2000. Since
        // 2000 > 1280 and 1500 > 720, the sample becomes 2. Then 1000 is not above 1280, so 2 is
        // returned.
        if (height > heightLimit || width > widthLimit) {
            height /= 2;
            width /= 2;
            while (height / inSampleSize > heightLimit && width / inSampleSize > widthLimit) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 拷贝文件
     *
     * @param srcPath 源文件路径
     * @param destPath 目标文件路径
     * @return true if copy success or false when copy fail.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean result = false;
        try {
            // A missing source returns false before any stream or destination file is touched.
            File frag = new File(srcPath);
            if (!frag.exists()) {
                return result;
            }
            inputStream = new FileInputStream(srcPath);
            File destFile = new File(destPath);
            // Missing parent directories and the destination file are created first.
            // FileOutputStream then truncates an existing destination before writing.
            File pFile = destFile.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            outputStream = new FileOutputStream(destPath);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取图片的角度信息
     *
     * @param path 图片路径
     * @return 旋转角度
     */
    private static int readExifRotation(String path) {
        // Orientations other than the three plain rotations, and files whose EXIF cannot be read,
        // give 0.
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    /**
     * 保存图片到存储空间，保存后回收bitmap
     *
     * @param bitmap 要保存的图片
     * @param FileName 保存路径
     * @return true if save success or false when save fail.
     */
    public static boolean saveBitmap(Bitmap bitmap, String FileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        boolean successful = false;
        try {
            File file = new File(FileName);
            File pFile = file.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(FileName);
            bos = new BufferedOutputStream(fos);
            // The output is always JPEG at quality 90, whatever the file name's extension, and the
            // boolean from compress becomes the return value.
            successful = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled even when saving failed, so callers must not use the bitmap after this
            // call.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return successful;
    }

    /**
     * 压缩图片
     *
     * @param srcImgPath 图片地址
     * @param imgSavePath 图片保存地址
     * @return 是否成功
     */
    public static boolean compressImage(String srcImgPath, String imgSavePath) {
        return compressImageToBounds(srcImgPath, imgSavePath, MAX_WIDTH, MAX_HEIGHT);
    }

    /**
     * 压缩图片
     *
     * @param srcImgPath    图片地址
     * @param imgSavePath   图片保存地址
     * @param maxWidth  压缩后的最大宽度
     * @param maxHeight 压缩后的最大高度
     * @return 是否成功
     */
    public static boolean compressImageToBounds(String srcImgPath, String imgSavePath, int maxWidth, int maxHeight) {
        if (srcImgPath == null || "".equals(srcImgPath)) {
            return false;
        }
        File f = new File(srcImgPath);
        if (!f.exists()) {
            return false;
        }
        // 初始化options对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不分配内存，查询图片但不生成Bitmap
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImgPath, options);
        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        // The taller side is compared with maxHeight and the shorter with maxWidth. For example,
        // with 720x1280 a 1000x700 landscape image has height 700 ≤ 720 and width 1000 ≤ 1280, so
        // it is copied byte for byte with no re-encoding or rotation. A square image takes the
        // landscape branch.
        if (srcHeight > srcWidth) {
            if (srcHeight <= maxHeight && srcWidth <= maxWidth) {
                return copyFile(srcImgPath, imgSavePath);
            }
        } else {
            if (srcHeight <= maxWidth && srcWidth <= maxHeight) {
                return copyFile(srcImgPath, imgSavePath);
            }
        }
        // The limits are passed swapped for landscape images, so the sample size, like the fit
        // check above, measures the long side against maxHeight.
        if (srcHeight > srcWidth) {
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        } else {
            options.inSampleSize = calculateInSampleSize(options, maxHeight, maxWidth);
        }
        // ARGB_8888 keeps full color at four bytes per pixel. A decode that runs out of memory is
        // caught below and ends in false.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap bmp = null;
        OutOfMemoryError err = null;
        try {
            bmp = BitmapFactory.decodeFile(srcImgPath, options);
            if (bmp == null) {
                return false;
            }
        } catch (OutOfMemoryError e) {
            err = e;
        }
        if (bmp == null) {
            return false;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // 按比例缩放并根据角度旋转
        Matrix matrix = new Matrix();
        float scale;
        // The smaller ratio is taken, so the result stays within both limits. For example,
        // 1500x2000 with 720x1280 gives 0.48 and 720x960.
        if (options.outHeight > options.outWidth) {
            scale = ((float) maxWidth / (float) bmpWidth);
            float scale1 = ((float) maxHeight / (float) bmpHeight);
            scale = scale < scale1 ? scale : scale1;
        } else {
            scale = ((float) maxWidth / (float) bmpHeight);
            float scale1 = ((float) maxHeight / (float) bmpWidth);
            scale = scale < scale1 ? scale : scale1;
        }
        matrix.postScale(scale, scale);
        // The rotation is appended after the scale, and createBitmap applies both in one filtered
        // pass, so a 90 or 270 degree photo comes out with width and height exchanged.
        int digree = readExifRotation(srcImgPath);
        if (digree != 0) {
            matrix.postRotate(digree);
        }
        Bitmap destBitmap = null;
        try {
            destBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            err = e;
        }
        if (destBitmap == null) {
            return false;
        }
        // saveBitmap recycles destBitmap itself, so only the decoded source bmp is left to recycle
        // here.
        boolean result = saveBitmap(destBitmap, imgSavePath);
        bmp.recycle();
        return result;
    }

}
