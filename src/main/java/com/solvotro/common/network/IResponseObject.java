package com.solvotro.common.network;

import com.alibaba.fastjson.JSONObject;

/**
 * Response whose payload is a fastjson JSONObject held in data.
 */
public class IResponseObject extends BaseResponse {
    public JSONObject data;
}
