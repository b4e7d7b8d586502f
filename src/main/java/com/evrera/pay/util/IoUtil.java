/*
 * Static helper that closes any Closeable, returns at once on null, and logs an IOException
 * through UmfLog instead of throwing it.
 */
package com.evrera.pay.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    private IoUtil() {
    }

    /**
     * 关闭流, 忽略异常.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            UmfLog.e("IoUtil", e.getMessage(), e);
        }
    }
}
