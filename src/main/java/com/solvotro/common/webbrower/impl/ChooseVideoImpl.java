/*
 * Handles the web page's chooseVideo command: after a login check it reads "sourceType" and
 * "videoMaxTime" from the request JSON, then posts HANDLER_UPLOAD to a main-looper handler that
 * asks for camera and storage permission. It then opens the recorder, opens the album picker, or
 * shows a list so the user can choose. A recording returns through an EventBus event matched by
 * shotTag, and an album pick returns through onActivityResult with request code 1003; both paths
 * end in uploadVideo. uploadVideo shows a loading dialog and uploads on a thread pool worker,
 * which reports uploadUrl and previewUrl to the page and posts HANDLER_DIMISS_DIALOG back to the
 * handler. The singleton keeps sourceType, videoMaxTime and shotTag between requests.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.UploadModel;
import com.solvotro.common.model.event.VideoRecordResultEvent;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.ui.activity.video.ChatVideoRecorderActivity;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.picker.MediaPicker;
import com.solvotro.common.dialog.DialogProvider;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.OnActivityResultInterface;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择视频 功能实现类
 */

public class ChooseVideoImpl extends BaseImpl implements JsInterfactor, OnActivityResultInterface {
    /**
     * 当前操作内容：拍摄视频上传
     */
    private static final int UPLOAD_SHOT = 1;
    /**
     * 当前操作内容：从相册上传
     */
    private static final int UPLOAD_ALBUM = 2;
    private static final int UPLOAD_UP_TO_YOU = 3;
    /**
     * 视频最大时长（秒）
     */
    private static final int VIDEO_MAX_DURATION = 60;
    /**
     * 视频时长（秒）
     */
    private int videoMaxTime = 10;
    /**
     * Set from "sourceType" on each request: 1 records a video, 2 picks from the album, and any
     * other value (for example 3, or 0 when the key is missing) shows the choice list.
     */
    private int sourceType = 1;
    private final Context context;
    /**
     * Volatile for the double-checked locking in getInstance; clearInstance resets it to null.
     */
    private static volatile ChooseVideoImpl instance = null;
    /**
     * dialog
     */
    private MaterialDialog dialog;
    /**
     * Message codes for handler: HANDLER_UPLOAD starts permission and source selection, and
     * HANDLER_DIMISS_DIALOG closes the loading dialog.
     */
    private final static int HANDLER_UPLOAD = 1001;
    private final static int HANDLER_DIMISS_DIALOG = 1002;
    /**
     * Timestamp taken when the recorder opens and passed to it as "i2"; videoRecordingResult drops
     * any event whose tag differs, so only the most recent recording is uploaded.
     */
    private long shotTag;
    /**
     * handler 消息处理
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //隐藏弹出框
                case HANDLER_DIMISS_DIALOG:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                //操作
                case HANDLER_UPLOAD:
                    // Uses the activity currently on top of the stack, not the stored context.
                    Activity activity = ActivityStack.getInstance().currentActivity();
                    PermissionUtils.requestCameraStorage(activity, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (UPLOAD_SHOT == sourceType) {
                                //拍摄视频
                                shotVideo();

                            } else if (UPLOAD_ALBUM == sourceType) {
                                //从相册上传
                                MediaPicker.pickVideo(ActivityStack.getInstance().currentActivity(), videoMaxTime, 1003);

                            } else {
                                // Item index 0 records and 1 opens the album; index 2 reports "no
                                // video chosen" to the page. The dialog is not cancelable, so the
                                // user must pick an item.
                                ConfirmDialogHelper.showListDialog(ActivityStack.getInstance().currentActivity(), ResourceUtils.getString(R.string.choose_video), ResourceUtils.getStringList(R.array.array_choose_video), (dialog, which, text) -> {
                                    if (which == 0) {
                                        shotVideo();

                                    } else if (which == 1) {
                                        MediaPicker.pickVideo(ActivityStack.getInstance().currentActivity(), videoMaxTime, 1003);

                                    } else if (which == 2) {
                                        sendError(BaseApplication.appContext.getString(R.string.no_choose_video));
                                    }
                                    return null;

                                }).cancelable(false).show();

                            }
                        }

                        @Override
                        public void onDenied() {
                            // On denial the page gets an error and the user also sees a toast.
                            sendError(BaseApplication.appContext.getString(R.string.Permissons_Not_Camra));
                            ToastUtils.showShortToastRes(R.string.Permissons_Not_Camra);

                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registering with EventBus here lets videoRecordingResult receive recorder results for the
     * whole lifetime of the singleton.
     */
    private ChooseVideoImpl(Context context, JsWebViewInteractorImpl browerInteractor) {
        super(browerInteractor);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.chooseVideo.toString();
    }

    /**
     * Unregisters from EventBus before dropping the reference, so the next getInstance builds a
     * fresh object with a new context and interactor.
     */
    public static void clearInstance() {
        if (instance != null) EventBus.getDefault().unregister(instance);
        instance = null;
    }

    /**
     * 获取实例
     *
     * @param context 当前界面的上下文 resume 取当前界面的上下文
     * @return 返回实例
     */
    public static ChooseVideoImpl getInstance(Context context, JsWebViewInteractorImpl browerInteractor) {
        // Only the arguments of the first call are kept; later calls get the same object back
        // until clearInstance runs.
        if (instance == null) {
            synchronized (UmfPayImpl.class) {
                if (instance == null) {
                    instance = new ChooseVideoImpl(context, browerInteractor);
                }
            }
        }
        return instance;
    }

    /**
     * 开始录制视频
     *
     * @param activity
     */
    private void openVideoRecorder(Activity activity) {
        PermissionUtils.requestVideoPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                // 打开视频录制界面
                Intent intent = new Intent(activity, ChatVideoRecorderActivity.class);
                shotTag = System.currentTimeMillis();
                // The recorder takes its limit in milliseconds, e.g. the default 10 s becomes
                // 10000.
                intent.putExtra("i1", videoMaxTime * 1000);
                intent.putExtra("i2", shotTag);
                activity.startActivity(intent);

            }

            @Override
            public void onDenied() {
                String msg = BaseApplication.appContext.getString(R.string.video_permisson_fail);
                ToastUtils.showShortToast(msg);
                sendError(msg);
            }
        });
    }

    /**
     * 调用 JS 接口的入口，根据传入的JsRequest 对象中传入的数据和参数进行执行
     *
     * @param request 请求的对象，其中是要回调的JS 内容和数据
     */
    @Override
    public void execute(JsRequest request) {
        // Requests made while logged out fail at once and change no state.
        if (!LoginManager.isLoggedIn()) {
            sendError(BaseApplication.appContext.getString(R.string.not_login));
            return;
        }

        JSONObject jsonObject = JSON.parseObject(request.getData());
        // fastjson's getIntValue yields 0 for a missing key, which sends the request to the choice
        // list.
        sourceType = jsonObject.getIntValue("sourceType");//1：拍摄，2：从相册选取
        //拍摄视频 视频时长
        int maxTime = jsonObject.getIntValue("videoMaxTime");
        // Zero, negative or missing keeps the previous value (10 at first, or the last request's).
        // The cap then limits it to 60, e.g. 90 becomes 60.
        if (maxTime > 0) videoMaxTime = maxTime;
        //能设置的最大时长为60S
        if (videoMaxTime > VIDEO_MAX_DURATION) videoMaxTime = VIDEO_MAX_DURATION;

        // execute only records the settings here; permission and source selection continue on the
        // main thread in handler.
        handler.sendEmptyMessage(HANDLER_UPLOAD);

    }


    /**
     * 视频上传
     *
     * @return: void
     */
    private void uploadVideo(String videoPath) {
        // An empty path or a missing file is reported before any dialog is shown, so no dialog is
        // left open.
        if (TextUtils.isEmpty(videoPath)) {
            sendError(BaseApplication.appContext.getString(R.string.resoure_no_found));
            return;
        }
        //增加判断文件是否存在
        File file = new File(videoPath);
        if (!file.exists()) {
            sendError(BaseApplication.appContext.getString(R.string.resoure_no_found));
            return;
        }

        // The dialog is opened on the calling thread before the worker starts; the worker closes
        // it through handler.
        showDialog();
        ThreadPoolTask doUploadPicTask = new ThreadPoolTask();
        doUploadPicTask.setCallback(() -> {
            try {
                uploadVideoFile(videoPath);
            } catch (Exception e) {
                sendError(BaseApplication.appContext.getString(R.string.video_upload_fail));
                handler.sendEmptyMessage(HANDLER_DIMISS_DIALOG);
            }
        });
        doUploadPicTask.setTaskName("TencentWebViewJSManager_UploadNetImage");
        // The upload runs on a thread pool worker, off the UI thread.
        ThreadPools.getThreadPoolManager().execute(doUploadPicTask);
    }

    /**
     * 上传视频文件
     *
     * @return: void
     */
    private void uploadVideoFile(String videoPath) throws Exception {

        // The AppConfig flag picks the upload call. The first branch returns the same filepath as
        // both URLs, and the second fails when fileUrl comes back empty.
        if (AppConfig.getInstance().isPig()) {
            //filepath 同时作为上传地址和预览地址
            UploadModel uploadModel = UploadController.getInstance().uploadPicture(videoPath, UploadSourceEnum.phone_enum);
            JSONObject resJson = new JSONObject();
            resJson.put("uploadUrl", uploadModel.getFilepath());
            resJson.put("previewUrl", uploadModel.getFilepath());
            JsReturn jsReturn = new JsReturn();
            jsReturn.setData(resJson.toString());
            sendSuccess(jsReturn);

        } else {
            BatchImageInfo imgUrls = UploadController.getInstance().uploadSingleImage(videoPath, UploadSourceEnum.phone_enum);
            if (TextUtils.isEmpty(imgUrls.getFileUrl())) {
                sendError(BaseApplication.appContext.getString(R.string.video_upload_fail));//上传失败

            } else {
                JSONObject resJson = new JSONObject();
                resJson.put("uploadUrl", imgUrls.getFileUrl());
                resJson.put("previewUrl", imgUrls.getPreviewUrl());
                JsReturn jsReturn = new JsReturn();
                jsReturn.setData(resJson.toString());
                sendSuccess(jsReturn);

            }
        }

        // Reached after both a success and an empty-URL error; the dismiss is posted to handler
        // because this code runs on a worker thread.
        handler.sendEmptyMessage(HANDLER_DIMISS_DIALOG);
    }

    /**
     * 拍摄
     */
    private void shotVideo() {
        // Captures the top activity, then opens the recorder on its UI thread.
        Activity activity = ActivityStack.getInstance().currentActivity();
        ActivityStack.getInstance().currentActivity().runOnUiThread(() -> {
            openVideoRecorder(activity);
        });
    }

    /**
     * 显示loading对话框
     */
    private void showDialog() {
        // Closes any earlier dialog so that only one loading dialog is open; context must be an
        // Activity for the cast below.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = (MaterialDialog) DialogProvider.createLoadingDialog(
                (Activity) context,
                ResourceUtils.getString(R.string.loading_upload),
                false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 1003, the code given to MediaPicker.pickVideo, is handled. resultCode is not read,
        // so a null Intent is what marks a cancelled pick.
        switch (requestCode) {
            case 1003: //相册返回
                if (data == null) {
                    //没有返回结果
                    String msg = BaseApplication.appContext.getString(R.string.choose_video_fail);
                    sendError(msg);

                } else {
                    //选取视频成功返回
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if (pathList.size() < 1) {
                        String msg = BaseApplication.appContext.getString(R.string.choose_video_fail);
                        sendError(msg);
                    } else {
                        // Only the first picked path is uploaded.
                        uploadVideo(pathList.get(0));
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * @param event 视频录制
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoRecordingResult(VideoRecordResultEvent event) {
        // Delivered on the main thread; an event whose tag differs from the current shotTag does
        // not trigger an upload.
        if (event == null) return;
        if (shotTag != event.getShotTag()) return;
        uploadVideo(event.getVideoPath());
    }

}
