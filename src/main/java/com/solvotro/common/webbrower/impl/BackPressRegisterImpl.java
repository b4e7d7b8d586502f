/*
 * Lets a web page take over the back key and the return to an earlier page. execute stores
 * needHandler. When lastPageNeedHandler is sent, it also has the main-thread handler add or remove
 * the current WebView URL in handlerList. doBackHandler and comeLastPage read that state and call
 * the page's JS handlers when the flag is set or the URL matches. One shared instance holds this
 * state until clearInstance.
 */
package com.solvotro.common.webbrower.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPressRegisterImpl extends BaseImpl implements JsInterfactor {

    private static BackPressRegisterImpl instance;

    private int needHandler = 0;

    private int lastPageNeedHandler = 0;

    /**
     * Can hold the same URL more than once: two registrations with 1 add it twice, and a later 0
     * removes only one copy, so comeLastPage still matches.
     */
    private ArrayList<String> handlerList = new ArrayList<>();

    private BackPressRegisterImpl(JsWebViewInteractorImpl listener) {
        super(listener);
    }

    public static void clearInstance() {
        instance = null;
    }


    public static BackPressRegisterImpl getInstance(JsWebViewInteractorImpl listener) {

        if (instance == null) {

            synchronized (BackPressRegisterImpl.class) {

                if (instance == null) {
                    instance = new BackPressRegisterImpl(listener);

                }

            }

        }

        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:

                    // The URL is read when this message runs on the main thread, so it belongs to
                    // the page showing at that moment.
                    String url = listener.getWebViewUrl();

                    if (lastPageNeedHandler == 1) {

                        handlerList.add(url);
                    } else {
                        handlerList.remove(url);
                    }

                    break;

                default:

                    break;

            }

        }

    };


    /**
     * <p> 进入上一页 </p>
     */
    void comeLastPage(String url) {


        AppSettings.logInfo(TAG + " comeLastPage handlerList:" + handlerList.size() + ";currentUrl:" + url);

        if (handlerList.contains(url)) {
            if (listener != null) {
                String method = "javascript:zntHandleBackLastPage('')";
                listener.callbackJS(method);
            }
        }


    }

    /**
     * <p> 回调接口进行逐层返回 </p>
     */
    boolean doBackHandler() {

        AppSettings.logInfo(TAG + " doBackHandler  needHandler:" + needHandler);

        // Returns true after passing the back key to the page when the page has claimed it; false
        // leaves the back handling to the caller.
        if (needHandler == 1) {
            if (listener != null) {
                String method = "javascript:zntHandleNativeBack('')";
                listener.callbackJS(method);
            }
            return true;
        }
        return false;
    }


    @Override
    public void execute(JsRequest jsRequest) {

        try {

            JSONObject jsonObject = new JSONObject(jsRequest.getData());

            if (jsonObject.has("needHandler")) {
                // A flag keeps its old value when its key is absent, so one request may update a
                // single flag.
                needHandler = jsonObject.getInt("needHandler");

            }

            if (jsonObject.has("lastPageNeedHandler")) {

                lastPageNeedHandler = jsonObject.getInt("lastPageNeedHandler");

                handler.sendEmptyMessage(0);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removed from the command cache right away, so callBackHandler never sends a reply for
        // this command.
        JsMapCmd.remove(cmd);

    }

    @Override
    public String setCmd() {
        return JSFunctionEnum.handlerBackAction.toString();
    }

}
