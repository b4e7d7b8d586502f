/*
 * Serves the batchChooseImage web call. execute parses the page's JSON options into a PhotoModel
 * and posts message 0 to a main-looper handler. The handler asks for permission, then opens the
 * camera, the gallery or a picker dialog according to sourceType. Chosen images come back through
 * onActivityResult, where each is compressed into a temp file and passed to uploadImageList. That
 * method runs uploadBatchImages on a thread pool while a loading dialog shows. photomodel is
 * shared state, so execute must run before the result arrives, and the worker reads its
 * uploadSource when it uploads.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.file.FormFile;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.PhotoModel;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.ImageCompressor;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.OnActivityResultInterface;
import com.solvotro.common.dialog.DialogProvider;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JsBatchChooseImageInteractorImpl extends BaseImpl implements JsInterfactor, OnActivityResultInterface {

    private static JsBatchChooseImageInteractorImpl instance;
    /**
     * Message code that closes the loading dialog; it is kept apart from 0, which starts the
     * permission and source flow.
     */
    private static final int DISMISS_DIALOG = 100;
    private final Context mContext;
    /**
     * Options of the latest execute call; each call replaces it, so the rest of the flow reads
     * whichever request came last.
     */
    private PhotoModel photomodel = null;
    private Dialog loadingDialog;

    /**
     * Bound to the main looper, so permission requests, dialogs and dismissals posted from the
     * upload worker still run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // mContext is cast to Activity here and in the gallery calls, so the context
                    // given to getInstance must be an Activity.
                    PermissionUtils.requestPermission((Activity) mContext, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AppSettings.logWarn("image---------------------------cmd4" + cmd);
                            // sourceType "1" opens the camera, "2" opens the gallery with up to
                            // maxCount picks, and "3" shows a list dialog offering both; any other
                            // value opens nothing.
                            if (photomodel.sourceType.equals("1")) {
                                FileProviderUtils.openCameraCapture(mContext);
                            } else if (photomodel.sourceType.equals("2")) {
                                // onActivityResult matches 10011 to read the Matisse path list.
                                BitmapUtils.openGallery((Activity) mContext, photomodel.maxCount, 10011);
                            } else if (photomodel.sourceType.equals("3")) {
                                // The dialog is not cancelable, so the user must pick an item;
                                // item 2 ends the call with an error instead of opening a source.
                                ConfirmDialogHelper.showListDialog(ActivityStack.getInstance().currentActivity(), ResourceUtils.getString(R.string.dialog_choose_image_title), ResourceUtils.getStringList(R.array.dialog_choose_image_item), (dialog, which, text) -> {
                                    if (which == 0) {
                                        FileProviderUtils.openCameraCapture(mContext);
                                    } else if (which == 1) {
                                        BitmapUtils.openGallery((Activity) mContext, photomodel.maxCount, 10011);
                                    } else if (which == 2) {
                                        sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_4));
                                    }
                                    return null;
                                }).cancelable(false).show();
                            }
                            AppSettings.logWarn("image---------------------------cmd7" + cmd);
                        }

                        @Override
                        public void onDenied() {
                            AppSettings.logWarn("image--------------------onDenied-------cmd2" + cmd);
                            // On denial the pending command is removed and only a toast is shown,
                            // so a later onActivityResult ignores any result for it.
                            JsMapCmd.remove(cmd);
                            ToastUtils.showShortToastRes(R.string.Permissons_Not_Camra);
                        }
                    });
                    break;
                case DISMISS_DIALOG:
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private JsBatchChooseImageInteractorImpl(JsWebViewInteractorImpl jsWebViewImpl, Context context) {
        super(jsWebViewImpl);
        this.mContext = context;
    }

    /**
     * Keeps the first context and web view interactor it receives; arguments to later calls are
     * ignored until clearInstance sets the instance back to null.
     */
    public static synchronized JsBatchChooseImageInteractorImpl getInstance(JsWebViewInteractorImpl jsWebViewImpl, Context context) {
        if (instance == null) {
            instance = new JsBatchChooseImageInteractorImpl(jsWebViewImpl, context);
        }
        return instance;
    }

    /**
     * Clears the reference even when the dialog is not showing, so the next showDialog starts
     * fresh.
     */
    private void dismissDialog() {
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
        // Only sizeType is read without a containsKey check; every other option falls back to an
        // empty string or, for count, to 9.
        JSONObject jsonObject = JSON.parseObject(jsRequest.getData());
        String sizeType = jsonObject.getString("sizeType");
        String maxWidth = "";
        String maxHeight = "";
        String sourceType = "";
        String uploadSource = "";
        int count = 9;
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
        // count is capped at 20, so "35" becomes 20 and "5" stays 5; a value that does not parse
        // leaves the default of 9.
        if (jsonObject.containsKey("count")) {
            try {
                count = Integer.parseInt(jsonObject.getString("count"));
                if (count > 20) {
                    count = 20;
                }
            } catch (Exception ignored) {
            }
        }

        photomodel = new PhotoModel();
        photomodel.sizeType = sizeType;
        photomodel.maxWidth = maxWidth;
        photomodel.maxHeight = maxHeight;
        photomodel.sourceType = sourceType;
        photomodel.uploadSource = uploadSource;
        photomodel.maxCount = count;
        // Posting to the handler moves the permission and source flow onto the main thread.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every page result arrives here; only a pending batchChooseImage takes it.
        if (!JsMapCmd.containsKey(cmd)) return;
        // A cancelled camera or gallery page ends the call with an error.
        if (resultCode != Activity.RESULT_OK) {
            sendError("没有选择图片!");
            return;
        }
        List<String> imagePaths = new ArrayList<>();
        if (requestCode == 10010) {
            // Request code 10010 reads the camera output from the fixed
            // AppConstants.photoPath. Each path is compressed into a new temp file before
            // upload.
            imagePaths.add(getImagePath(Uri.fromFile(new File(AppConstants.photoPath))));
            uploadImageList(imagePaths);
        } else if (requestCode == 10011) {
            if (data == null) {
                sendError("没有选择图片!");
                return;
            }
            List<String> list = Matisse.obtainPathResult(data);
            // An empty selection is reported as an error rather than uploading nothing.
            if (list.size() < 1) {
                sendError("没有选择图片!");
            } else {
                // 将返回的URL转换为path
                for (int i = 0; i < list.size(); i++) {
                    // Each picked file is compressed to its own temp path; a failure adds "" to
                    // the list, which uploadImageList rejects.
                    imagePaths.add(getImagePath(Uri.fromFile(new File(list.get(i)))));
                }

                uploadImageList(imagePaths);
            }
        }
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.batchChooseImage.toString();
    }

    public static void clearInstance() {
        instance = null;
    }

    public void uploadImageList(final List<String> uploadUrls) {
        // One failed compression stops the whole batch, because getImagePath marks a failure with
        // an empty string.
        if (uploadUrls.contains("")) {
            sendError(mContext.getString(R.string.error_image_cut));
            return;
        }
        ThreadPoolTask uploadNetImageTask = new ThreadPoolTask();
        // The upload runs on the shared thread pool, off the calling thread; the dialog is shown
        // only after the task is queued.
        uploadNetImageTask.setCallback(() -> uploadBatchImages(uploadUrls));
        uploadNetImageTask.setTaskName("TencentWebViewJSManager_uploadImageList");
        ThreadPools.getThreadPoolManager().execute(uploadNetImageTask);
        showDialog();
    }

    /**
     * 上传多张图片
     *
     * @throws Exception
     */
    private void uploadBatchImages(List<String> uploadUrls) throws Exception {
        // Form fields are numbered from 1, so three paths become file1, file2 and file3, each sent
        // as jpg.
        FormFile[] formFiles = new FormFile[uploadUrls.size()];
        for (int i = 0; i < uploadUrls.size(); i++) {
            formFiles[i] = new FormFile(new File(uploadUrls.get(i)), "file" + (i + 1), "jpg");
        }

        try {
            // uploadSource is read from photomodel at upload time on the worker thread.
            List<BatchImageInfo> list = UploadController.getInstance().uploadPictures(formFiles, UploadSourceEnum.getEnum(photomodel.uploadSource));
            // Each returned item becomes an {uploadUrl, previewUrl} object in imgList, sent as
            // {"imgList": [...]}; an empty result is reported as error_1.
            if (list.size() > 0) {
                JSONArray imgList = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    BatchImageInfo item = list.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uploadUrl", item.getFileUrl());
                    jsonObject.put("previewUrl", item.getPreviewUrl());
                    imgList.add(jsonObject);
                }
                JsReturn jr = new JsReturn();
                JSONObject json = new JSONObject();
                json.put("imgList", imgList);
                jr.setData(json.toString());
                sendSuccess(jr);
            } else {
                sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
            }
            // Dismissal is posted to the handler so the dialog closes on the main thread; the
            // success path and the exception path both post it.
            handler.sendEmptyMessage(DISMISS_DIALOG);
        } catch (Exception e) {
            sendError(AppContextHolder.getContext().getString(R.string.js_choose_image_error_1));
            handler.sendEmptyMessage(DISMISS_DIALOG);
        }
    }

    /**
     * The compressed temp path, or "" when the path cannot be resolved or compression fails.
     */
    private String getImagePath(Uri uri) {
        // Starts from "" so any failure returns the empty marker; a false result from
        // compressImage is thrown so it reaches the catch, which also calls System.gc.
        String path = "";
        try {
            String uploadUrl = BitmapUtils.getRealPath(mContext, uri);
            path = BitmapUtils.createTempPath();
            if (!ImageCompressor.compressImage(uploadUrl, path)) {
                throw new Exception(mContext.getString(R.string.error_image_cut));
            }
        } catch (Exception ex) {
            System.gc();
            ex.printStackTrace();
            path = "";
        }
        return path;
    }
}
