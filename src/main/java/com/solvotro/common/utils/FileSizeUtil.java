/*
 * Measures a file or a whole directory tree in bytes and reports the total, either as a number in
 * a chosen unit or as text with a unit picked automatically. getFormattedSize and getSize share
 * one walk: getDirSize recurses into subdirectories and adds getFileSize for each plain file. The
 * byte total then goes to formatFileSize or convertSize. A file that cannot be opened counts as 0
 * and the walk goes on. An exception thrown out of the walk is printed and leaves the whole total
 * at 0.
 */
package com.solvotro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @apiNote 文件大小计算类(kb/MB/GB)
 */
public class FileSizeUtil {
    /**
     * 以1024构建
     */
    private static final int UNIT01 = 1024;

    /**
     * 转为B(字节)
     */
    public static final int UNIT_B = 1;

    /**
     * 转为KB(字节)
     */
    public static final int UNIT_KB = 2;

    /**
     * 转为MB(字节)
     */
    public static final int UNIT_MB = 3;

    /**
     * 转为GB(字节)
     */
    public static final int UNIT_GB = 4;

    /**
     * 转换文件大小
     *
     * @param fileSize 字节大小
     * @param unit     要转换的单位
     * @return 转换后的文件大小，单位未知时为0
     */
    private static double convertSize(long fileSize, int unit) {
        // An unknown unit leaves 0. The result is rounded through the "#.00" pattern and parsed
        // back, with a '.' separator in every locale. For example, 1536 bytes with UNIT_KB gives 1.5.
        Double size = 0.00;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        switch (unit) {
            case UNIT_GB:
                size = Double.valueOf(df.format(fileSize / (double) UNIT01 / UNIT01 / UNIT01));
                break;
            case UNIT_MB:
                size = Double.valueOf(df.format(fileSize / (double) UNIT01 / UNIT01));
                break;
            case UNIT_KB:
                size = Double.valueOf(df.format(fileSize / (double) UNIT01));
                break;
            case UNIT_B:
                size = Double.valueOf(df.format(fileSize));
                break;
        }
        return size;
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize byte大小
     * @return 格式化后的大小
     */
    private static String formatFileSize(long fileSize) {
        // Built with the default locale's symbols, so the decimal separator in the text follows
        // the device language, unlike convertSize.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if (fileSize == 0) {
            return "0B";
        }
        // Each range is bounded by the next power of 1024, so the number shown is at least 1 with
        // two decimals. For example, 1536 bytes gives "1.50KB" and 500 bytes gives "500.00B".
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 获取文件/文件夹格式化后的大小
     *
     * @param filePath 文件路径
     * @return 格式化后的大小
     */
    public static String getFormattedSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // A directory is summed recursively, and anything else, including a path that does not
            // exist, goes to getFileSize.
            if (file.isDirectory()) {
                blockSize = getDirSize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(blockSize);
    }

    /**
     * 获取指定文件大小
     *
     * @param filePath 文件路径
     * @param unit     指定文件大小单位
     * @return 指定单位下的大小
     */
    public static double getSize(String filePath, int unit) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirSize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertSize(blockSize, unit);
    }

    /**
     * 获取指定文件大小，文件不存在时创建该文件
     *
     * @param file 存储文件
     * @return 文件大小
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // On a newly opened file stream, available gives the bytes left to read, which
                // serves here as the file length.
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) fis.close();
            }
        } else {
            // Because a missing file is created empty here, getSize and getFormattedSize can leave
            // a new file at the path they measured, while still reporting 0.
            file.createNewFile();
        }
        return size;
    }

    /**
     * 获取指定文件夹大小(递归获取)
     *
     * @param f 存储文件夹
     * @return 文件夹大小
     */
    private static long getDirSize(File f) throws Exception {
        long size = 0;
        // listFiles gives null when the directory cannot be listed, and that directory then counts
        // as 0 bytes.
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        }

        return size;
    }
}
