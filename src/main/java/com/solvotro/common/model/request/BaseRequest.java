/*
 * Base for request beans; toJson turns the runtime object's getter properties into a fastjson
 * JSONObject.
 */
package com.solvotro.common.model.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class BaseRequest {

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(BaseRequest.this);
    }
}
