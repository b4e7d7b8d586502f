/*
 * Runs HTTP POST requests for a view with OkHttp, shows a loading dialog while a request is in
 * flight, and hands each parsed result back to that view. A public httpPostJson or httpPostMap
 * call first runs onPreExecute to show the dialog, then builds a body and passes it to the private
 * httpPostJson, which enqueues the call and records it in taskMap under its task id. The OkHttp
 * callback builds an AsyncTaskMessage and starts a new thread that calls onPostExecute. That
 * method closes the dialog and posts the message to a Handler, which passes it to networkCallBack.
 * Task ids link each request to its dialog (openCode) and to cancellation (taskMap).
 */
package com.solvotro.common.network.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.dialog.DialogProvider;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.network.IResponseArray;
import com.solvotro.common.network.IResponseBoolean;
import com.solvotro.common.network.IResponseInt;
import com.solvotro.common.network.IResponseObject;
import com.solvotro.common.network.IResponseString;
import com.solvotro.common.network.interactor.HttpResponseViewInteractor;
import com.solvotro.common.network.interactor.HttpTaskInteractor;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.JsonHelper;
import com.solvotro.common.utils.UserCookieManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpTaskInteractorImpl implements HttpTaskInteractor {

    protected Dialog mProgressDialog;//progress dialog
    /**
     * Task id of the request that opened mProgressDialog; onPostExecute closes the dialog only for
     * this id, then resets it to 0.
     */
    private int openCode = 0;
    HttpResponseViewInteractor netWorkView;
    private static final String TAG = "";//for print log info

    public HttpTaskInteractorImpl(HttpResponseViewInteractor netWorkView) {
        this.netWorkView = netWorkView;
    }

    /**
     * Interception,the handler callback
     */
    private final Handler asyncTaskMessageHandler = new Handler() {
        // The Handler is built with the no-argument constructor, so it is bound to the Looper of
        // the thread that constructs this object, and messages posted from worker threads in
        // onPostExecute are handled there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            AsyncTaskMessage taskMessage = (AsyncTaskMessage) data.getSerializable("AsyncTaskMessage");
            // Only a message whose Bundle carries an AsyncTaskMessage under the "AsyncTaskMessage"
            // key reaches the view.
            if (taskMessage != null) {
                if (netWorkView != null) {
                    netWorkView.networkCallBack(taskMessage);
                }
            }
        }
    };

    /**
     * clear all task
     */
    @Override
    public void clearAllTask() {
        // Cancels every recorded call, then empties the map; a cancelled call reaches onFailure
        // with isCanceled true, so onPostExecute drops it without calling the view.
        for (Integer i : taskMap.keySet()) {
            Call call = taskMap.get(i);
            if (call != null) {
                call.cancel();
            }
        }
        taskMap.clear();
    }

    /**
     * clear task
     */
    @Override
    public void clearTask(int taskId) {
        // An unknown id is ignored: get returns null and remove does nothing.
        Call call = taskMap.get(taskId);
        if (call != null) {
            call.cancel();
        }
        taskMap.remove(taskId);
    }

    /**
     * Maps each task id to its latest enqueued Call; a second request with the same id replaces
     * the entry, so clearTask then cancels only the newer call.
     */
    protected HashMap<Integer, Call> taskMap = new HashMap<>();

    @Override
    public void httpPostJson(int taskId, String message, String httpRequestUrl, JSONObject parms) {
        // Shows the dialog before the body is built; an empty message skips it.
        onPreExecute(taskId, message);
        AppSettings.logWarn(TAG + " httpRequestUrl::" + httpRequestUrl);
        RequestBody requestBody;
        if (parms != null) {
            String jsonStr = parms.toString();
            AppSettings.logWarn(TAG + " httpRequestParams:" + jsonStr);
            // The body is created with no media type, so the Content-Type header added in the
            // private httpPostJson is what labels it as JSON; null parms send an empty body.
            requestBody = RequestBody.create(null, jsonStr);
        } else {
            requestBody = RequestBody.create(null, "");
        }
        httpPostJson(taskId, httpRequestUrl, requestBody);
    }

    @Override
    public void httpPostMap(int taskId, String message, String httpRequestUrl, Map<String, Object> parms) {
        onPreExecute(taskId, message);
        AppSettings.logWarn(TAG + " httpRequestParams:" + parms);
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        //Pass parameters
        if (parms != null) {
            for (Map.Entry<String, Object> entry : parms.entrySet()) {
                // Every value is sent as its toString() text, so each map value must be non-null;
                // a null value throws here after the dialog is already shown.
                formEncodingBuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        RequestBody formBody = formEncodingBuilder.build();
        httpPostJson(taskId, httpRequestUrl, formBody);
    }


    @Override
    public synchronized void onPostExecute(int taskId, AsyncTaskMessage asyncTaskMessage) {
        // Closes the dialog only when this task is the one that opened it, so an earlier task that
        // finishes cannot close a later task's dialog.
        if (openCode == taskId && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            openCode = 0;
        }

        // The view's context must be an Activity; once that Activity is finishing, the result is
        // dropped and networkCallBack is not called.
        if (((Activity) netWorkView.getContext()).isFinishing()) {
            return;
        }

        //Create a message for processing interception
        Message handlerMessage = new Message();

        Bundle bundle = new Bundle();
        try {
            if (asyncTaskMessage.result != null) {
                // Cancelled calls, flagged in onFailure, stop here after the dialog step and
                // produce no callback.
                if (asyncTaskMessage.result.isCancle) {
                    return;
                }
                bundle.putSerializable("AsyncTaskMessage", asyncTaskMessage);
                handlerMessage.setData(bundle);
                asyncTaskMessageHandler.sendMessage(handlerMessage);
            } else {
                // Only reached when a caller passes a message without a result, since both OkHttp
                // callbacks always set one; the view then gets code -100 and the network-data-null
                // error string.
                IResponseObject emptyResult = new IResponseObject();
                emptyResult.r = -100;
                emptyResult.m = AppContextHolder.getAppContext().getString(R.string.error_network_data_null);
                asyncTaskMessage.result = emptyResult;
                bundle.putSerializable("AsyncTaskMessage", asyncTaskMessage);
                handlerMessage.setData(bundle);
                asyncTaskMessageHandler.sendMessage(handlerMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void onPreExecute(int taskId, String message) {
        // An empty or null message shows no dialog and leaves openCode at its previous value.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (((Activity) netWorkView.getContext()).isFinishing()) {
            return;
        }

        String msg = message;
        // A message containing "uncancel" still shows the dialog, but with empty text.
        if (message.contains("uncancel")) {
            msg = "";
        }

        // An earlier task's dialog is closed first, or it would stay on screen with no owner.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = DialogProvider.createLoadingDialog((Activity) netWorkView.getContext(), msg,
                false);
        mProgressDialog.show();
        // Records the owner so that onPostExecute closes this dialog only for this task id.
        openCode = taskId;
    }

    /**
     * Send json request
     */
    private void httpPostJson(int taskId, String strURL, RequestBody body) {


        // The referer header repeats the target URL, and header() for Content-Type replaces any
        // earlier value rather than adding a second one.
        Request.Builder requestBuilder = new Request.Builder().url(strURL).post(body)
                .addHeader("referer", strURL).addHeader("User-Agent", FileProviderUtils.buildUserAgent(null))
                .header("Content-Type", "application/json");

        Request request = requestBuilder.build();
        // A new client is built for every request, each with 30-second connect, read and write
        // timeouts and its own cookie jar.
        Call call = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Sends the login ticket cookies only when the user is logged in and a
                        // non-empty ticket exists; otherwise this jar adds no cookies to the
                        // request.
                        if (LoginManager.isLoggedIn()) {
                            String webTicketCookieValue = LoginManager.getTicketCookie();
                            if (!TextUtils.isEmpty(webTicketCookieValue)) {
                                return UserCookieManager.getInstance().createTicketCookies(webTicketCookieValue);
                            }
                        }
                        return new ArrayList<>();
                    }

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        AppSettings.logDebug(TAG + " httpPost-cookie-1");
                        if (null != cookies) {
                            AppSettings.logDebug(TAG + " httpPost-cookie-2");
                            // Cookies are stored only from the response to the login URL; cookies
                            // from every other response are discarded.
                            if (UrlStrategyHolder.Factory.createStrategy().loginUrl().equals(strURL)) {
                                AppSettings.logDebug(TAG + " httpPost-cookie-3");
                                UserCookieManager.getInstance().saveCookies(cookies);
                            }
                        } else {
                            AppSettings.logDebug(TAG + " httpPost-cookie-is null");
                        }
                    }
                })
                .build().newCall(request);
        call.enqueue(new Callback() {
            private void postFailure(int taskId, AsyncTaskMessage asyncTaskMessage) {
                onPostExecute(taskId, asyncTaskMessage);
            }

            private void postResponse(int taskId, AsyncTaskMessage asyncTaskMessage) {
                onPostExecute(taskId, asyncTaskMessage);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AppSettings.logDebug(TAG + "--error:" + e.toString());
                final AsyncTaskMessage asyncTaskMessage = new AsyncTaskMessage();
                asyncTaskMessage.requestCode = taskId;
                IResponseObject result = new IResponseObject();
                asyncTaskMessage.result = result;
                // A call cancelled through clearTask or clearAllTask arrives here, and this flag
                // makes onPostExecute drop it silently; other failures deliver an IResponseObject
                // with default fields.
                if (call.isCanceled()) {
                    result.isCancle = true;
                }
                // onPostExecute runs on a fresh thread rather than on OkHttp's callback thread,
                // and the Handler then moves delivery to its own Looper thread.
                new Thread(() -> {
                    postFailure(taskId, asyncTaskMessage);
                }).start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, which is used both for typed parsing and
                // for the msg/code pass below.
                final String stringBody = response.body().string();


                final AsyncTaskMessage asyncTaskMessage = new AsyncTaskMessage();
                asyncTaskMessage.requestCode = taskId;
                AppSettings.logDebug(TAG + "--httpResponse: " + stringBody);
                IResponseObject resultObject = new IResponseObject();
                IResponseInt resultInt = new IResponseInt();
                IResponseArray resultArray = new IResponseArray();
                IResponseString resultString = new IResponseString();
                IResponseBoolean resultBoolean = new IResponseBoolean();
                try {
                    // The request URL picks which one of the five result types fastjson fills:
                    // count and status give an int result, massif list and service trails an
                    // array, config and save-massif a string, check a boolean, and any other URL
                    // an object; the other four keep their empty defaults.
                    if (UrlStrategyHolder.Factory.createStrategy().getCountUrl().equals(strURL)
                            || UrlStrategyHolder.Factory.createStrategy().getStatusUrl().equals(strURL)) {
                        resultInt = JSON.parseObject(stringBody, IResponseInt.class);
                    } else if (UrlStrategyHolder.Factory.createStrategy().getMassifListUrl().equals(strURL)
                            || UrlStrategyHolder.Factory.createStrategy().getServiceTrailsUrl().equals(strURL)) {
                        resultArray = JSON.parseObject(stringBody, IResponseArray.class);
                    } else if (UrlStrategyHolder.Factory.createStrategy().getConfigUrl().equals(strURL)
                            || UrlStrategyHolder.Factory.createStrategy().getSaveMassifUrl().equals(strURL)) {
                        resultString = JSON.parseObject(stringBody, IResponseString.class);
                    } else if (UrlStrategyHolder.Factory.createStrategy().getCheckUrl().equals(strURL)) {
                        resultBoolean = JSON.parseObject(stringBody, IResponseBoolean.class);
                    } else {
                        resultObject = JSON.parseObject(stringBody, IResponseObject.class);
                    }

                    // Copies msg and code from the raw JSON into all five results, so the view can
                    // read r and m from whichever one it uses; for example, {"code":0,"msg":"ok"}
                    // from the count URL sets r to 0 and m to "ok" on each.
                    if (JsonHelper.isJsonObject(stringBody)) {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(stringBody);
                        if (jsonObject.has("msg")) {
                            String msg = jsonObject.getString("msg");
                            resultObject.m = msg;
                            resultInt.m = msg;
                            resultArray.m = msg;
                            resultString.m = msg;
                            resultBoolean.m = msg;
                        }
                        // A body with no code throws from getInt after msg has already been
                        // copied, which leaves r at its default.
                        int code = jsonObject.getInt("code");
                        resultObject.r = code;
                        resultInt.r = code;
                        resultArray.r = code;
                        resultString.r = code;
                        resultBoolean.r = code;
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the message is still delivered with
                    // whatever was filled before the exception.
                    e.printStackTrace();
                }

                // result always holds resultObject, so responses never take onPostExecute's
                // null-result branch.
                asyncTaskMessage.result = resultObject;
                asyncTaskMessage.iResponseInt = resultInt;
                asyncTaskMessage.iResponseArray = resultArray;
                asyncTaskMessage.iResponseString = resultString;
                asyncTaskMessage.iResponseBoolean = resultBoolean;

                new Thread(() -> {
                    postResponse(taskId, asyncTaskMessage);
                }).start();
            }
        });

        // The call is recorded after enqueue, keyed by task id, so that clearTask can cancel it
        // later.
        taskMap.put(taskId, call);

    }
}
