/*
 * Serializable options for a photo request from JS; sizes stay strings, and maxCount defaults to
 * one.
 */
package com.solvotro.common.model.domain.js;

import java.io.Serializable;

/**
 * JS调用拍照接口回传内容
 */

public class PhotoModel implements Serializable{
    public PhotoModel() {

    }

    public String sizeType = "";
    public String maxWidth = "";
    public String maxHeight = "";
    public String sourceType = "";
    public String uploadSource = "";
    public int maxCount = 1;
}
