/*
 * Handles the page's livenessDetect command. After a login check it builds a list of seven
 * liveness actions and, on the UI thread, asks for camera and storage permission. It then
 * initializes the face SDK with a license ID chosen by an AppConfig flag, applies fixed detection
 * settings and starts the liveness activity with request code 1002. onActivityResult reads the
 * result flag, the message and the face image bytes; on success it saves the image as a JPEG,
 * shows a loading dialog and uploads it on a thread pool worker. The page then receives the
 * uploaded URL as "bestImage".
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.ui.activity.liveness.FaceLivenessExpActivity;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.ImageCompressor;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.dialog.DialogProvider;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.OnActivityResultInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别
 */
public class FaceDetectImpl extends BaseImpl implements JsInterfactor, OnActivityResultInterface {
    private static final String TAG = "FaceDetectImpl";

    /**
     * The activity from the first getInstance call; the SDK is initialized with it, and it is cast
     * to Activity to start the liveness screen.
     */
    private final Context context;
    //授权文件名称。授权时需要注意与授权id对应。
    private static final String LICENSE_FILE_NAME = "idl-license.face-android";
    //授权id
    private static final String LICENSE_ID_FOX = "<FOX_FACE_LICENSE_ID>";
    private static final String LICENSE_ID_SHEEP = "<SHEEP_FACE_LICENSE_ID>";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private @SuppressLint("StaticFieldLeak")
    static volatile FaceDetectImpl instance = null;

    /**
     * Loading dialog opened before an upload and closed at the start of uploadFaceImage.
     */
    private Dialog dialog;

    private FaceDetectImpl(Context context, JsWebViewInteractorImpl browerInteractor) {
        super(browerInteractor);
        this.context = context;

    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.livenessDetect.toString();

    }

    /**
     * Only drops the reference, so the next getInstance builds a new object with new arguments.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * 获取实例
     *
     * @param context 当前界面的上下文 resume 取当前界面的上下文
     * @return 返回  单例实例
     */
    public static FaceDetectImpl getInstance(Context context, JsWebViewInteractorImpl browerInteractor) {
        // Only the arguments of the first call are kept until clearInstance runs.
        if (instance == null) {
            synchronized (UmfPayImpl.class) {
                if (instance == null) {
                    instance = new FaceDetectImpl(context, browerInteractor);
                }
            }
        }
        return instance;
    }

    /**
     * 调用 JS 接口的入口，根据传入的JsRequest 对象中传入的数据和参数进行执行
     *
     * @param request 请求的对象，其中是要回调的JS 内容和数据
     */
    @Override
    public void execute(JsRequest request) {
        if (!LoginManager.isLoggedIn()) {
            sendError(BaseApplication.appContext.getString(R.string.not_login));
            return;
        }

        //眨眼,张嘴,抬头,低头,左右摇头
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // The full set of actions passed to setFaceConfig, which also turns on random order with
        // an action count of 2.
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // The top activity supplies the UI thread and the permission prompt, while SDK
        // initialization and the activity start use the stored context.
        Activity activity = ActivityStack.getInstance().currentActivity();
        activity.runOnUiThread(() -> startFaceLiveness(activity, livenessList));


    }

    /**
     * 开始检测人脸
     *
     * @param activity
     * @param livenessList
     */
    private void startFaceLiveness(Activity activity, List<LivenessTypeEnum> livenessList) {
        PermissionUtils.requestCameraStorage(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                String licenseID;
                // The AppConfig flag picks which license ID is used to initialize the SDK.
                if (AppConfig.getInstance().isSheep()) {
                    licenseID = LICENSE_ID_SHEEP;
                } else {
                    licenseID = LICENSE_ID_FOX;
                }
                // Initialization runs before setFaceConfig reads and writes the SDK config and
                // before the liveness screen starts.
                FaceSDKManager.getInstance().initialize(context, licenseID, LICENSE_FILE_NAME);
                setFaceConfig(livenessList);
                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                ((Activity) context).startActivityForResult(intent, 1002);
            }

            @Override
            public void onDenied() {
                // When both license IDs are non-empty, the user only gets a toast; otherwise the
                // page receives an error.
                if (!TextUtils.isEmpty(LICENSE_ID_FOX) && !TextUtils.isEmpty(LICENSE_ID_SHEEP)) {
                    ToastUtils.showShortToastRes(R.string.permission_no_camera_storage);

                } else {
                    sendError("调起失败：app权限请求失败");

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 1002, the code used in startFaceLiveness, is handled; resultCode is not read.
        switch (requestCode) {
            case 1002:
                //人脸检测返回
                String errorMsg = BaseApplication.appContext.getString(R.string.collect_failure);
                if (data == null) {
                    sendError(errorMsg);

                } else {
                    String msg = data.getStringExtra("face_message");
                    // A missing "face_result" counts as failure, because the default is false.
                    boolean res = data.getBooleanExtra("face_result", false);
                    byte[] face_bytes = data.getByteArrayExtra("face_image");
                    if (msg != null) {
                        errorMsg = msg;
                    }

                    if (!res) {
                        sendError(errorMsg);

                    } else {
                        //图片转成文件
                        Bitmap bmp = BitmapFactory.decodeByteArray(face_bytes, 0, face_bytes.length);
                        // Each capture gets its own file name under IMAGE_PATH, in the form
                        // collect_face_<current millis>.jpg.
                        String facePath = AppConstants.IMAGE_PATH + "collect_face_" + System.currentTimeMillis() + ".jpg";
                        // If saveBitmap returns false, f stays null and the page gets the error
                        // message.
                        File f = ImageCompressor.saveBitmap(bmp, facePath) ? new File(facePath) : null;
                        if (f == null) {
                            sendError(errorMsg);

                        } else {
                            // Closes any earlier dialog so only one is open.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }

                            // The dialog is shown only when context is an Activity; otherwise the
                            // upload runs with no dialog.
                            if (context instanceof Activity) {
                                dialog = DialogProvider.createLoadingDialog(
                                        (Activity) context,
                                        ResourceUtils.getString(R.string.loading_upload),
                                        false);
                                dialog.show();
                            }

                            ThreadPoolTask doUploadPicTask = new ThreadPoolTask();
                            // Upload runs on a thread pool worker, off the UI thread.
                            doUploadPicTask.setCallback(() -> uploadFaceImage(f));
                            doUploadPicTask.setTaskName("TencentWebViewJSManager_UploadNetImage");
                            ThreadPools.getThreadPoolManager().execute(doUploadPicTask);
                        }

                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 上传图片
     *
     * @param imgFile
     * @return: void
     */
    private void uploadFaceImage(File imgFile) throws Exception {
        // The dialog is closed as the upload starts, not after it; this code runs on the worker
        // thread.
        if (dialog != null) {
            dialog.dismiss();
        }

        BatchImageInfo batchImageInfo = UploadController.getInstance().uploadSingleImage(imgFile.getAbsolutePath(), UploadSourceEnum.phone_enum);
        // An empty fileUrl counts as failure; on success only fileUrl is returned, under
        // "bestImage".
        if (TextUtils.isEmpty(batchImageInfo.getFileUrl())) {
            sendError("图片上传失败");
            AppSettings.logDebug(TAG + "图片上传失败");

        } else {
            JSONObject resJson = new JSONObject();
            resJson.put("bestImage", batchImageInfo.getFileUrl());

            JsReturn jsReturn = new JsReturn();
            jsReturn.setData(resJson.toString());

            sendSuccess(jsReturn);
            AppSettings.logDebug(TAG + "图片上传成功 filepath=" + batchImageInfo.getFileUrl());

        }
    }

    /**
     * Reads the current config from the SDK manager, overwrites the actions and thresholds, and
     * writes it back before the liveness screen starts.
     */
    private void setFaceConfig(List<LivenessTypeEnum> livenessList) {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 设置模糊度阈值
        config.setBlurnessValue(0.5f);
        // 设置亮度阈值
        config.setBrightnessValue(40f);
        // 设置裁剪人脸大小
        config.setCropFaceValue(400);
        // 设置低头抬头角度阈值
        config.setHeadPitchValue(10);
        // 设置左右倾斜角度阈值
        config.setHeadRollValue(10);
        // 设置摇头角度阈值
        config.setHeadYawValue(10);
        // 设置最小人脸尺寸
        config.setMinFaceSize(200);
        // 设置非人脸阈值
        config.setNotFaceValue(0.6f);
        // 设置遮挡阈值
        config.setOcclusionValue(0.5f);
        // 设置人脸质量检测开关
        config.setCheckFaceQuality(true);
        // 动作活体动作个数
        config.setLivenessRandomCount(2);
        // 设置人脸解码线程数
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
