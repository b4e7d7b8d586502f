/*
 * Answers questions about the host app and its device: whether a package is installed or a class
 * can be loaded, the app's version code and name, the modulus of its signing key, and whether a
 * permission is granted. Every method except loadClass reads the Application context from
 * UmfContext, so UmfPay.init must have run first. Lookup failures are mostly caught and turned
 * into a fallback value (false, null, 0 or an empty string) instead of an exception.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.evrera.pay.code.UmfContext;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 应用信息工具类.
 */
public class AppInfoUtil {

	private static final String TAG = "AppInfoUtil";

	private AppInfoUtil() {

	}

    /**
	 * 判断 application 是否安装.
     * 
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			Context context = UmfContext.getInstance();
			// Flag 0 asks for basic package info only. An uninstalled package throws
			// NameNotFoundException, which becomes false.
			packageInfo = context.getPackageManager()
			               .getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
            UmfLog.e(TAG, e.getMessage(), e);
		}

		return packageInfo != null;
	}

    /**
     * 判断 class 是否加载.
     *
     * @param libName
     * @return
     */
    public static Class loadClass(String libName) {
        Class returnValue = null;
        try {
            // Any exception from the lookup, such as ClassNotFoundException, yields null instead.
            returnValue = Class.forName(libName);
        } catch (Exception e) {
            UmfLog.e(TAG, e.getMessage(), e);
        }

        return returnValue;
    }

	/**
	 * 获取应用版本号.
	 *
	 * @return
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			Context context = UmfContext.getInstance();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 获取最后8位
		String versionStr = String.valueOf(versionCode);
		// Keeps only the last 8 digits: versionCode 1234567890 becomes 34567890, while 12345678
		// stays as is. A missing package leaves 0.
		if (versionStr.length() > 8) {
			versionStr = versionStr.substring(
					versionStr.length() - 8, versionStr.length());
			versionCode = Integer.valueOf(versionStr);
		}
		return versionCode;
	}

	/**
	 * 获取应用版本名称.
	 *
	 * @return
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			Context context = UmfContext.getInstance();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

    /**
     * 获取签名公钥模数.
     * 
     * @return
     */
    public static String getPublicKeyModulus() {
        try {
            Context context = UmfContext.getInstance();
            Signature[] signatures = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(
                    signatures[0].toByteArray()));
            PublicKey publicKey = cert.getPublicKey();
            String key = publicKey.toString();
            // The key's toString output differs across runtimes, so two layouts are parsed:
            // "modulus=" ending at the first comma, or "modulus: " ending at the next newline. The
            // offsets 8 and 9 skip the label itself.
            if (key.indexOf("modulus: ") < 0) {
                return key.substring(key.indexOf("modulus=") + 8, key.indexOf(","));
            } else {
                return key.substring(key.indexOf("modulus: ") + 9, key.indexOf("\n",
                        key.indexOf("modulus:")));
            }
        } catch (CertificateException e) {
            UmfLog.e(TAG, e.getMessage(), e);
        } catch (PackageManager.NameNotFoundException e) {
            UmfLog.e(TAG, e.getMessage(), e);
        }
        // Reached only after a certificate or package lookup failure.
        return null;
    }

	/**
	 * 判断权限.
	 *
	 * @param permissionName
	 * @return
	 */
	public static boolean hasPermission(String permissionName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0 (API 23) 起使用动态权限
			Context context = UmfContext.getInstance();
			int permission = context.checkSelfPermission(permissionName);
			return permission == PackageManager.PERMISSION_GRANTED;
		}
		// Below API 23 the method returns true, because permissions there are granted at install
		// time.
		return true;
	}

}
