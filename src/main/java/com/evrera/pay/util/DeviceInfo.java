/*
 * Collects device identifiers and the screen size through the UmfContext context, substituting
 * fixed zero-filled placeholders when a value can't be read. generateDeviceId hashes IMEI, MAC
 * address, Android ID and a random UUID into a SHA-1 hex id and caches it in the SDK preferences,
 * so it stays the same after the first call. getTerminalId reformats a terminal id stored in the
 * same preferences, or falls back to a random one.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evrera.pay.code.UmfContext;

import java.util.Random;
import java.util.UUID;

/**
 * 设备基本信息
 */
public final class DeviceInfo {
    private static final String logTag = "DeviceInfo";

    private DeviceInfo() {

    }

    /**
     * 生成自定义设备号
     * @return
     */
    public static String generateDeviceId() {
        String deviceId = CaHelper.getPreference("deviceId");
        // getPreference returns "" for a missing key, so an id is generated only on the first call
        // and read back afterwards.
        if(TextUtils.isEmpty(deviceId)){
            UUID uuid = UUID.randomUUID();
            // The random UUID makes each generated id distinct even when every hardware value is a
            // placeholder, which is why the result must be cached.
            String uuidStr = uuid.toString().replaceAll("-", "");
            StringBuffer buff = new StringBuffer();
            buff.append(getImei());
            // Colons are removed, so the placeholder MAC contributes twelve zeros.
            buff.append(getMacAddress().replace(":", ""));
            buff.append(getAndroidId());
            buff.append(uuidStr);
            // sha1Hex yields 40 uppercase hex characters, or "" if hashing fails.
            deviceId = CryptoUtil.sha1Hex(buff.toString());
            UmfLog.i(logTag, "生成自定义设备号:" + deviceId);
            CaHelper.putPreference("deviceId", deviceId);
        }

        return deviceId;
    }

    /**
     * 得到IMEI
     *
     * @return
     */
    public static String getImei() {
        Context context = UmfContext.getInstance();
        String imei = "";
        try {
            // Without READ_PHONE_STATE the device id is not queried and the placeholder below is
            // used.
            if (AppInfoUtil.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage());
        }

        if (TextUtils.isEmpty(imei)) {
            imei = "000000000000000";
        }
        return imei;
    }

    /**
     * 得到IMSI
     *
     * @return
     */
    public static String getImsi() {
        Context context = UmfContext.getInstance();
        String imsi = "";
        try {
            // No permission check is made here; a SecurityException or other failure is caught and
            // the placeholder is used.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage());
        }

        if (TextUtils.isEmpty(imsi)) {
            imsi = "000000000000000";
        }
        return imsi;
    }

    /**
     * 得到MAC地址
     *
     * @return
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            if (AppInfoUtil.hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)) {
                Context context = UmfContext.getInstance();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Without ACCESS_WIFI_STATE, or with no connection info, the placeholder MAC below
                // is returned.
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    macAddress = wifiManager.getConnectionInfo().getMacAddress();
                }
            }
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage());
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * 取得AndroidId
     * 
     * @return String
     */
    public static String getAndroidId() {
        try {
            Context context = UmfContext.getInstance();
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage(), e);
        }
        // "" is returned when the lookup throws.
        return "";
    }

    /**
     * 生成终端号
     * @return
     */
    public static String getTerminalId() {
        String terminalId = CaHelper.getPreference("terminalId");
        // A missing id or one shorter than 10 characters gives "ZZZ" plus four random characters
        // from 0-9 and A-Z; this value is not stored, so each call can differ.
        if(TextUtils.isEmpty(terminalId) || terminalId.length() < 10){
            Random random = new Random();
            StringBuffer sb = new StringBuffer(4);
            String charset = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            for (int i = 0; i < 4; i++) {
                sb.append(charset.charAt(random.nextInt(charset.length())));
            }
            return "ZZZ" + sb.toString();
        } else {
            int indexStart = terminalId.length() - 10;
            int indexEnd = terminalId.length();
            // The last ten characters are parsed as a decimal number; a non-digit throws
            // NumberFormatException, which is not caught here.
            Long l = Long.parseLong(terminalId.substring(indexStart, indexEnd));
            // Ten decimal digits are at most 9999999999, which is below 36^7, so the lowercase
            // base-36 form fits in 7 characters. The loop left-pads it with zeros to exactly 7;
            // for example "0000001234" gives 1234, then "ya", then "00000ya".
            String num = Long.toString(l, 36);
            StringBuffer sBuff = new StringBuffer();
            if(num == null){
                num = "";
            }
            for(int i=0;i<7-num.length();i++){
                sBuff.append("0");
            }
            return sBuff.toString() + num;
        }
    }

    /**
     * 得到屏幕尺寸
     *
     * @return String
     */
    public static String getScreenSize() {
        Context context = UmfContext.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Before HONEYCOMB_MR2 the width and height getters are used, otherwise getSize; both give
        // "WIDTHxHEIGHT", such as "1080x1920".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return display.getWidth() + "x" + display.getHeight();
        }
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x + "x" + outSize.y;
    }
}
