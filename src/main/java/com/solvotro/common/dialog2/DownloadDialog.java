/*
 * Shows a non-cancelable progress dialog that downloads an app update APK and hands it to the
 * installer. startDownload first asks for a permission through PermissionUtils, then fetches the
 * version's URL with OkHttpUtils into AppConstants.DOWNLOAD_PATH. The download callbacks only post
 * numbered messages to a main-looper Handler, which updates the bar and text, shows the retry
 * button on error, and on completion checks the file's digest before calling
 * FileProviderUtils.installApk. The views are looked up in onCreate, so startDownload and
 * updateProgress should run after the dialog is shown; retry re-enters startDownload with the
 * stored version.
 */
package com.solvotro.common.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.domain.app.AppNewVersion;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.FileUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 下载安卓更新的Dialog
 */
public class DownloadDialog extends Dialog {
    private static final String TAG = DownloadDialog.class.getSimpleName();
    /**
     * One dp in pixels; onCreate multiplies it by 10 to get 10dp corner radii.
     */
    private final int cornerUnit = ScreenUtils.dpToPx(AppContextHolder.getContext(), 1.0F);
    private Activity activity;
    private TextView retryButton;
    private ProgressBar progressBar;
    private TextView percentText;
    private AppNewVersion version;

    /**
     * Set true only once the permission is granted and cleared in onError or onResponse; while it
     * is true startDownload returns early, so a retry tap cannot start a second download of the
     * same file.
     */
    private boolean downloading;
    /**
     * Decides whether the close icon is shown; onCreate makes the dialog non-cancelable, so
     * without the icon back presses and outside taps cannot close it.
     */
    private boolean closable;
    /**
     * Bound to the main looper so the download callbacks can hand work over as messages and every
     * view change happens on the UI thread; what 1 is error, 2 is finished, and 3 is progress with
     * the percent in arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    percentText.setText("下载错误，请重试");
                    retryButton.setVisibility(View.VISIBLE);
                    break;
                case 2:

                    // Reads the static downloadedFile, which onResponse assigns before sending
                    // this message; the file is checked against the version's app key, and on a
                    // mismatch an error text is shown and the handler returns without installing.
                    boolean isFileLegal = FileUtils.checkApkDigest(downloadedFile.getAbsolutePath(), (version.getAppKey()));
                    if (!isFileLegal) {
                        percentText.setText("安装应用出错了");
                        AppSettings.logDebug(TAG + "  installing failure because  apk is illegal");
                        return;
                    }
                    FileProviderUtils.installApk(downloadedFile);
                    percentText.setText("下载完成，请安装应用");
                    break;
                case 3:
                    // arg1 comes from inProgress as (int)(progress * 100); a float slightly over
                    // 1, e.g. 1.01, gives 101 and is clamped to 100 so the bar never passes its
                    // max.
                    int progress = msg.arg1;
                    if (progress > 100) {
                        progress = 100;
                    }
                    percentText.setText(progress + "%");
                    progressBar.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    public DownloadDialog(@NonNull Activity context, boolean closable) {
        super(context, R.style.dialog_download);
        this.activity = context;
        this.closable = closable;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * The retry button is shown on download error or permission denial; it restarts with the
     * version kept from the previous startDownload call and does nothing if none was stored.
     */
    private void onRetryClick(View v) {
        if (version != null) {
            startDownload(version);
        }
    }

    /**
     * Drops queued messages for this handler so pending progress or result updates are not applied
     * after the dialog goes away.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 下载完成的安装包
     */
    public static File downloadedFile;

    /**
     * Null input and calls made while a download is running are ignored. The version is stored
     * before the permission request so a later retry can reuse it, and the retry button is hidden
     * only if onCreate has already created it. No download starts until PermissionUtils reports
     * the permission granted; on denial the retry button and a message are shown instead.
     */
    public void startDownload(final AppNewVersion appVersion) {
        if (null == appVersion) {
            return;
        }
        if (downloading) {
            return;
        }
        this.version = appVersion;
        if (null != retryButton) {
            retryButton.setVisibility(View.GONE);
        }

        PermissionUtils.requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                downloading = true;
                // The file name is appCode-verId.apk. The path is plain string concatenation, so
                // DOWNLOAD_PATH must end with a separator. A leftover file from an earlier attempt
                // is deleted first.
                String fileName = AppConfig.getInstance().appCode + "-" + appVersion.getVerId() + ".apk";
                String path = AppConstants.DOWNLOAD_PATH;
                File file = new File(path + fileName);
                if (file.exists()) {
                    file.delete();
                }
                // FileCallBack writes the response to path plus fileName; each callback only
                // changes the downloading flag, stores the result or progress and posts a message,
                // leaving all view work to the handler.
                OkHttpUtils.get().url(appVersion.getAppUrl()).build().execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppSettings.logDebug(TAG + "：download error");
                        downloading = false;
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        AppSettings.logDebug(TAG + "：download finish");
                        downloading = false;
                        downloadedFile = response;
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        AppSettings.logDebug(TAG + "：download progress=" + progress);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        // Progress arrives as a fraction, e.g. 0.42F becomes arg1 42 for the
                        // handler.
                        msg.arg1 = (int) (progress * 100.0F);
                        handler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onDenied() {
                retryButton.setVisibility(View.VISIBLE);
                percentText.setText("未获取到文件读取权限，请重试");
            }
        });
    }

    /**
     * Drives the view from outside: -1 shows an error text, 100 shows a done text and dismisses,
     * and any other value is shown as a percent. It touches the views directly, so onCreate must
     * have run and the call must be on the UI thread.
     */
    public void updateProgress(final int progress) {
        if (progress == -1) {
            percentText.setText("下载错误");
            return;
        }
        progressBar.setProgress(progress);

        if (progress == 100) {
            percentText.setText("下载完成");
            dismiss();
        } else {
            percentText.setText(progress + "%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_download, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.anim_dialog_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Width is four fifths of the screen, e.g. 864px on a 1080px screen; height wraps the
            // content.
            window.setLayout((ScreenUtils.getScreenWidth() * 4) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Neither outside taps nor the back key dismiss the dialog, so within this class only the
        // close icon, when closable, or updateProgress(100) closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Reads color_base from the activity theme and falls back to color_potato when the theme
        // lacks it; the TypedArray is recycled once the color is read.
        TypedArray ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.color_base});
        int baseColor = ta.getColor(0, ContextCompat.getColor(activity, R.color.color_potato));
        ta.recycle();

        //圆角背景
        RelativeLayout rlTitle = contentView.findViewById(R.id.rl_title);
        // The title's radii array is nonzero in its first four slots and the content's in its last
        // four, each 10 * cornerUnit, which is 10dp.
        DrawableUtils.setRadiiBackground(rlTitle, new float[]{10 * cornerUnit, 10 * cornerUnit, 10 * cornerUnit,
                10 * cornerUnit, 0, 0, 0, 0}, baseColor);
        RelativeLayout rlContent = contentView.findViewById(R.id.rl_content);
        DrawableUtils.setRadiiBackground(rlContent, new float[]{0, 0, 0, 0, 10 * cornerUnit,
                10 * cornerUnit, 10 * cornerUnit, 10 * cornerUnit}, ContextCompat.getColor(activity, R.color.white));

        progressBar = contentView.findViewById(R.id.progress);
        progressBar.setMax(100);//设置进度条的最大值
        retryButton = contentView.findViewById(R.id.tv_again);
        ImageView closeView = contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this::onCloseClick);
        closeView.setVisibility(closable ? View.VISIBLE : View.GONE);
        percentText = contentView.findViewById(R.id.progress_percent);
        retryButton.setOnClickListener(this::onRetryClick);
        // Clears the handler on every dismissal, including the one made by updateProgress(100).
        setOnDismissListener(this::onDialogDismiss);
    }
}
