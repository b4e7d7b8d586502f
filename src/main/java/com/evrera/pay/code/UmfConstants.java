/*
 * Holds the SDK data directory name as a single constant.
 */
package com.evrera.pay.code;

/**
 * SDK 常量.
 */
public final class UmfConstants {

    /** 应用 files 目录下的 SDK 数据目录. */
    public static final String DATA_DIR = "umfpay";

    private UmfConstants() {
    }
}
