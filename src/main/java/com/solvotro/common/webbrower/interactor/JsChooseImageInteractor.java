package com.solvotro.common.webbrower.interactor;

import android.content.Intent;
import android.net.Uri;

/**
 * 处理图片上传
 */
public interface JsChooseImageInteractor {

    /**
     * 上传图片.
     *
     * @param mUri 图片uri
     */
    void uploadImage(Uri mUri);


    /**
     * 上传图片
     *
     * @param resultCode 返回码
     */
    void uploadImage(Intent data, int requestCode, int resultCode);

    /***
     * 上传图片
     * @param    path 图片路径
     */
    void uploadImage(String path, int requestCode, int resultCode);

}
