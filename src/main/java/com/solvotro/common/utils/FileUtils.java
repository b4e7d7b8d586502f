/*
 * File helpers built around Base64 and SHA-1: decoding Base64 text into a file, encoding a file's
 * bytes as Base64, and comparing a file's SHA-1 digest with an expected hex string. Each method
 * catches its own exceptions and reports failure by returning false or null instead of throwing.
 */
package com.solvotro.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * base64是否写入 File
     * @param base64       base64
     * @param path         保存路径
     */
    public static boolean writeBase64ToFile(String base64, String path) {
        //转换成Byte数组
        byte[] data = Base64.decode(base64, Base64.NO_WRAP);
        for (int i = 0; i < data.length; ++i) {
            if (data[i] < 0) {//调整异常数据
                data[i] += 256;
            }
        }
        try {
            // FileOutputStream creates or truncates the file at path. A missing parent directory
            // raises FileNotFoundException and the method returns false.
            OutputStream out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查本地apk文件的sha1值与下发sha1值
     */
    public static boolean checkApkDigest(String apkPath, String serverDigest) {
        if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(serverDigest)) {
            AppSettings.logDebug("EncryptUtils---checkApkDigest--apkPath:" + apkPath + ";serverDigest:" + serverDigest);
            return false;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(new File(apkPath));
            int len;
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            // The digest is read as a positive number and formatted as 40 zero-padded lowercase
            // hex digits, so a digest starting with a zero byte still gives 40 characters. equals
            // is case-sensitive, so serverDigest must be lowercase hex to match.
            BigInteger bigInteger = new BigInteger(1, md.digest());
            String apkDigest = String.format("%040x", bigInteger);
            fis.close();
            return apkDigest.equals(serverDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * File 转Base64
     *
     * @param path
     * @return
     */
    public static String readFileAsBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream inputFile = null;
        String encoded = null;

        try {
            inputFile = new FileInputStream(path);
            // The whole file is read into one in-memory buffer sized from available().
            byte[] buffer = new byte[inputFile.available()];
            //将文件内容写入字节数组
            inputFile.read(buffer);
            // Base64.DEFAULT breaks lines every 76 characters, and removing the newlines leaves a
            // single line. An empty path or any read failure returns null.
            encoded = Base64.encodeToString(buffer, Base64.DEFAULT).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encoded;

    }
}
