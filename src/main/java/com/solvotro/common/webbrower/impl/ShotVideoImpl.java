/*
 * Records a short video for a web page, uploads it and answers with the uploaded URL. execute
 * checks login and the videoMaxTime limit; then, on the UI thread, it requests video permission
 * and starts the recorder screen with the limit in milliseconds and a time-based tag. The instance
 * subscribes to EventBus when it is built. When a VideoRecordResultEvent carrying the same tag
 * arrives, it unsubscribes and uploads the file on a pool thread. Each failing step sends an error
 * back to the page.
 */
package com.solvotro.common.webbrower.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.event.VideoRecordResultEvent;
import com.solvotro.common.ui.activity.video.ChatVideoRecorderActivity;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 功能描述：拍摄视频，js的入口
 * */
public class ShotVideoImpl extends BaseImpl implements JsInterfactor {
    private static final String TAG = "ShotVideoImpl";
    private WebViewInteractor webViewInteractor;
    private long shotTag;//摄像的标识符,作为拍摄完成的回调识别

    ShotVideoImpl(JsWebViewInteractorImpl impl, WebViewInteractor interactor) {
        super(impl);
        webViewInteractor = interactor;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoRecordingResult(VideoRecordResultEvent event) {
        if (event == null) return;
        // Results for other recordings are ignored; only a matching tag ends the subscription.
        if (shotTag != event.getShotTag()) return;
        EventBus.getDefault().unregister(this);
        uploadVideo(event.getVideoPath());
    }

    @Override
    public void execute(JsRequest request) {
        //验证登录
        if (!LoginManager.isLoggedIn()) {
            String msg = "拍摄小视频失败：未登录";
            sendError(msg);
            AppSettings.logDebug(TAG + msg);
            return;
        }

        // The limit is in seconds and defaults to 10 when the request omits videoMaxTime.
        int videoMaxTime = 10;
        org.json.JSONObject jsonObject;
        try {
            jsonObject = new org.json.JSONObject(request.getData());
        } catch (Exception e) {
            e.printStackTrace();
            sendError("拍摄小视频失败：请求参数错误");
            return;
        }

        if (jsonObject.has("videoMaxTime")) {
            try {
                videoMaxTime = jsonObject.getInt("videoMaxTime");
                // Only the upper bound of 60 seconds is checked; a value that cannot be read as an
                // int is logged and the default of 10 is kept.
                if (videoMaxTime > 60) {
                    ToastUtils.showShortToast("参数错误");
                    sendError("参数错误");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The permission request and the recorder launch use this activity from ActivityStack,
        // while the runnable itself is posted through AppContextHolder's current activity.
        Activity activity = ActivityStack.getInstance().currentActivity();
        int finalVideoMaxTime = videoMaxTime;
        AppContextHolder.getInstance().getCurrentActivity().runOnUiThread(() -> {
            //校验授权，触发拍摄视频
            startRecording(activity, finalVideoMaxTime);
        });
    }

    /**
     * 开始录制视频
     */
    private void startRecording(final Activity activity, int finalVideoMaxTime) {
        PermissionUtils.requestVideoPermission(activity, new PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showShortToast("录制视频权限请求失败");
                sendError("录制视频权限请求失败");
            }

            @Override
            public void onGranted() {
                Intent i = new Intent(activity, ChatVideoRecorderActivity.class);
                // The tag is set just before launch, so a later recording replaces it, and any
                // result for an earlier recording no longer matches.
                shotTag = System.currentTimeMillis();
                // Converts the limit to milliseconds: for example, videoMaxTime 15 is sent as
                // 15000 under i1.
                i.putExtra("i1", finalVideoMaxTime * 1000);
                i.putExtra("i2", shotTag);
                activity.startActivity(i);
            }
        });
    }

    private void uploadVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            sendError("上传失败：视频地址为空");
            return;
        }
        if (webViewInteractor != null) {
            webViewInteractor.showProgressBar("上传中...");
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            sendError("上传失败：文件不存在");
            return;
        }
        ThreadPoolTask task = new ThreadPoolTask();
        // The upload runs on a pool thread, so the answer sent from uploadRecordedFile comes from
        // that thread.
        task.setCallback(() -> uploadRecordedFile(file));
        task.setTaskName("TencentWebViewJSManager_UploadNetImage");
        ThreadPools.getThreadPoolManager().execute(task);
    }

    /**
     * 上传拍摄的文件
     */
    private void uploadRecordedFile(File file) throws Exception {
        // The video goes through the single-image upload call with the phone source; an empty file
        // URL in the result counts as a failure.
        BatchImageInfo image = UploadController.getInstance().uploadSingleImage(file.getAbsolutePath()
                , UploadSourceEnum.phone_enum);
        AppSettings.logDebug("UploadModel=" + image.toString());
        if (TextUtils.isEmpty(image.getFileUrl())) {
            sendError("小视频上传失败");
            AppSettings.logDebug(TAG + "小视频上传失败");
            return;
        }
        // The success payload has the form {"uploadUrl": url}.
        JSONObject object = new JSONObject();
        object.put("uploadUrl", image.getFileUrl());
        JsReturn jr = new JsReturn();
        jr.setData(object.toString());
        sendSuccess(jr);
        AppSettings.logDebug(TAG + "小视频上传成功 filepath=" + image.getFileUrl());
    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.uploadVideo.toString();
    }
}
