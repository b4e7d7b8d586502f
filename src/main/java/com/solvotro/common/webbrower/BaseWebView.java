/*
 * Hosts a Tencent X5 WebView inside a network-aware activity and wires page loading, JavaScript
 * dialogs, file uploads and the offline layout to fields that subclasses assign. Navigation to
 * http(s) URLs is intercepted, the login cookie is synced, and the page is reloaded with a referer
 * header. Activity lifecycle calls and EventBus `WebViewEvent`s are forwarded to
 * `jsWebViewInteractor` (lifecycle calls only when it is non-null). A file upload goes from
 * `onShowFileChooser` through a permission request and a system chooser to `onActivityResult`,
 * which answers the stored WebView callback once and clears it. `llContent`, `rlNoNetwork`,
 * `sbRetry` and `progress_bar` are used without null checks, so they must be set before
 * `setListener` and the client callbacks run.
 */
package com.solvotro.common.webbrower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.HandlerComm;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.event.WebViewEvent;
import com.solvotro.common.ui.activity.BaseNetWorkActivity;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.ui.activity.web.WebViewActivity;
import com.solvotro.common.ui.view.StateButton;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.BitmapUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.utils.StringUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.impl.WebViewConfigInteractorImpl;
import com.solvotro.common.webbrower.interactor.WebViewInteractor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内部有一个WebView
 */
public abstract class BaseWebView extends BaseNetWorkActivity implements WebViewInteractor {

    /**
     * Assigned by subclasses; `retryLoad` and `onPageFinished` skip their work while it is still
     * null.
     */
    protected WebView webview;
    protected JsWebViewInteractorImpl jsWebViewInteractor;
    protected WebViewConfigInteractorImpl webViewConfigInteractor;
    protected SmartRefreshLayout refreshLayout;

    /**
     * Static, so one setting covers every instance; when true, each finished page gets the
     * `pass.js` asset injected, but only if logging is enabled and `isSheep()` is true.
     */
    public static boolean loadPassJs;

    protected LinearLayout llContent;
    protected RelativeLayout rlNoNetwork;
    protected StateButton sbRetry;
    protected ProgressBar progress_bar;
    /**
     * Last URL this activity loaded; it is updated both when a navigation is intercepted and when
     * a page finishes, and `retryLoad` reloads it.
     */
    protected String url_load = "";
    /**
     * One-shot flag: the next `onPageFinished` calls `callJsBackLastPage` when it is set, then
     * always resets it to false.
     */
    protected boolean isBackLoaded = false;
    protected Intent intent;

    /**
     * Optional listener that is told the URL of each finished page; it may be null.
     */
    OnWebViewClientInterface onWebViewClientInterface;
    /**
     * Request code that lets `onActivityResult` recognise the chooser started by
     * `openFileChooserImplForAndroid5`.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending WebView upload callback. It is non-null only between the chooser request and the
     * result or permission denial, and it is cleared after one answer so the callback is never
     * answered twice.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Camera output target prepared just before the chooser is launched; `onActivityResult`
     * reports it when the result intent is null.
     */
    private Uri mCapturedImageURI = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // JS alert 消息
            if (msg.what == HandlerComm.OPENGJSALERT) {
                String message = (String) msg.obj;
                ConfirmDialogHelper
                        .create(mContext, message, getString(R.string.confirm), "", null, null)
                        .show();
            }
        }
    };

    /**
     * Does nothing without a connection or a WebView. Otherwise it restores the content layout
     * hidden by `onReceivedError` and reloads `url_load`.
     */
    private void retryLoad(View view) {
        if (webview != null && NetworkUtils.getInstance(mContext).isNetworkConnected()) {
            //重新加载地址
            llContent.setVisibility(View.VISIBLE);
            rlNoNetwork.setVisibility(View.GONE);
            webview.loadUrl(url_load);
        }
    }


    /**
     * Replaces the data of `jr` with a JSON string and returns the same object. When `errorCode >
     * 0` or the error text is empty, the JSON carries `"data":"otherButtonType=<old data>"`.
     * Otherwise it carries an `error` object. For example, errorCode 0 with error "timeout" gives
     * `{"code":r,"error":{"errorCode":0,"msg":"timeout"}}`.
     */
    protected JsReturn getJsonData(JsReturn jr) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", jr.getR());
        JSONObject errorObj = null;
        if (jr.getErrorCode() > 0 || !StringUtils.isNotEmpty(jr.getError())) {
            jsonObject.put("data", "otherButtonType=" + jr.getData());
        } else {
            errorObj = new JSONObject();
            errorObj.put("errorCode", jr.getErrorCode());
            errorObj.put("msg", jr.getError());
            jsonObject.put("error", errorObj);
        }
        jr.setData(jsonObject.toString());
        return jr;
    }

    @Override
    public void hideProgressBar() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && mUploadMessageForAndroid5 != null) {
            // A cancelled chooser reports no URI. A null intent is read as the camera branch: the
            // capture URI prepared before launching the chooser is reported instead.
            Uri result = resultCode != RESULT_OK ? null : intent == null ? mCapturedImageURI : intent.getData();
            // An empty array rather than null is passed, so the page's file input is always
            // answered, including on cancel.
            mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[0] : new Uri[]{result});
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration needs the `@Subscribe` method below; `onDestroy` unregisters it to keep the
        // bus from holding the finished activity.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The interactor may never have been created by a subclass, so this and each lifecycle
        // forward below check for null.
        if (jsWebViewInteractor != null) {
            jsWebViewInteractor.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (jsWebViewInteractor != null) {
            jsWebViewInteractor.onNewIntent(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (jsWebViewInteractor != null) {
            jsWebViewInteractor.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jsWebViewInteractor != null) {
            jsWebViewInteractor.onResume();
        }
    }

    /**
     * Runs on the main thread. The main tab ignores events while a `WebViewActivity` is in front,
     * and only type 0 is passed on. Here `jsWebViewInteractor` is not null-checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessageToWebView(WebViewEvent messageEvent) {
        //前台
        if (AppContextHolder.getInstance().getCurrentActivity() instanceof WebViewActivity && mContext instanceof MainWebActivity) {
            //前台是 内嵌webview 并且他不是 主的tab 不处理
            return;
        }
        if (messageEvent.getType() == 0) {
            jsWebViewInteractor.dealWithMiniProgramMessage(messageEvent.getMiniProgramMessage());
        }
    }

    @Override
    protected void setListener() {
        sbRetry.setOnClickListener(this::retryLoad);
    }

    /**
     * Shows the page title, tracks the current URL and handles the back-navigation flag once a
     * page finishes. Load errors switch to the offline layout, and its `shouldOverrideUrlLoading`
     * performs the manual reloads.
     */
    public class BaseWebViewClent extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppSettings.logDebug("url finish=" + url);
            // Locks on this client instance while the shared view state and `url_load` are
            // updated.
            synchronized (this) {
                if (webview != null) {
                    // Images are allowed to load once the page has finished.
                    webview.getSettings().setBlockNetworkImage(false);
                    if (tvTitle != null) {
                        tvTitle.setText(view.getTitle());
                    }
                    url_load = url;
                    showNetWorkState();
                    if (onWebViewClientInterface != null) {
                        onWebViewClientInterface.loadFinish(url);
                    }
                }
            }
            // Clearing this makes the first-intercept check apply only within a single page load;
            // the next navigation records a new URL.
            firstLoadUrl = "";
            if (isBackLoaded) {
                jsWebViewInteractor.callJsBackLastPage(url);
            }
            isBackLoaded = false;
            // These two log lines record only whether a cookie is present, not its value.
            AppSettings.logVerbose("Cookie onPageFinished:" + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(url)));
            AppSettings.logVerbose("Cookie local:" + !TextUtils.isEmpty(LoginManager.getTicketCookie()));
            if (AppConfig.getInstance().logEnabled && AppConfig.getInstance().isSheep() && loadPassJs) {
                webview.loadUrl("javascript:" + WebViewUtil.getPassJSContent());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error switches to the offline layout; the retry button brings the
            // content back.
            llContent.setVisibility(View.GONE);
            rlNoNetwork.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppSettings.logWarn("BaseWebView shouldOverrideUrlLoading url=" + url);
            if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")) {
                if (TextUtils.isEmpty(firstLoadUrl)) {
                    firstLoadUrl = url;
                } else {
                    if (Build.VERSION.SDK_INT >= 26 && firstLoadUrl.equals(url)) {
                        AppSettings.logDebug("BaseWebView  do not load again  ");
                        return false;
                    }
                }

                url_load = url;

                // The ticket cookie is written before the request so it is sent with it.
                WebViewUtil.webviewSyncCookie(url);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("referer", url_load);
                view.loadUrl(url_load, extraHeaders);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (refreshLayout != null) {
                // Pull-to-refresh is turned off at every page start and is not turned back on in
                // this class.
                refreshLayout.setEnableRefresh(false);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Every SSL error aborts the load.
            handler.cancel();
        }

    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown with the current value for any other progress.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame serves as the video loading view.
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            return frameLayout;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The result is confirmed at once so the script continues, and the message is shown
            // later through `handler` with only a confirm button. While finishing, true is
            // returned without confirming.
            if (!isFinishing()) {
                handler.obtainMessage(HandlerComm.OPENGJSALERT, message).sendToTarget();
                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // The dialog cannot be dismissed by other means, so the result is settled by one of
            // its two buttons. While finishing, true is returned and the result is left unsettled.
            if (!isFinishing()) {
                ConfirmDialogHelper
                        .create(mContext, message, getString(R.string.confirm), getString(R.string.cancel), dialog -> {
                            result.confirm();
                            return null;
                        }, dialog -> {
                            result.cancel();
                            return null;
                        }).cancelable(false).show();
            }
            return true;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Callback used to send a selected file to WebView
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            boolean videoFlag = false;
            boolean captureEnabled = fileChooserParams.isCaptureEnabled();
            String accept = "*/*";
            if (acceptTypes.length == 1) {
                accept = acceptTypes[0];
            }

            for (String s : acceptTypes) {
                AppSettings.logWarn(initTag() + "--onShowFileChooser--accept:" + s);
                if (s.contains("video/*")) {
                    videoFlag = true;
                    break;
                }
            }

            openFileChooserImplForAndroid5(filePathCallback, videoFlag, captureEnabled, accept);
            return true;
        }

        private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, boolean videoFlag, boolean captureEnabled, final String acceptType) {
            AppSettings.logWarn(initTag() + "--openFileChooserImplForAndroid5--videoFlag:" + videoFlag + ";captureEnabled:" + captureEnabled);
            // The callback is stored before the permission request so that `onActivityResult` or
            // `onDenied` can answer it.
            BaseWebView.this.mUploadMessageForAndroid5 = uploadMsg;
            PermissionUtils.requestPermission(mContext, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // From Android N onward, a FileProvider content URI is used for the camera
                    // output; older versions use a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        mCapturedImageURI = FileProviderUtils.getFileUri(mContext, new File(BitmapUtils.getCaptureFilePath()));
                    else
                        mCapturedImageURI = Uri.fromFile(new File(BitmapUtils.getCaptureFilePath()));

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType(acceptType);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    Intent chooserIntent = Intent.createChooser(i, getString(R.string.webview_file_browser_title));
                    // The camera capture is offered as an extra entry beside the content picker in
                    // the same chooser.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShortToastRes(R.string.Permissons_Not_Camra);
                    // On denial the callback gets an empty array and is cleared, so the page's
                    // input is released.
                    uploadMsg.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5 = null;
                }
            });
        }
    }

    public void setOnWebViewClientInterface(OnWebViewClientInterface onWebViewClientInterface) {
        this.onWebViewClientInterface = onWebViewClientInterface;
    }

    /**
     * Shows the content layout when a connection exists and the offline layout when it does not.
     */
    public void showNetWorkState() {
        if (!NetworkUtils.getInstance(mContext).isNetworkConnected()) {
            llContent.setVisibility(View.GONE);
            rlNoNetwork.setVisibility(View.VISIBLE);
        } else {
            llContent.setVisibility(View.VISIBLE);
            rlNoNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        showLoading();
    }

    @Override
    public void showProgressBar(String message) {
        showLoading(message);
    }

    /**
     * Callback implemented by users of this activity to react to each finished page URL.
     */
    public interface OnWebViewClientInterface {
        public void loadFinish(String url);
    }

    /**
     * 首次拦截的地址，避免重复加载
     */
    private String firstLoadUrl = "";

}
