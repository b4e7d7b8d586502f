/*
 * Reports whether shared storage is writable by comparing its state with MEDIA_MOUNTED.
 */
package com.solvotro.common.utils;

import android.os.Environment;

public class StorageUtils {

    /** True when the shared (external) storage is mounted read-write. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
