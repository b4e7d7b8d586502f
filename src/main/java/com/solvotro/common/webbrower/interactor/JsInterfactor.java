/*
 * Single-method contract that runs one JsRequest coming from JavaScript.
 */
package com.solvotro.common.webbrower.interactor;

import com.solvotro.common.model.domain.js.JsRequest;

public interface JsInterfactor {
    /**
     * 执行js请求
     */
    void execute(JsRequest parm);

}
