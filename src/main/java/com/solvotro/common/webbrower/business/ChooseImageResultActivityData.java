/*
 * Turns an image-picking activity result into a list of file paths for an UploadImageListener.
 * Gallery results (request code 100) are read as paths, and getImagePath scales each one into a
 * temp file; camera results (10010) add the stored photo path directly. Each handled case ends in
 * one UploadImageFinish call, with r 1 and the list or with r 0, a message and null, provided a
 * listener was set before the result arrived.
 */
package com.solvotro.common.webbrower.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.ImageCompressor;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageResultActivityData {


    Context mContext;
    /**
     * Shared by all calls on this instance: each successful result appends to it, and this same
     * list object is handed to the listener.
     */
    List<String> imageList = new ArrayList<>();

    UploadImageListener uploadImageListener;

    public ChooseImageResultActivityData(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 处理选择到的图片
     *
     * @param uri
     * @return
     */
    private String getImagePath(Uri uri) {
        //缩放
        String imagePath = "";
        // On failure the exception is only logged and "" is returned.
        try {
            // A false compressor result is turned into an exception, so it falls into the same
            // catch as a path-resolution failure.
            String sourcePath = BitmapUtils.getRealPath(mContext, uri);
            imagePath = BitmapUtils.createTempPath();
            if (!ImageCompressor.compressImage(sourcePath, imagePath)) {
                throw new Exception(mContext.getString(R.string.error_image_cut));
            }
        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
            imagePath = "";
        }
        return imagePath;
    }


    /**
     * Pass the activity result arguments unchanged; request codes other than 100 and 10010 are
     * ignored whatever the result code.
     */
    public void getChooseImageResultData(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:// 相册图片选择返回接口
                    try {
                        if (null != data) {
                            // The picker's paths are read with Matisse. Each one is scaled into
                            // its own temp file.
                            List<String> pickedPaths = Matisse.obtainPathResult(data);
                            if (null != pickedPaths && pickedPaths.size() > 0) {
                                for (int i = 0; i < pickedPaths.size(); i++) {
                                    String imagePath = getImagePath(Uri.fromFile(new File(pickedPaths.get(i))));
                                    // The first image that fails to scale stops the loop with a
                                    // single error report. Paths scaled before it stay in
                                    // imageList but are not reported: for three picks where the
                                    // second fails, the listener gets r 0 and only the first path
                                    // has been added.
                                    if (imagePath.isEmpty()) {
                                        if (uploadImageListener != null) {
                                            uploadImageListener.UploadImageFinish(0, mContext.getString(R.string.error_image_cut), null);
                                        }
                                        return;
                                    }
                                    imageList.add(imagePath);
                                }
                                if (uploadImageListener != null) {
                                    uploadImageListener.UploadImageFinish(1, "", imageList);
                                }
                            } else {
                                // An empty pick list, a null Intent and any exception while
                                // reading the result all report the same "no image chosen" message
                                // with r 0.
                                if (uploadImageListener != null) {
                                    uploadImageListener.UploadImageFinish(0, "没有选择图片!", null);
                                }
                            }
                        } else {
                            if (uploadImageListener != null) {
                                uploadImageListener.UploadImageFinish(0, "没有选择图片!", null);
                            }

                        }
                    } catch (Exception e) {
                        if (uploadImageListener != null) {
                            uploadImageListener.UploadImageFinish(0, "没有选择图片!", null);
                        }

                    }
                    break;
                case 10010://拍照返回

                    // The camera photo is taken from AppConstants.photoPath as is, without scaling.
                    String path = AppConstants.photoPath;
                    // The camera result reports success at once with the list, which now ends with
                    // the photo path.
                    imageList.add(path);
                    if (uploadImageListener != null) {
                        uploadImageListener.UploadImageFinish(1, "", imageList);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A cancelled or failed gallery or camera run reports "no image chosen" with r 0.
            switch (requestCode) {
                case 100:// 相册图片选择返回接口
                case 10010://拍照返回
                    if (uploadImageListener != null) {
                        uploadImageListener.UploadImageFinish(0, "没有选择图片!", null);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set this before the result arrives; with no listener each outcome is dropped, though
     * imageList still grows on success.
     */
    public void setUploadImageListener(UploadImageListener uploadImageListener) {

        this.uploadImageListener = uploadImageListener;

    }

    /**
     * r is 1 on success with the path list, and 0 on failure with a message and a null list.
     */
    public interface UploadImageListener {
        void UploadImageFinish(int r, String m, List<String> imageList);
    }
}
