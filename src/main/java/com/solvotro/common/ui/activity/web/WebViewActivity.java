/*
 * Hosts a web page in an embedded WebView and connects the page's script requests to native
 * sharing and payment-result callbacks. onCreate applies the theme and layout, then initViews runs
 * a fixed chain: bind views, read the URL and ad flag from the intent, create the config and JS
 * interactors, then configure and load the WebView. A share request arrives as JSON, is checked,
 * and is posted through shareHandler to open a ShareDialog. The dialog's callbacks answer the page
 * with a JsReturn and remove the pending jsShareNet entry from JsMapCmd, so each request is
 * answered at most once. onNewIntent reuses the same chain to reload a new URL, and onResume hands
 * any pending payment result back to the page.
 */
package com.solvotro.common.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.domain.login.SharePublicAccountModel;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DomainUtil;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.dialog2.ShareDialog;
import com.solvotro.common.webbrower.BaseWebView;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.impl.JsMapCmd;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.impl.WebViewConfigInteractorImpl;
import com.tencent.smtt.sdk.DownloadListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加载网页的界面
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseWebView implements View.OnClickListener {


    public Button shareButton;
    /**
     * Read from the Key_Is_Ad extra. When true, backing out of the first page opens
     * MainWebActivity on the home URL instead of simply closing.
     */
    private boolean isAd = false;

    /**
     * Kept in a field so dismissShareDialog can close it once a result arrives; a new dialog
     * replaces it on every share.
     */
    public ShareDialog shareDialog;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so share
     * dialogs are shown there. msg.obj must be a SharePublicAccountModel or the cast fails.
     */
    @SuppressLint("HandlerLeak")
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharePublicAccountModel publicAccountModel = (SharePublicAccountModel) msg.obj;
            showShareDialog(publicAccountModel);
        }
    };

    /**
     * Wraps the model in a UMWeb link card (title, thumbnail loaded from the image URL,
     * description) and opens a fresh ShareDialog wired to shareListener.
     */
    private void showShareDialog(SharePublicAccountModel publicAccountModel) {

        UMImage thumb = new UMImage(mContext, publicAccountModel.getImgurl());
        UMWeb web = new UMWeb(publicAccountModel.getUrl());
        web.setTitle(publicAccountModel.getTitle());//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(publicAccountModel.getContent());//描述
        shareDialog = new ShareDialog(mContext,web,null, shareListener);
        shareDialog.show();
    }

    /**
     * Only result, error and platform cancel answer the page; onStart, onCopySuccess and the
     * dialog's own cancel send nothing, so the jsShareNet entry stays pending in those cases.
     */
    private ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {


        @Override
        public void onStart(SHARE_MEDIA plateform) {
        }

        @Override
        public void onCopySuccess() {

        }


        @Override
        public void onResult(SHARE_MEDIA plateform) {
            sendShareSuccess();
            dismissShareDialog();
        }

        @Override
        public void onError(SHARE_MEDIA plateform, Throwable t) {
            // The message is the platform's enum name followed by a fixed failure text.
            sendShareCallback(-1, plateform.name() + "分享失败");
            dismissShareDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA plateform) {
            sendShareCallback(-1, plateform.name() + "取消分享");
            dismissShareDialog();
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Empty; share requests are handled by the String overload below.
     */
    @Override
    public void bingerJsInteraceHander(JSFunctionEnum jsFunction) {
    }

    /**
     * Builds a failed jsShareNet reply with r set to 0 plus the given error code and text, copying
     * the request's m value when an entry exists.
     */
    private void sendShareCallback(int error, String error_msg) {
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(JSFunctionEnum.jsShareNet.toString());
        if ((JsMapCmd.get(JSFunctionEnum.jsShareNet.toString())) != null) {
            jsReturn.setM(JsMapCmd.getJsRequestM(JSFunctionEnum.jsShareNet.toString()));
        }
        jsReturn.setR(0);
        jsReturn.setErrorCode(error);
        jsReturn.setError(error_msg);
        // The entry is removed before the page is called back, so a later result for the same
        // request finds no key and is dropped.
        if (JsMapCmd.containsKey(jsReturn.getCmd())) {
            JsMapCmd.remove(jsReturn.getCmd());
            if (jsWebViewInteractor != null) {
                // 这里去回调js
                jsWebViewInteractor.callbackJsFunction(getJsonData(jsReturn));
            }
        }
    }

    /**
     * Success counterpart of sendShareCallback: r is 1 and no error fields are set; the same
     * once-only rule applies.
     */
    private void sendShareSuccess() {
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(JSFunctionEnum.jsShareNet.toString());
        if ((JsMapCmd.get(JSFunctionEnum.jsShareNet.toString())) != null) {
            jsReturn.setM(JsMapCmd.getJsRequestM(JSFunctionEnum.jsShareNet.toString()));
        }
        jsReturn.setR(1);
        if (JsMapCmd.containsKey(jsReturn.getCmd())) {
            JsMapCmd.remove(jsReturn.getCmd());
            if (jsWebViewInteractor != null) {
                // 这里去回调js
                jsWebViewInteractor.callbackJsFunction(getJsonData(jsReturn));
            }
        }
    }


    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Set from the from_bankabc_param extra in onNewIntent and cleared in onResume after it is
     * handed to the interactor.
     */
    private String fromBankParam;

    /**
     * Both events simply close the page, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenModelEvent(TokenModelEvent event) {
        finish();
    }

    /**
     * Builds the config and JS interactors for the current webview. The old interactor is removed
     * as a lifecycle observer before it is replaced, so when initViews runs again from onNewIntent
     * only the newest one gets lifecycle callbacks.
     */
    @Override
    public void binderJsInterace() {
        webViewConfigInteractor = new WebViewConfigInteractorImpl(webview, mContext);
        //注入生命周期回调事件
        this.getLifecycle().removeObserver(jsWebViewInteractor);
        jsWebViewInteractor = new JsWebViewInteractorImpl(mContext, webview, this);
        this.getLifecycle().addObserver(jsWebViewInteractor);
    }

    /**
     * Reads a share request with keys title, desc, imgUrl and link. All four must be non-empty and
     * imgUrl must pass DomainUtil.isHttpUrl; otherwise the page gets a failure reply and the user
     * sees a toast. Valid input is packed into a model and posted to shareHandler instead of being
     * shown directly.
     */
    @Override
    public void bingerJsInteraceHander(String jsonString) {
        JSONObject jsonObject = JSON.parseObject(jsonString);

        String title = jsonObject.getString("title");
        String desc = jsonObject.getString("desc");
        String imgUrl = jsonObject.getString("imgUrl");
        String link = jsonObject.getString("link");

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(link)) {
            sendShareCallback(-1, "分享参数错误，所有参数为必填项!");
            ToastUtils.showShortToast("分享参数错误，所有参数为必填项!");
            return;
        }
        if (!DomainUtil.isHttpUrl(imgUrl)) {
            sendShareCallback(-1, "分享参数错误，imgUrl参数必填以http开头!");
            ToastUtils.showShortToast("分享参数错误，imgUrl参数必填以http开头!");
            return;
        }

        if (desc.equals("")){
            desc=title;
        }

        SharePublicAccountModel publicAccountModel = new SharePublicAccountModel();
        publicAccountModel.setContent(desc);
        publicAccountModel.setTitle(title);
        publicAccountModel.setImgurl(imgUrl);
        publicAccountModel.setUrl(link);
        shareHandler.obtainMessage(0, publicAccountModel).sendToTarget();

    }

    /**
     * url_load comes from Key_Web_Url, and isAd defaults to false when the extra is absent.
     */
    @Override
    protected void initData() {
        intent = getIntent();
        if (intent != null) {
            url_load = intent.getStringExtra("Key_Web_Url");
            isAd = intent.getBooleanExtra("Key_Is_Ad", false);
            AppSettings.logInfo("url_load===" + url_load);
        }
    }

    /**
     * Order matters: views must be bound before binderJsInterace uses webview, and url_load and
     * both interactors must exist before initWebView configures and loads.
     */
    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar("");

        bindViews();

        initData();

        binderJsInterace();

        initWebView();

        showNetWorkState();

        setListener();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The result is passed to both the JS interactor and the share API, so whichever one started
     * the flow can finish it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsWebViewInteractor.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in priority order: the interactor may consume it; otherwise the page steps
     * back in its history; at the first page an ad page is replaced by MainWebActivity on the home
     * URL, and any other page closes normally.
     */
    @Override
    public void onBackPressed() {
        if (jsWebViewInteractor != null && jsWebViewInteractor.onBackPressed()) {
            return;
        }
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (isAd) {
                Intent intent = new Intent(this, MainWebActivity.class);
                intent.putExtra("Key_Web_Url", UrlStrategyHolder.getUrlStrategy().getHomeUrl());
                startActivity(intent);
                finish();
            } else
                super.onBackPressed();
        }
    }

    /**
     * The theme is set before super.onCreate and before the layout is inflated, and the layout
     * must be in place before initViews looks up view IDs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.getInstance().themeResId);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_webview);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the share API's hold on this activity.
        UMShareAPI.get(this).release();

        hideProgressBar();
    }

    /**
     * Only a first, non-repeated back press with web history is routed through onBackPressed;
     * every other key press falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webview.canGoBack() && event.getRepeatCount() == 0) {
            onBackPressed();
            AppSettings.logInfo("webview==================goBack->url:" + url_load);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent is needed because initViews calls initData, which reads getIntent(); without it
     * url_load would be overwritten with the old intent's URL. An empty URL only stores the bank
     * parameter and leaves the page as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fromBankParam = intent.getStringExtra("from_bankabc_param");
        AppSettings.logDebug(initTag() + "--onNewIntent--from_bankabc_param=" + fromBankParam);

        String url = intent.getStringExtra("Key_Web_Url");
        if (!TextUtils.isEmpty(url)) {
            url_load = url;
            initViews();
        }
    }

    /**
     * When a payCallBankABC request is pending, the stored parameter is handed over (null if no
     * new intent set it) and then cleared, so a later resume does not send it again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //有待回调的农行支付请求时，把支付结果回传给网页
        if (JsMapCmd.containsKey(JSFunctionEnum.payCallBankABC.toString())) {
            if (jsWebViewInteractor != null) {
                jsWebViewInteractor.abcBankPayResult(fromBankParam);
                fromBankParam = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * Downloads are not saved in the app; each download URL is handed to the system as an
     * ACTION_VIEW intent. All configuration steps for url_load run before loadUrl, so the first
     * load already uses them.
     */
    protected void initWebView() {

        webview.setWebViewClient(new BaseWebView.BaseWebViewClent());
        webview.setWebChromeClient(new BaseWebView.ChromeClient());
        if (webview != null) {
            webview.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        //进行WebView的配置
        webViewConfigInteractor.setWebViewConfig();

        webViewConfigInteractor.setCookieConfig(url_load);

        webViewConfigInteractor.setJSInterfaceConfig(url_load, jsWebViewInteractor);

        //进行WebView的开始加载
        webview.loadUrl(url_load);
    }

    /**
     * Closes the page when the web layer asks to finish.
     */
    @Override
    public void webViewFinish() {
        finish();
    }

    /**
     * Fills the inherited view fields from activity_webview, so it must run after setContentView.
     */
    protected void bindViews() {
        progress_bar = findViewById(R.id.progress_bar);
        webview = findViewById(R.id.webView);
        llContent = findViewById(R.id.ll_content);
        rlNoNetwork = findViewById(R.id.ll_no_network);
        sbRetry = findViewById(R.id.sb_retry);
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
    }
}
