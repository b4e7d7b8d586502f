package com.solvotro.common.network;

/**
 * Response with a primitive int payload that reads 0 until set.
 */
public class IResponseInt extends BaseResponse {
    public int data;
}
