/*
 * Downloads the package named by the start intent into the download folder. The downloading flag
 * is raised for the whole transfer and lowered on every outcome. The package is installed only
 * when the file's digest matches the one given. Each start stops itself by its own start id.
 */
package com.solvotro.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.FileUtils;
import com.solvotro.common.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 后台下载新版本安装包（AppUpdateHelper 启动，extras: apk_url, new_apk_version, apk_hashcode）。
 * 下载期间 "a10" 为 true，AppUpdateHelper 不再重复启动；下载完成且摘要与服务端一致才启动安装
 */
public class VersionUpdateService extends Service {
    private static final String TAG = VersionUpdateService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
        // A missing intent or an empty address stops the service at once, without touching the
        // flag.
        if (TextUtils.isEmpty(apkUrl)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String apkHashcode = intent.getStringExtra("apk_hashcode");
        // The version makes up the name, so 2.3.1 gives appCode-2.3.1.apk and repeated downloads
        // of one version reuse one path.
        String fileName = AppConfig.getInstance().appCode + "-" + intent.getStringExtra("new_apk_version") + ".apk";
        File file = new File(AppConstants.DOWNLOAD_PATH + fileName);
        // A leftover file with the same name is removed before the new transfer writes there.
        if (file.exists()) {
            file.delete();
        }
        SpUtils.putBoolean(SpUtils.KEY_UPDATE_DOWNLOADING, true);
        OkHttpUtils.get().url(apkUrl).build().execute(new FileCallBack(AppConstants.DOWNLOAD_PATH, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppSettings.logDebug(TAG + "：download error " + e);
                finish(startId);
            }

            @Override
            public void onResponse(File response, int id) {
                // A mismatching digest leaves the file in place and installs nothing.
                if (FileUtils.checkApkDigest(response.getAbsolutePath(), apkHashcode)) {
                    FileProviderUtils.installApk(response);
                } else {
                    AppSettings.logDebug(TAG + "  installing failure because  apk is illegal");
                }
                finish(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void finish(int startId) {
        SpUtils.putBoolean(SpUtils.KEY_UPDATE_DOWNLOADING, false);
        // stopSelf with a start id stops the service only if no later start has come in, so
        // overlapping downloads keep it alive until the last one finishes.
        stopSelf(startId);
    }
}
