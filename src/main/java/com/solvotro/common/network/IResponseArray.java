package com.solvotro.common.network;

import com.alibaba.fastjson.JSONArray;

/**
 * Response whose payload is a JSONArray held in data.
 */
public class IResponseArray extends BaseResponse {
    public JSONArray data;
}
