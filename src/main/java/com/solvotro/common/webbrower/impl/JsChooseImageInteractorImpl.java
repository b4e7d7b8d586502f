/*
 * Serves the chooseImage web call for a single image. execute stores the page's options in
 * photomodel and returnType, then posts message 0 so the main-looper handler asks for permission
 * and opens the camera, the gallery or a picker according to sourceType. The page result reaches
 * the uploadImage overloads, which pick the file by request code. They either send it back as
 * base64 or resize it by sizeType and upload it on a thread pool through uploadImageFile.
 * photomodel and returnType are shared between these steps, so execute must run before the result
 * arrives.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.PhotoModel;
import com.solvotro.common.model.domain.js.UploadModel;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.ImageCompressor;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.StringUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.Utils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsChooseImageInteractor;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.dialog.DialogProvider;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class JsChooseImageInteractorImpl extends BaseImpl implements JsChooseImageInteractor, JsInterfactor {

    private static JsChooseImageInteractorImpl instance;
    private PhotoModel photomodel = null;
    private Context mContext;
    /**
     * Message code that closes the loading dialog; 0 starts the permission and source flow.
     */
    private static final int DIMISS_DIALOG = 100;
    private Dialog loadingDialog;
    /**
     * Holds the most recently queued upload task; each upload replaces it.
     */
    private ThreadPoolTask uploadNetImageTask;
    /**
     * A value of 0 (the default) uploads the image; any other value returns base64 with no upload.
     * Each request sets it; a request without the key sets 0.
     */
    private int returnType;
    /**
     * The handler runs on the main looper, so permission requests, dialogs and dismissals posted
     * from the upload worker happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // mContext is cast to Activity here and in the gallery and dialog calls, so
                    // the context given to getInstance must be an Activity.
                    PermissionUtils.requestPermission((Activity) mContext, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AppSettings.logWarn("image---------------------------cmd = " + cmd);
                            AppSettings.logWarn("image---------------------------photomodel.sourceType = " + photomodel.sourceType);
                            // sourceType "1" opens the camera, "2" opens the gallery limited to
                            // one pick, and "3" shows a list dialog offering both; other values
                            // open nothing.
                            if (photomodel.sourceType.equals("1")) {
                                // The camera result is expected under request code 1007, which
                                // reads AppConstants.photoPath.
                                FileProviderUtils.openCameraIfActivity(mContext);
                            } else if (photomodel.sourceType.equals("2")) {
                                // uploadImage(Intent, ...) matches 1008 to read the Matisse path
                                // list.
                                BitmapUtils.openGallery((Activity) mContext, 1, 1008);
                            } else if (photomodel.sourceType.equals("3")) {
                                // The dialog cannot be cancelled; item 2 ends the call with
                                // error_4 instead of opening a source.
                                ConfirmDialogHelper.showListDialog(ActivityStack.getInstance().currentActivity(), ResourceUtils.getString(R.string.dialog_choose_image_title), ResourceUtils.getStringList(R.array.dialog_choose_image_item), (dialog, which, text) -> {
                                    if (which == 0) {
                                        FileProviderUtils.openCameraIfActivity(mContext);
                                    } else if (which == 1) {
                                        BitmapUtils.openGallery((Activity) mContext, 1, 1008);
                                    } else if (which == 2) {
                                        sendError(mContext.getString(R.string.js_choose_image_error_4));
                                    }
                                    return null;
                                }).cancelable(false).show();
                            }
                        }

                        @Override
                        public void onDenied() {
                            // On denial the pending command is removed and only a toast is shown;
                            // no error string is sent to the page.
                            JsMapCmd.remove(cmd);
                            ToastUtils.showShortToastRes(R.string.Permissons_Not_Camra);
                        }
                    });

                    break;
                case DIMISS_DIALOG:
                    dimissDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private JsChooseImageInteractorImpl(JsWebViewInteractorImpl jsWebViewImpl, Context mContext) {
        super(jsWebViewImpl);
        this.mContext = mContext;
    }

    /**
     * Keeps the first context and web view interactor it receives; arguments to later calls are
     * ignored until clearInstance sets the instance back to null.
     */
    public static synchronized JsChooseImageInteractorImpl getInstance(JsWebViewInteractorImpl jsWebViewImpl, Context mContext) {
        if (instance == null) {
            instance = new JsChooseImageInteractorImpl(jsWebViewImpl, mContext);
        }
        return instance;
    }

    /**
     * Clears the reference even when the dialog is not showing, so the next showDialog starts
     * fresh.
     */
    private void dimissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Closes any dialog still showing before creating a new one, so at most one loading dialog is
     * referenced at a time.
     */
    private void showDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = DialogProvider.createLoadingDialog((Activity) mContext, "上传中...", false);
        loadingDialog.show();
    }

    @Override
    public void execute(JsRequest jsRequest) {
        // sourceType：图片来源方式，1：拍摄，2:相册,3:拍摄或相册
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        // sizeType is read without a containsKey check; the other string options default to empty
        // strings.
        String sizeType = jsonObject.getString("sizeType");
        String maxWidth = "";
        String maxHeight = "";
        String sourceType = "";
        String uploadSource = "";
        if (jsonObject.containsKey("maxWidth")) {
            maxWidth = jsonObject.getString("maxWidth");
        }
        if (jsonObject.containsKey("maxHeight")) {
            maxHeight = jsonObject.getString("maxHeight");
        }
        if (jsonObject.containsKey("sourceType")) {
            sourceType = jsonObject.getString("sourceType");
        }
        if (jsonObject.containsKey("uploadSource")) {
            uploadSource = jsonObject.getString("uploadSource");
        }
        // returnType lives on the instance rather than in photomodel; the result handlers read it
        // later to choose between upload and sendBase64.
        if (jsonObject.containsKey("returnType")) {
            //是否需要返回图片base64
            returnType = jsonObject.getInteger("returnType");
        } else {
            returnType = 0;
        }

        photomodel = new PhotoModel();
        photomodel.sizeType = sizeType;
        photomodel.maxWidth = maxWidth;
        photomodel.maxHeight = maxHeight;
        photomodel.sourceType = sourceType;
        photomodel.uploadSource = uploadSource;
        // Posting to the handler moves the permission and source flow onto the main thread.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void uploadImage(Uri selectedImage) {
        // The screen size is the starting bound for resizing; only sizeType "3" narrows it.
        int compressWidth = ScreenUtils.getScreenWidth();
        int compressHeight = ScreenUtils.getScreenHeight();
        String uploadUrl = "";
        try {
            // A result that arrives with no earlier execute has no options, so it is reported as
            // error_1.
            if (photomodel == null) {
                AppSettings.logDebug("upload---uploadImage--------1");
                throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
            }

            // sizeType "1" uploads the original file at its resolved path; an empty path means the
            // uri could not be resolved.
            if (photomodel.sizeType.equals("1")) {
                uploadUrl = BitmapUtils.getRealPath(mContext, selectedImage);
                AppSettings.logWarn("upload---uploadUrl1:" + uploadUrl);
                if (StringUtils.isEmpty(uploadUrl)) {
                    AppSettings.logDebug("upload---uploadImage--------2");
                    throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_2));
                }
            } else if (photomodel.sizeType.equals("2")) {
                // sizeType "2" compresses into a fresh temp file without size bounds.
                String tempPath = BitmapUtils.getRealPath(mContext, selectedImage);
                uploadUrl = BitmapUtils.createTempPath();
                if (!ImageCompressor.compressImage(tempPath, uploadUrl)) {
                    AppSettings.logDebug("upload---uploadImage--------3");
                    throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_2));
                }
                AppSettings.logWarn("upload---uploadUrl2:" + uploadUrl);
            } else if (photomodel.sizeType.equals("3")) {
                // sizeType "3" takes the smaller of the screen size and the given size on each
                // axis. On a 1080 by 2340 screen, maxWidth "800" and maxHeight "3000" give 800 by
                // 2340. parseInt throws on an empty or non-numeric value, and that ends in
                // sendError.
                int compressHeightTemp = Integer.parseInt(photomodel.maxHeight);//给定的压缩高
                int compressWidthTemp = Integer.parseInt(photomodel.maxWidth);//给定的压缩宽
                if (compressHeightTemp < compressHeight) {
                    compressHeight = compressHeightTemp;
                }

                if (compressWidthTemp < compressWidth) {
                    compressWidth = compressWidthTemp;
                }

                String tempPath = BitmapUtils.getRealPath(mContext, selectedImage);
                uploadUrl = BitmapUtils.createTempPath();
                if (!ImageCompressor.compressImageToBounds(tempPath, uploadUrl, compressWidth, compressHeight)) {
                    AppSettings.logDebug("upload---uploadImage--------4");
                    throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_2));
                }
                AppSettings.logWarn("upload---uploadUrl3:" + uploadUrl);
            }

            // Copied into locals because uploadUrl is reassigned and the lambda needs effectively
            // final values. Reading uploadSource now also keeps a later execute from changing this
            // upload.
            String uploadFilePath = uploadUrl;
            String uploadSource = photomodel.uploadSource;
            uploadNetImageTask = new ThreadPoolTask();
            uploadNetImageTask.setCallback(() -> uploadImageFile(uploadFilePath, uploadSource));
            uploadNetImageTask.setTaskName("TencentWebViewJSManager_UploadNetImage");

            ThreadPools.getThreadPoolManager().execute(uploadNetImageTask);
            // The dialog is shown after the task is queued; the worker closes it through the
            // handler.
            showDialog();
        } catch (Exception e) {
            // e.toString() sends the exception class name followed by its message.
            sendError(e.toString());
            e.printStackTrace();
            handler.sendEmptyMessage(DIMISS_DIALOG);
        }
    }

    private void uploadImageFile(String uploadUrl, String uploadSource) throws Exception {
        // The isPig configuration uses uploadPicture and returns its filepath as both uploadUrl
        // and previewUrl. Otherwise uploadSingleImage supplies separate urls, and an empty file
        // url is reported as error_3.
        if (AppConfig.getInstance().isPig()) {
            UploadModel model = UploadController.getInstance().uploadPicture(uploadUrl, UploadSourceEnum.getEnum(uploadSource));
            JSONObject json = new JSONObject();
            json.put("uploadUrl", model.getFilepath());
            json.put("previewUrl", model.getFilepath());
            JsReturn jr = new JsReturn();
            jr.setData(json.toString());
            sendSuccess(jr);
        } else {
            BatchImageInfo batchImageInfo = UploadController.getInstance().uploadSingleImage(uploadUrl, UploadSourceEnum.getEnum(uploadSource));
            if (TextUtils.isEmpty(batchImageInfo.getFileUrl())) {
                sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_3));
            } else {
                JSONObject json = new JSONObject();
                json.put("uploadUrl", batchImageInfo.getFileUrl());
                json.put("previewUrl", batchImageInfo.getPreviewUrl());
                JsReturn jr = new JsReturn();
                jr.setData(json.toString());
                sendSuccess(jr);
            }
        }
        // Posted so the dialog closes on the main thread once a success or an error has been sent.
        handler.sendEmptyMessage(DIMISS_DIALOG);
    }

    @Override
    public void uploadImage(Intent intent, final int requestCode, int resultCode) {
        String uploadUrl;
        // 1007 reads the camera output from the fixed AppConstants.photoPath and hands it to the
        // string overload, which checks resultCode.
        if (requestCode == 1007) {
            uploadUrl = AppConstants.photoPath;
            uploadImage(uploadUrl, requestCode, resultCode);
        } else if (requestCode == 1008) {
            // A gallery result with no intent ends with error_1.
            if (intent == null) {
                sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
                return;
            }
            List<String> list = Matisse.obtainPathResult(intent);
            if (list.size() < 1) {
                sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
            } else {
                // Only the first path is used, matching the single pick the gallery was opened
                // with.
                uploadUrl = list.get(0);
                Uri uri = Uri.fromFile(new File(uploadUrl));

                // returnType 0 uploads through uploadImage(Uri); any other value sends base64 of
                // the original file with no upload or resizing.
                if (returnType == 0) {
                    uploadImage(uri);
                } else {
                    sendBase64(uploadUrl);
                }
            }
        }
    }

    @Override
    public void uploadImage(String uploadUrl, int requestCode, int resultCode) {
        try {
            AppSettings.logDebug("upload---uploadImage--------requestCode:" + requestCode + "-----resultCode:" + resultCode);
            // Only request code 1007 is handled here; any other code does nothing.
            if (requestCode == 1007) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    try {
                        uri = Uri.fromFile(new File(uploadUrl));
                        if (returnType == 0) {
                            uploadImage(uri);
                        } else {
                            sendBase64(uploadUrl);
                        }
                    } catch (Exception ignore) {
                        // Any failure while building the uri or sending is rethrown as error_3, so
                        // the outer catch reports it through sendError.
                        AppSettings.logDebug("upload---uploadImage--------7");
                        throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_3));
                    }
                } else {
                    AppSettings.logDebug("upload---uploadImage--------8");
                    throw new Exception(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
                }
            }
        } catch (Exception exception) {
            sendError(exception.toString());
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.chooseImage.toString();
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Decodes the file to a bitmap and encodes it with Utils.bitmapToBase64; try-with-resources
     * closes the stream on both the success and the failure path.
     */
    private void sendBase64(String imagePath) {
        try (FileInputStream in = new FileInputStream(imagePath)) {
            Bitmap bp = BitmapFactory.decodeStream(in);
            String base64 = Utils.bitmapToBase64(bp);
            // A prefix is added only when the path splits on commas into more than two parts:
            // "a,png,b" puts "image/png;base64," before the data. A path without commas gives one
            // part, so plain base64 is sent.
            String[] parts = imagePath.split(",");
            if (parts.length > 2) {
                base64 = "image/" + parts[1] + ";base64," + base64;
            }
            // The page receives {"imageBase64": ...}; a read or decode failure is sent as an error
            // string instead.
            JSONObject json = new JSONObject();
            json.put("imageBase64", base64);
            JsReturn jr = new JsReturn();
            jr.setData(json.toString());
            this.sendSuccess(jr);
        } catch (Exception e) {
            this.sendError(e.toString());
        }
    }
}
