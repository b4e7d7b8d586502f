/*
 * Handles the page's image-upload command from request to reply. execute reads the request fields,
 * asks for camera and storage permission on the main thread, then opens the camera or the gallery.
 * The host page passes the activity result to uploadFinish, and resultData turns it into paths and
 * calls UploadImageFinish. UploadImageFinish shows a loading dialog and runs upload on the thread
 * pool. upload sends all files in one call, answers the page with the returned URLs or an error,
 * then dismisses the dialog on the main thread.
 */
package com.solvotro.common.webbrower.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solvotro.common.R
import com.solvotro.common.controller.UploadController
import com.solvotro.common.controller.instance.ThreadPools
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask
import com.solvotro.common.dialog.DialogProvider
import com.solvotro.common.model.data.UploadSourceEnum
import com.solvotro.common.model.domain.file.FormFile
import com.solvotro.common.model.domain.js.JsRequest
import com.solvotro.common.model.domain.js.JsReturn
import com.solvotro.common.permission.PermissionCallback
import com.solvotro.common.permission.PermissionUtils
import com.solvotro.common.utils.BitmapUtils
import com.solvotro.common.utils.FileProviderUtils
import com.solvotro.common.webbrower.JSFunctionEnum
import com.solvotro.common.webbrower.business.ChooseImageResultActivityData
import com.solvotro.common.webbrower.interactor.JsInterfactor
import java.io.File

/**
 * 上传图片（uploadImage2Qiniu）：拍照（sourceType 1）或相册选图（其余，最多 count 张，默认 9），
 * 结果由 ChooseImageResultActivityData 整理后一次上传，回传 {"imgList":[{uploadUrl, previewUrl}]}
 */
class ChooseImageImpl(private val context: Context, impl: JsWebViewInteractorImpl) : BaseImpl(impl), JsInterfactor,
    ChooseImageResultActivityData.UploadImageListener {

    companion object {
        /** 当前等待选图结果的实例，页面的 onActivityResult 交给它 */
        var mapChooseCallback: ChooseImageImpl? = null

        private const val REQUEST_GALLERY = 100
    }

    /**
     * Registers this object as the listener at construction, so every result read by resultData
     * lands in UploadImageFinish.
     */
    private val resultData = ChooseImageResultActivityData(context).also { it.setUploadImageListener(this) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept from execute until upload, where it selects the UploadSourceEnum.
     */
    private var uploadSource = ""
    private var loadingDialog: Dialog? = null

    override fun setCmd(): String = JSFunctionEnum.uploadImage2Qiniu.toString()

    override fun execute(request: JsRequest) {
        val json = JSON.parseObject(request.data)
        // A null data string leaves json null, so all three fields take their defaults. A
        // sourceType sent as the number 1 still reads as "1".
        val sourceType = json?.getString("sourceType") ?: ""
        val count = json?.getInteger("count") ?: 9
        uploadSource = json?.getString("uploadSource") ?: ""
        val activity = context as Activity
        // Posting to the main looper lets execute be called from any thread, while the permission
        // request and the launch run on the UI thread.
        handler.post {
            PermissionUtils.requestCameraStorage(activity, object : PermissionCallback {
                override fun onGranted() {
                    if (sourceType == "1") {
                        FileProviderUtils.openCameraCapture(activity)
                    } else {
                        BitmapUtils.openGallery(activity, count, REQUEST_GALLERY)
                    }
                }

                override fun onDenied() {
                    sendError(context.getString(R.string.Permissons_Not_Camra))
                }
            })
        }
    }

    /**
     * 页面的选图结果（拍照 10010、相册 100），只在本次请求还在等待时处理
     */
    fun uploadFinish(resultCode: Int, requestCode: Int, data: Intent?) {
        if (!JsMapCmd.containsKey(cmd)) return
        resultData.getChooseImageResultData(requestCode, resultCode, data)
    }

    override fun UploadImageFinish(r: Int, m: String?, imageList: List<String>?) {
        if (r != 1 || imageList.isNullOrEmpty()) {
            sendError(m ?: context.getString(R.string.js_choose_image_error_1))
            return
        }
        val paths = ArrayList(imageList)
        loadingDialog = DialogProvider.createLoadingDialog(context as Activity, "上传中...", false).also { it.show() }
        val task = ThreadPoolTask()
        task.setCallback { upload(paths) }
        task.setTaskName("ChooseImageImpl_upload")
        // upload runs on a pool thread, so its sendError and sendSuccess calls happen off the main
        // thread.
        ThreadPools.getThreadPoolManager().execute(task)
    }

    private fun upload(paths: List<String>) {
        try {
            // 表单字段从 file1 起编号
            val formFiles = Array(paths.size) { FormFile(File(paths[it]), "file" + (it + 1), "jpg") }
            val list = UploadController.getInstance().uploadPictures(formFiles, UploadSourceEnum.getEnum(uploadSource))
            // An empty result gets the same js_choose_image_error_3 reply as an exception.
            if (list.isEmpty()) {
                sendError(context.getString(R.string.js_choose_image_error_3))
            } else {
                val imgList = JSONArray()
                for (item in list) {
                    // Each item becomes {"uploadUrl": fileUrl, "previewUrl": previewUrl}, in the
                    // order uploadPictures returned them.
                    imgList.add(JSONObject().also {
                        it["uploadUrl"] = item.fileUrl
                        it["previewUrl"] = item.previewUrl
                    })
                }
                val jr = JsReturn()
                jr.data = JSONObject().also { it["imgList"] = imgList }.toString()
                sendSuccess(jr)
            }
        } catch (e: Exception) {
            sendError(context.getString(R.string.js_choose_image_error_3))
        } finally {
            // Runs after success and after failure. It is posted to the main thread, where the
            // dialog was shown.
            handler.post { loadingDialog?.dismiss() }
        }
    }
}
