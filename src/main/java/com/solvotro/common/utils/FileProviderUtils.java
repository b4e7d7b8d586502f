/*
 * Collects app and device details, builds a JSON user-agent string from them, and launches system
 * screens through intents: the package installer, the camera, location settings and the image
 * picker. The info getters read the application context from AppContextHolder or
 * BaseApplication.appContext, and most of them catch failures and return an empty string or null.
 * Files handed to other apps are shared through a FileProvider whose authority is the package name
 * plus ".fileprovider". The camera methods store the chosen output file in the shared
 * AppConstants.photoPath before starting the activity, so the result handler must read that path
 * to find the photo.
 */
package com.solvotro.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.constant.AppConstants;

import java.io.File;
import java.util.UUID;

public class FileProviderUtils {

    /**
     * Looks up this app's own PackageInfo and returns its versionName, or an empty string if the
     * lookup throws.
     */
    public static String getAppVersion() {
        try {
            PackageInfo pi = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder
                    .getAppContext().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /*
     * 获得sdk版本
     */
    public static String getSdkVersion() {
        try {
            // Returns the API level as a string, for example "30".
            return android.os.Build.VERSION.SDK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 获得android版本
     */
    public static String getOsRelease() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 获得设备id
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Stays empty when there is no TelephonyManager or READ_PHONE_STATE has not been granted.
        // It falls back to the Wi-Fi MAC address only when the telephony id is null or empty, or
        // when the lookup throws.
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                if (ContextCompat.checkSelfPermission(AppContextHolder.getInstance().getCurrentContext(), Manifest
                        .permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = tm.getDeviceId();
                    if (deviceId == null || deviceId.equals("")) {
                        deviceId = getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = getMacAddress();
            }
        }
        return deviceId;
    }

    public static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) AppContextHolder.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A null manager or null connection info leaves the result empty. A null MAC address
            // throws on toLowerCase, the exception is caught, and the result is also empty.
            WifiInfo wifiInfo = wifiMgr != null ? wifiMgr.getConnectionInfo() : null;
            if (wifiInfo != null)
                macAddress = wifiInfo.getMacAddress().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }


    /**
     * Packs the package name, app version, OS release, device model and the stored UUID into a
     * JSON object. The caller's userAgent is added as a nested field only when it is non-empty.
     * The JSON text is logged as a warning and returned.
     */
    public static String buildUserAgent(String userAgent) {
        String deviceModel = getDeviceModel();
        String sdkVersion = getSdkVersion();
        String androidVersion = FileProviderUtils.getOsRelease();
        String deviceId = getDeviceUuid();
        String appVersion = getAppVersion();
        String packageName = getPackageName(BaseApplication.appContext);
        JSONObject object = new JSONObject();
        object.put("packageName", packageName);
        object.put("appVersion", appVersion);
        object.put("os", "Android");
        object.put("osRelease", androidVersion);
        object.put("deviceModel", deviceModel);
        // deviceId is the stored random UUID from getDeviceUuid, not the telephony or MAC id from
        // getDeviceId.
        object.put("deviceId", getDeviceUuid());
        object.put("OAPPConnect", "");
        if (!TextUtils.isEmpty(userAgent)) {
            object.put("userAgent", userAgent);
        }
        userAgent = object.toJSONString();
        AppSettings.logWarn("userAgent=" + userAgent);
        return userAgent;
    }

    /**
     * Reads the id stored under SpUtils.KEY_DEVICE_ID. On first use it creates a random UUID,
     * strips the hyphens to leave 32 hex characters, and stores that value, so later calls return
     * the same id. synchronized stops two simultaneous first calls from storing different ids.
     */
    public static synchronized String getDeviceUuid() {
        String deviceId = SpUtils.getString(SpUtils.KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString().replace("-", "");
            SpUtils.putString(SpUtils.KEY_DEVICE_ID,deviceId);
        }
        return deviceId;
    }

    public static final String getFileProviderAuthority(Context context) {
        // getUriForFile needs a FileProvider registered under exactly this authority, or it
        // throws.
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getFileUri(Context context, File apkFile) {
        // apkFile must lie inside a directory the provider is configured to share, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, getFileProviderAuthority(context), apkFile);
    }

    public static void installApk(File file) {
        AppSettings.logDebug("apkFile==" + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24, the APK is shared as a content URI with a read grant. On API 23 and below,
        // a plain file URI is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setDataAndType(FileProviderUtils.getFileUri(BaseApplication.appContext, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        BaseApplication.appContext.startActivity(intent);
    }

    /**
     * Resolves the label resource id from applicationInfo and looks up its string. An app whose
     * label is a literal rather than a resource has labelRes 0, so getString throws and the method
     * returns null.
     */
    public static synchronized String getAppName() {
        int labelRes ;
        try {
            labelRes = BaseApplication.appContext.getPackageManager().getPackageInfo(BaseApplication.appContext.getPackageName(), 0).applicationInfo.labelRes;
            return BaseApplication.appContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSimReady(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService == null) {
            return false;
        }
        int simState = systemService.getSimState();
        // Every other SIM state counts as ready, including states such as PIN required or network
        // locked.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        }
        return true;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void noop(Context context, int requestCode) {
    }

    /**
     * 打开相机
     *
     * @param context
     */
    public static void openCameraIfActivity(Context context) {
        // Non-Activity contexts are ignored because startActivityForResult needs an Activity. The
        // result comes back with request code 1007.
        if (context instanceof Activity) {
            openCamera((Activity) context, 1007);
        }
    }

    /**
     * 打开相机
     */
    public static void openCamera(Activity context, int requestCode) {
        // The millisecond timestamp gives each capture its own file name.
        String fileName = "znt_camera_" + System.currentTimeMillis() + ".jpg";
        // From API 24, photoDir is created if needed and the camera receives a FileProvider
        // content URI. Below API 24 a file URI is passed and the directory is not created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(AppConstants.photoDir, fileName);
            if (!file.getParentFile().exists())  file.getParentFile().mkdirs();
            Uri photoUri = FileProviderUtils.getFileUri(context, file);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // photoPath is a shared static, so starting a second capture before the first result
            // arrives overwrites it.
            AppConstants.photoPath = AppConstants.photoDir + "/" + fileName;
            context.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConstants.photoDir, fileName)));
            AppConstants.photoPath = AppConstants.photoDir + "/" + fileName;
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开相机
     *
     * @param context
     */
    public static void openCameraCapture(Context context) {
        // Same flow as openCamera, but with the fixed request code 10010. The context is cast to
        // Activity, so passing a non-Activity context throws ClassCastException.
        String fileName = "znt_camera_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(AppConstants.photoDir, fileName);
            if (!file.getParentFile().exists())  file.getParentFile().mkdirs();
            Uri photoUri = FileProviderUtils.getFileUri(context, file);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            AppConstants.photoPath = AppConstants.photoDir + "/" + fileName;
            ((Activity) context).startActivityForResult(intent, 10010);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConstants.photoDir, fileName)));
            AppConstants.photoPath = AppConstants.photoDir + "/" + fileName;
            ((Activity) context).startActivityForResult(intent, 10010);
        }
    }

    /**
     * 打开定位设置
     *
     * @param context
     */
    public static void openLocationSettings(Context context) {
        // The result arrives with request code 0, and the context must be an Activity or the cast
        // throws.
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Activity) context).startActivityForResult(locationIntent, 0);
    }

    /**
     * 打开图片选择器
     */
    public static void openImagePicker(Context context) {
        // Any failure, such as a failed cast or no app able to handle ACTION_PICK, is caught and
        // only printed. A successful pick returns with request code 1008.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) context).startActivityForResult(intent, 1008);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
