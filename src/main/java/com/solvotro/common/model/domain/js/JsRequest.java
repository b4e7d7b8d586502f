/*
 * Mutable bean for one page call; cmd picks the action and m the callback name, and JsReturn has
 * the same two fields for the answer.
 */
package com.solvotro.common.model.domain.js;

/**
 * A call from the web page: {"cmd": command, "m": name of the JS callback, ...}. data holds the
 * whole raw request JSON.
 */
public class JsRequest {
    private String cmd;
    private String m;
    /**
     * Raw text, left unparsed here.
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
