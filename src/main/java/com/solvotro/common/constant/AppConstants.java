/*
 * Static, process-wide paths and flags. Every path is null until init runs; init builds them all
 * from the files dir and creates the directories.
 */
package com.solvotro.common.constant;

import android.content.Context;

import java.io.File;

/**
 * App-wide values. The directories lie under the app's files dir; {@link #init(Context)} (run by
 * BaseApplication.onCreate) sets them and creates them. Names ending in "/" are used as prefixes
 * of file names, the others as parents.
 */
public class AppConstants {
    /** Salt of the request sign md5(token + timestamp + userId + salt). */
    public static final String signSalt = "app-sign-salt";

    public static String PROJECT_PATH;
    public static String CACHE_PATH;
    public static String DOWNLOAD_PATH;
    public static String IMAGE_PATH;
    public static String LOG_PATH;
    public static String TEMP_PATH;
    /** Area data files (city_level_four.*); areaFileDir is the same directory without "/". */
    public static String FILE_DIR;
    public static String areaFileDir;
    public static String photoDir;
    public static String screenshotDir;
    public static String VIDEO_DIR;
    public static String VIDEO_FRAME_DIR;
    public static String exportDir;
    public static String IMAGE_SAVE_PATH;

    /** Path of the last camera photo. */
    public static String photoPath;

    /**
     * Starts true, while hasLoggedIn starts false.
     */
    public static boolean needLogoutDialog = true;
    public static boolean hasLoggedIn;

    public static void init(Context context) {
        // root ends with "/", so e.g. files dir F gives CACHE_PATH "F/cache/" and photoDir
        // "F/photo".
        String root = context.getFilesDir().getAbsolutePath() + "/";
        PROJECT_PATH = root;
        CACHE_PATH = root + "cache/";
        DOWNLOAD_PATH = root + "download/";
        IMAGE_PATH = root + "image/";
        LOG_PATH = root + "log/";
        TEMP_PATH = root + "temp/";
        FILE_DIR = root + "area/";
        areaFileDir = root + "area";
        photoDir = root + "photo";
        screenshotDir = root + "screenshot";
        VIDEO_DIR = root + "video/";
        VIDEO_FRAME_DIR = root + "video/frame/";
        exportDir = root + "export/";
        IMAGE_SAVE_PATH = root + "poster/";
        // PROJECT_PATH and VIDEO_DIR are not listed; VIDEO_DIR still gets created, since mkdirs
        // makes the missing parents of VIDEO_FRAME_DIR.
        for (String dir : new String[]{CACHE_PATH, DOWNLOAD_PATH, IMAGE_PATH, LOG_PATH, TEMP_PATH,
                FILE_DIR, photoDir, screenshotDir, VIDEO_FRAME_DIR, exportDir, IMAGE_SAVE_PATH}) {
            // The result is ignored, so an existing directory and a failed creation look the same
            // here.
            new File(dir).mkdirs();
        }
    }
}
