package com.solvotro.common.network;

/**
 * Response with a primitive boolean payload that reads false until set.
 */
public class IResponseBoolean extends BaseResponse {
    public boolean data;
}
