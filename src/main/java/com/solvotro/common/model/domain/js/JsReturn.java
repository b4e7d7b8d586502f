/*
 * Mutable reply bean with the same cmd and m fields as JsRequest, plus the outcome and its data
 * text.
 */
package com.solvotro.common.model.domain.js;

import java.io.Serializable;

/**
 * A reply to the web page: command, JS callback name, result r (1 success, 0 failure), error code
 * and message, and the data text.
 */
public class JsReturn implements Serializable {
    private String cmd;
    private String m;
    /**
     * An int left unset is 0, so a reply built without setR reads as failure.
     */
    private int r;
    /**
     * 0 until set, like r.
     */
    private int errorCode;
    private String error;
    /**
     * A plain string, so any structured result must already be serialized into text before it is
     * set.
     */
    private String data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
