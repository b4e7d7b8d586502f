/*
 * Shared response fields. r starts at -1. m starts as the network-error string, read from
 * resources through AppContextHolder each time a response is created. The status, message and
 * error fields thus describe a failure until real values replace them.
 */
package com.solvotro.common.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;

public class BaseResponse {
    public int r = -1;
    public String m = AppContextHolder.getContext().getString(R.string.error_network);
    public Boolean isCancle = false;
    public JSONObject attrs;
    public JSONArray arrData;

    public int httpStatus = -1;//响应码
    public String exception = "";//异常信息
    public String path = "";//请求路径
    public long timestamp = 0;//请求时间
}
