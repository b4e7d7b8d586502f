/*
 * Shows app update prompts for one activity and starts the download of a new version. checkUpdate
 * filters the version first. It then opens one of two dialogs. A forced dialog's confirm button
 * opens a DownloadDialog. An optional dialog's confirm button starts VersionUpdateService, and its
 * cancel button can record the version in a JSON ignore list kept in SpUtils. Only one
 * MaterialDialog is tracked in the dialog field, and each new dialog dismisses the previous one
 * first. After release clears the activity, checkUpdate and startUpdateService return at once.
 */
package com.solvotro.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.domain.app.AppNewVersion;
import com.solvotro.common.service.VersionUpdateService;
import com.solvotro.common.dialog2.DownloadDialog;

import java.util.List;

import kotlin.Unit;

public class AppUpdateHelper {
    private Activity activity;

    /**
     * Set by checkUpdate before any dialog appears, and read later by the dialog callbacks, so
     * they act on the last version passed in.
     */
    private AppNewVersion newVersion;

    private MaterialDialog dialog;

    public AppUpdateHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs after the service has been started, and shows a prompt only when notifications are off.
     * Its confirm button opens the app details settings, and its other button has no callback.
     */
    private void showPermissionDialog() {
        boolean granted = NotificationUtils.isNotificationEnabled(AppContextHolder.getContext());
        if (granted) {
            return;
        }
        // Any update dialog still tracked is dismissed so that the permission prompt replaces it
        // in the single dialog field.
        dismissDialog();
        String message = activity.getString(R.string.notification_permission_remind, AppConfig.getInstance().appName);
        dialog = ConfirmDialogHelper.create(activity, message, ResourceUtils.getString(R.string.to_set),
                        ResourceUtils.getString(R.string.talk_later), this::openAppSettings, null)
                .title(R.string.dialog_app_version_title, null)
                .cancelable(false);
        dialog.show();
    }

    private Unit openAppSettings(MaterialDialog dialog) {
        NotificationUtils.openAppDetailsSettings(activity);
        return null;
    }

    /**
     * On the forced path, the download is started and shown in a DownloadDialog instead of the
     * background service.
     */
    private Unit showUpgradeDialog(MaterialDialog dialog) {
        DownloadDialog downloadDialog = new DownloadDialog(activity, false);
        downloadDialog.startDownload(newVersion);
        downloadDialog.show();
        return null;
    }

    private Unit confirmUpdate(MaterialDialog dialog) {
        startUpdateService();
        return null;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startUpdateService() {
        if (activity == null) {
            return;
        }

        // While the flag stored under KEY_UPDATE_DOWNLOADING is true, no second service start
        // happens and the permission prompt is skipped too.
        if (SpUtils.getBoolean(SpUtils.KEY_UPDATE_DOWNLOADING, Boolean.FALSE)) {
            return;
        }

        // The service receives the download URL, version id and app key under these three extra
        // names.
        Intent intent = new Intent(activity, VersionUpdateService.class);
        intent.putExtra("apk_url", newVersion.getAppUrl());
        intent.putExtra("new_apk_version", newVersion.getVerId());
        intent.putExtra("apk_hashcode", newVersion.getAppKey());
        activity.startService(intent);

        showPermissionDialog();
    }

    public void checkUpdate(AppNewVersion newVersion, boolean ignored) {
        if (activity == null) {
            return;
        }
        if (newVersion == null) {
            return;
        }
        // Stored before the URL and flag checks, so even a version that ends up showing no dialog
        // replaces the one the callbacks would use.
        this.newVersion = newVersion;
        if (TextUtils.isEmpty(newVersion.getAppUrl())) {
            return; // 没有新版本下载
        }
        int isShowDialog = newVersion.getIsUpd(); // 只有为1时才弹出更新提示
        if (isShowDialog != 1) {
            return;
        }
        String content = newVersion.getVerDesc();
        if (StringUtils.isEmpty(content)) {
            content = activity.getString(R.string.dialog_app_version_content);
        }

        // Forced updates get a non-cancelable dialog without a title, and the ignore list plays no
        // part.
        if (newVersion.isForce()) {
            dismissDialog();
            dialog = ConfirmDialogHelper.create(activity, content, ResourceUtils.getString(R.string.confirm),
                            ResourceUtils.getString(R.string.empty), this::showUpgradeDialog, null)
                    .cancelable(false);
            dialog.show();
        } else {
            // The ignore list is a JSON array of version ids, read again from storage on every
            // call.
            List<String> ignoreVersion = JsonHelper.parseJsonList(SpUtils.getString(SpUtils.VERSION_IGNORE_KEY, ""), String.class);
            String version = newVersion.getVerId();
            // With ignored false, the list is neither checked here nor written by the cancel
            // button. A version already in the list returns here, so the cancel callback below
            // only adds ids not yet stored and no duplicates build up.
            if (ignored && ignoreVersion.contains(version)) {
                return;
            }

            dismissDialog();
            dialog = ConfirmDialogHelper.create(activity, content, ResourceUtils.getString(R.string.confirm),
                            ResourceUtils.getString(R.string.cancel), this::confirmUpdate,
                            (it) -> {
                                if (ignored) {
                                    ignoreVersion.add(version);
                                    SpUtils.putString(SpUtils.VERSION_IGNORE_KEY, JsonHelper.listToJson(ignoreVersion));
                                }
                                return null;
                            })
                    .title(R.string.dialog_app_version_title, null)
                    .cancelable(false);
            dialog.show();
        }
    }

    public void release() {
        // Clearing activity first makes a later startUpdateService call return without starting
        // the service.
        activity = null;
        dismissDialog();
    }
}
