package com.solvotro.common.network;

/**
 * Response whose payload is a plain string held in data.
 */
public class IResponseString extends BaseResponse {
    public String data;
}
