/*
 * Saves an image given by a web page into the app's export directory and adds it to the media
 * library. execute reads the image field and then, on the UI thread, requests storage permission.
 * Once permission is granted, an http URL is downloaded through Glide on a pool thread and copied,
 * while a data:image/ base64 URI is decoded and written on the thread that runs the permission
 * callback. Each path answers the page with success or an error and shows a toast; toasts raised
 * on the pool thread are posted to the main looper.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ImageCompressor;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;

public class SaveImageImpl extends BaseImpl implements JsInterfactor {
    /**
     * This marker separates the data URI header from the base64 payload; saveImageBase64 keeps
     * only the text after it.
     */
    public static final String imageBase64 = ";base64,";
    public static final String imageBase64_header = "data:image/";
    private Context context;

    public SaveImageImpl(Context c, JsWebViewInteractorImpl impl) {
        super(impl);
        this.context = c;
    }

    /**
     * Shows a toast from a pool thread by posting it to the main looper.
     */
    private void ToastInChildThread(String toast) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShortToast(toast));
    }

    /**
     * Decodes with Base64.DEFAULT and writes the bytes to fileName, returning false when any
     * exception is thrown, such as invalid base64 or a path that cannot be written.
     */
    public static boolean saveBase64ImageToFile(String imgStr, String fileName) {
        try {
            byte[] data = Base64.decode(imgStr, Base64.DEFAULT);
            FileOutputStream fout = new FileOutputStream(new File(fileName));
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            bos.write(data);
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String saveImageBase64(String base64Code) {
        String filePath = "";
        // Example: for "data:image/png;base64,iVBO..." the index lands on ";base64,", and the
        // payload starts 8 characters later at "iVBO...".
        int dateIndex = base64Code.indexOf(imageBase64);
        // Without the marker, a toast is shown and an empty path is returned, which the caller
        // treats as a failure.
        if (dateIndex < 0) {
            ToastUtils.showShortToast("图片获取失败");
            return filePath;
        }
        String baseCodeSubString = base64Code.substring(dateIndex + imageBase64.length());
        // The name is built from the current time in milliseconds and always ends in .jpg,
        // whatever image type the data URI declares.
        filePath = AppConstants.exportDir + "export_" + System.currentTimeMillis() + ".jpg";
        boolean success = saveBase64ImageToFile(baseCodeSubString, filePath);
        if (success)
            return filePath;
        else return "";
    }

    private void saveImageUrl(final String imageUrl) {
        ThreadPoolTask task = new ThreadPoolTask();
        task.setCallback(new ThreadPoolTask.Callback() {
            @Override
            public void onRun() throws Exception {
                // Integer.MIN_VALUE for width and height is Glide's Target.SIZE_ORIGINAL, so the
                // original image is fetched; future.get then blocks this pool thread until the
                // download finishes or fails.
                Future<File> future = Glide.with(context)
                        .download(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    File imgFile = future.get();
                    AppSettings.logWarn(TAG + " saveImageUrl--file:" + imgFile.getAbsolutePath());
                    String outPutFileOrg = AppConstants.exportDir + "export_" + System.currentTimeMillis() + ".jpg";
                    // Copies the downloaded file to a new timestamped export path; only if the
                    // copy succeeds is the file scanned into the media library and success sent.
                    boolean copySuccess = ImageCompressor.copyFile(imgFile.getAbsolutePath(), outPutFileOrg);
                    if (copySuccess) {
                        FileHelper.scanMediaFile(outPutFileOrg);
                        sendSuccess();
                        ToastInChildThread("图片已存至" + AppConstants.exportDir + "目录下");
                    } else {
                        sendError("图片保存失败");
                        ToastInChildThread("图片保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError("图片保存失败");
                    ToastInChildThread("图片保存失败");
                }

            }
        });
        ThreadPools.getThreadPoolManager().execute(task);
    }

    @Override
    public void execute(JsRequest request) {
        JSONObject jsonObject = JSON.parseObject(request.getData());
        String image = "";
        if (jsonObject.containsKey("image"))
            image = jsonObject.getString("image");
        AppSettings.logDebug(TAG + "---execute--image:" + image);
        if (TextUtils.isEmpty(image)) {
            sendError("参数异常");
            return;
        }
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        // With no current activity, the request returns without sending any answer to the page.
        if (activity == null) return;
        String finalImage = image;
        // The permission request is made on the UI thread; its result arrives later through the
        // callback below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.requestStoragePermission(activity, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        sendError("存储权限被拒绝");
                    }

                    @Override
                    public void onGranted() {
                        // Only http-prefixed URLs and data:image/ URIs are handled, any other value
                        // is an error; the URL path saves in the background, the base64 path here.
                        if (finalImage.startsWith("http")) {
                            saveImageUrl(finalImage);
                        } else if (finalImage.startsWith(imageBase64_header)) {
                            String outPutFile = saveImageBase64(finalImage);
                            if (!TextUtils.isEmpty(outPutFile)) {
                                //更新媒体库
                                FileHelper.scanMediaFile(outPutFile);
                                sendSuccess();
                                ToastUtils.showLongToast("图片已存至" + AppConstants.exportDir + "目录下");
                            } else {
                                sendError("图片保存失败");
                                ToastUtils.showShortToast("图片保存失败");
                            }
                        } else {
                            // A non-empty value that is neither an http URL nor a data:image/ URI
                            // is answered with the same parameter error as a missing image.
                            sendError("参数异常");
                        }
                    }
                });
            }
        });
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.saveImage.toString();
    }
}
