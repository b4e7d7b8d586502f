/*
 * Bridges the web page and native features: the page calls invoke with a JSON string, the command
 * name in it picks a handler, and the handler later answers through callbackJsFunction, which
 * builds a javascript: URL and loads it in the WebView on its own thread. Some handlers are shared
 * singletons fetched with getInstance and survive between calls, while others are built fresh for
 * each call. Results from other activities reach those singletons through onActivityResult. Back
 * presses are passed to BackPressRegisterImpl. onDestroy, either the lifecycle variant or the
 * manual one, clears the command map and every singleton so the next page starts with no stale
 * state.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.impl.baidu.BaiduTTSJsImpl;
import com.solvotro.common.webbrower.interactor.JsInterfactor;
import com.solvotro.common.webbrower.interactor.JsWebViewInteractor;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;
import com.tencent.smtt.sdk.WebView;

public class JsWebViewInteractorImpl implements JsWebViewInteractor, DefaultLifecycleObserver {

    private String TAG = JsWebViewInteractorImpl.class.getSimpleName();
    Context mContext;
    WebView webview;
    WebViewInteractor listener;

    /**
     * Created on the first speechText command and then reused, so later speech requests go to the
     * same TTS object instead of a new one each time.
     */
    private JsInterfactor jsBaiduTTS;

    public JsWebViewInteractorImpl(Context context, WebView wv, WebViewInteractor listener) {
        this.mContext = context;
        this.webview = wv;
        this.listener = listener;
    }

    /**
     * 银行卡支付回调
     */
    public void abcBankPayResult(String payResult) {
        // Reuses the shared pay-callback instance, so the result reaches the same object that
        // handled the page's payCallBankABC request.
        AbcBankPayCallBackImpl.getInstance(mContext, this).payResult(payResult);
    }

    /**
     * 返回上一页
     */
    public void callJsBackLastPage(String url) {
        BackPressRegisterImpl.getInstance(this).comeLastPage(url);
    }

    /**
     * 给js传递方法
     */
    @Override
    public void callbackJS(String method) {
        // With no WebView the call is silently dropped; otherwise the load is posted to the
        // WebView's own thread, because invoke and the handlers may call back from other threads.
        if (webview != null) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        webview.loadUrl(method);
                    }
                }
            });
        }
    }

    /**
     * js回调
     */
    @Override
    public synchronized void callbackJsFunction(JsReturn jr) {
        try {
            listener.hideProgressBar();
            //特殊处理'\n'和'\r'
            String jsonData = jr.getData();
            // The regex matches the two-character text backslash followed by n or r, not real
            // newline characters, and turns each into "。". For example, the data a\nb (with a
            // literal backslash) becomes a。b.
            jsonData = jsonData.replaceAll("\\\\n", "。").replaceAll("\\\\r", "。");

            // The page must define the function znt.fn.<m>. For m "cb" and data {"a":1}, the
            // result is javascript:znt.fn.cb('{\"a\":1}'); escaping keeps the payload inside the
            // single-quoted string literal.
            String jsCallBackString = "javascript:znt.fn." + jr.getM() + "('" + escapeJsString(jsonData) + "')";//app定义的方法名
            AppSettings.logDebug("jsCallBack=" + jsCallBackString);
            callbackJS(jsCallBackString);
            // The callback is still sent before the WebView is closed, so the page sees the logout
            // result first.
            if (jr.getCmd().equals(JSFunctionEnum.zntLogOut.toString())) {//账号退出后，关闭webview
                listener.webViewFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes backslash first as its own case, then quotes and line terminators, including U+2028
     * and U+2029, which would otherwise end a JavaScript string literal. Every other character is
     * copied unchanged.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * js调用入口，按cmd分发到对应的处理类
     */
    @Override
    @JavascriptInterface
    public void invoke(String data) {
        // Entry point called by page script. Input that does not parse or has no cmd is ignored
        // without any callback.
        AppSettings.logWarn("webview-------invoke:" + data);

        JsRequest jsRequest = JSON.parseObject(data, JsRequest.class);
        if (jsRequest == null || jsRequest.getCmd() == null) {
            return;
        }
        // Replaces data with the whole raw JSON string, so each handler re-parses the full payload
        // for its own fields.
        jsRequest.setData(data);
        // Records the latest request for this cmd. A repeated cmd replaces the earlier entry, and
        // onDestroy clears the map.
        JsMapCmd.put(jsRequest.getCmd(), jsRequest);
        JsInterfactor jsInterfactor = null;
        String cmd = jsRequest.getCmd();
        // Commands with no matching branch leave jsInterfactor null, so nothing runs and the page
        // receives no reply.
        if (cmd.equals(JSFunctionEnum.getLocation.toString())) {//获取定位
            jsInterfactor = new JsLocationInteractorImpl(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.chooseImage.toString())) {//拍照+相册选照片
            jsInterfactor = JsChooseImageInteractorImpl.getInstance(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.batchChooseImage.toString())) {//批量上传照片
            jsInterfactor = JsBatchChooseImageInteractorImpl.getInstance(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.uploadImage2Qiniu.toString())) {//地图选点
            // The new instance is stored in the companion slot so that onActivityResult can find
            // it later and pass the picker result to it.
            ChooseImageImpl chooseImage = new ChooseImageImpl(mContext, this);
            ChooseImageImpl.Companion.setMapChooseCallback(chooseImage);
            jsInterfactor = ChooseImageImpl.Companion.getMapChooseCallback();
        } else if (cmd.equals(JSFunctionEnum.jsShareNet.toString())) {//js调用分享到微信朋友,分享到微信朋友圈
            jsInterfactor = new JsShareInteractorImpl(this, listener);
        } else if (cmd.equals(JSFunctionEnum.toLogin.toString())) {//js调用登入
            jsInterfactor = new JsLoginInteractorImpl(this, mContext, listener);
        } else if (cmd.equals(JSFunctionEnum.zntLogOut.toString())) { //js调用登出
            jsInterfactor = new JsLogOutInteractorImpl(this, mContext, listener);
        } else if (cmd.equals(JSFunctionEnum.jsMakeCall.toString())) { //js调用电话
            jsInterfactor = new JsMakeCallInteractorImpl(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.sweepQrcode.toString())) { //js调用扫描
            jsInterfactor = JsSweepQrcodeInteractorImpl.getInstance(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.nfcEarTag.toString())) { //js调用耳标
            jsInterfactor = JsNFCInteractorImpl.getInstance(this, mContext);
        } else if (cmd.equals(JSFunctionEnum.setWebViewCookie.toString())) {//给webview设置cookie
            jsInterfactor = new JsSetWebViewCookieImpl(this);
        } else if (cmd.equals(JSFunctionEnum.payCallBankABC.toString())) {//银行卡支付回调
            jsInterfactor = AbcBankPayCallBackImpl.getInstance(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.payCallLianDongSDK.toString())) {//调用联动优势支付
            jsInterfactor = UmfPayImpl.getInstance(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.checkAppNewVersion.toString())) {//检查更新
            jsInterfactor = new CheckNewVersionImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.livenessDetect.toString())) {//检测用户活体
            jsInterfactor = FaceDetectImpl.getInstance(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.uploadVideo.toString())) {//拍摄视频
            jsInterfactor = new ShotVideoImpl(this, listener);
        } else if (cmd.equals(JSFunctionEnum.chooseVideo.toString())) {//选择小视频
            jsInterfactor = ChooseVideoImpl.getInstance(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.measureArea.toString())) { //测亩
            jsInterfactor = new MeasureAreaImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.showPosterDialog.toString())) { //生成海报展示到界面
            jsInterfactor = new MakePosterImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.areaSelect.toString())) { //兴农人地亩选择
            jsInterfactor = new AreaSelectImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.showMeasureMapList.toString())) { //地图列表+地图
            jsInterfactor = new ShowMeasureMapListImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.handlerBackAction.toString())) { //返回上一页拦截
            jsInterfactor = BackPressRegisterImpl.getInstance(this);
        } else if (cmd.equals(JSFunctionEnum.openWebRefresh.toString())) {  //打开返回刷新
            jsInterfactor = new OpenWebRefreshImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.openWxMiniProgram.toString())) {  //打开微信小程序
            jsInterfactor = OpenWxMiniProgramImpl.getInstance(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.openH5Win.toString())) {  //打开子应用到当前窗口
            jsInterfactor = new OpenAppletsImpl(mContext, this);
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.openServiceTrail.toString())) {  //农事服务轨迹地图
            jsInterfactor = new OpenServiceTrailImpl(mContext, this);
        } else if (cmd.equals(JSFunctionEnum.registerBleCallBack.toString())) {  //注册蓝牙往web发送数据
            jsInterfactor = RegisterBleReadImpl.getInstance(this);
        } else if (cmd.equals(JSFunctionEnum.openBleDevicePage.toString())) {  //进入蓝牙方案接入页面
            jsInterfactor = new OpenBleDevicePageImpl(mContext, this);
            // Both BLE page commands also register this interactor with RegisterBleReadImplV2, so
            // device data can be pushed back into this WebView.
            RegisterBleReadImplV2.register(this);
        } else if (cmd.equals(JSFunctionEnum.getBleConnectedNum.toString())) {  //获取蓝牙连接设备数量
            jsInterfactor = new GetBleConnectedNumImpl(mContext, this);
            RegisterBleReadImplV2.register(this);
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.saveImage.toString())) {  //保存base64图片到相册
            jsInterfactor = new SaveImageImpl(mContext, this);
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.speechText.toString())) {  //播放语音内容
            if (jsBaiduTTS == null) {
                jsBaiduTTS = new BaiduTTSJsImpl(mContext, this);
            }
            jsBaiduTTS.execute(jsRequest);
            // Speech runs through the cached instance right away, so the shared execute call below
            // is skipped.
            jsInterfactor = null;
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.startVibration.toString())) {  //手机震动
            jsInterfactor = new VibrateJsImpl(this);
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.openMapNavigation.toString())) {  // 打开地图导航
            jsInterfactor = new MapNavigationJsImpl(mContext, this);
        } else if (jsRequest.getCmd().equals(JSFunctionEnum.isBaoSenDevice.toString())) {  // 是不是宝森设备
            jsInterfactor = new IsBaoSenDeviceJsImpl(mContext, this);
        }
        // Each handler replies later through callbackJsFunction.
        if (jsInterfactor != null) {
            jsInterfactor.execute(jsRequest);
        }
    }

    /**
     * Lifecycle callback for hosts that add this object as an observer. It does the same cleanup
     * as the no-argument onDestroy.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        JsMapCmd.clear();
        JsChooseImageInteractorImpl.clearInstance();
        JsBatchChooseImageInteractorImpl.clearInstance();
        JsNFCInteractorImpl.clearInstance();
        UmfPayImpl.clearInstance();
        AbcBankPayCallBackImpl.clearInstance();
        JsSweepQrcodeInteractorImpl.clearInstance();
        FaceDetectImpl.clearInstance();
        ChooseVideoImpl.clearInstance();
        BackPressRegisterImpl.clearInstance();
        OpenWxMiniProgramImpl.clearInstance();
    }

    /**
     * activity/fragment销毁时调用销毁
     */
    public void onDestroy() {
        JsMapCmd.clear();
        JsChooseImageInteractorImpl.clearInstance();
        JsBatchChooseImageInteractorImpl.clearInstance();
        JsNFCInteractorImpl.clearInstance();
        UmfPayImpl.clearInstance();
        AbcBankPayCallBackImpl.clearInstance();
        JsSweepQrcodeInteractorImpl.clearInstance();
        FaceDetectImpl.clearInstance();
        ChooseVideoImpl.clearInstance();
        BackPressRegisterImpl.clearInstance();
        OpenWxMiniProgramImpl.clearInstance();
    }

    /**
     * activity/fragment 获取页面跳回来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选图，视频回调方法
        JsBatchChooseImageInteractorImpl.getInstance(this, mContext).onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all receivers below, whatever its requestCode, so each
        // receiver must ignore codes that are not its own.
        JsChooseImageInteractorImpl.getInstance(this, mContext).uploadImage(data, requestCode, resultCode);
        //扫描结果回调
        JsSweepQrcodeInteractorImpl.getInstance(this, mContext).scanningRecult(data, requestCode, resultCode);
        //联动优势支付
        UmfPayImpl.getInstance(mContext, this).payResult(data, requestCode, resultCode);
        // 人脸识别
        FaceDetectImpl.getInstance(mContext, this).onActivityResult(requestCode, resultCode, data);
        //选择本地视频
        ChooseVideoImpl.getInstance(mContext, this).onActivityResult(requestCode, resultCode, data);
        //地图选图
        ChooseImageImpl chooseImageImpl = ChooseImageImpl.Companion.getMapChooseCallback();
        // The map picker callback exists only after an uploadImage2Qiniu command has stored one,
        // so this step may be skipped.
        if (chooseImageImpl != null) {
            chooseImageImpl.uploadFinish(resultCode, requestCode, data);
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onBackPressed() {
        // Returns the value of doBackHandler, so the host knows whether the page took the back
        // press.
        return BackPressRegisterImpl.getInstance(this).doBackHandler();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * 获取WebView的url
     */
    @Override
    public String getWebViewUrl() {
        // Unlike callbackJS, this does not check webview for null.
        return webview.getUrl();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    /**
     * 处理微信小程序回调消息
     */
    public void dealWithMiniProgramMessage(String message){
        // Passes the message to the same shared instance that opened the mini program.
        OpenWxMiniProgramImpl.getInstance(mContext, this).callBackMessage(message);
    }
}
