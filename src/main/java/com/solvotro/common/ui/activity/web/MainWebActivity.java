/*
 * Hosts the app's main web page in a WebView and connects it to native services: login signing,
 * token refresh, version checks, sharing, area-file preparation and permission prompts. onCreate
 * sets the layout, reads the start URL from the "Key_Web_Url" extra and runs initViews, which
 * binds views, requests permissions, installs the JS bridge and loads the URL. initViews runs
 * again whenever a page must be loaded from scratch. Network replies arrive in networkCallBack,
 * keyed by the request code given to httpRequestPost, and work needed on the main thread goes
 * through messageHandler by message code. EventBus subscribers let other screens drive login
 * results, URL loads and refresh settings, and share results go back to the page through JsMapCmd
 * and callbackJsFunction.
 */
package com.solvotro.common.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.crypto.Md5Util;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.dialog2.DownloadDialog;
import com.solvotro.common.dialog2.ShareDialog;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.main.MainCompat;
import com.solvotro.common.model.domain.app.AppNewVersion;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.domain.login.LoginInfo;
import com.solvotro.common.model.domain.login.SharePublicAccountModel;
import com.solvotro.common.model.event.BleConnectChangeEvent;
import com.solvotro.common.model.event.CheckNewVersionEvent;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;
import com.solvotro.common.model.event.LoadAreaFileEvent;
import com.solvotro.common.model.event.LoginCancelEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.event.MainWebLoadUrlEvent;
import com.solvotro.common.model.event.OpenRefreshEvent;
import com.solvotro.common.model.event.RefreshTokenResultEvent;
import com.solvotro.common.model.event.RegisterFinishEvent;
import com.solvotro.common.network.AsyncTaskMessage;
import com.solvotro.common.network.IResponseObject;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.strategy.tab.NavigationStrategyProvider;
import com.solvotro.common.strategy.theme.ThemeCompat;
import com.solvotro.common.strategy.toolbar.ToolBarStrategyProvider;
import com.solvotro.common.ui.activity.city.CityPickerDialog;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.DomainUtil;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.NotificationUtils;
import com.solvotro.common.utils.PreferenceUtils;
import com.solvotro.common.utils.PushAliasUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.AppUpdateHelper;
import com.solvotro.common.utils.Utils;
import com.solvotro.common.webbrower.BaseWebView;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.WebViewUtil;
import com.solvotro.common.webbrower.impl.JsLoginInteractorImpl;
import com.solvotro.common.webbrower.impl.JsMapCmd;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.impl.WebViewConfigInteractorImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWebActivity extends BaseWebView {

  /**
   * Zero-length array used only as a monitor; requestUserSign builds and sends its sign request
   * while holding it.
   */
  private final byte[] syncLock = new byte[0];
  /**
   * Last URL reported by onPageLoaded; isHomePage tests this value, so it is null until the first
   * page finishes.
   */
  private String currentUrl;
  /**
   * Time of the last back press on the home page, used for the two-second press-again-to-exit
   * window.
   */
  private long lastBackPressTime = 0;
  /**
   * Passed to the update helper as the silent flag; onCheckNewVersion clears it for one manual
   * check and the 10003 case sets it back to true after use.
   */
  private boolean isSilentUpdate = true;
  /**
   * URL saved when a page matching the home pattern finishes; the close button and some
   * login-cancel paths load it, and it is still null before any home page has finished.
   */
  private String reloadUrl;
  /**
   * Set from the "from_bankabc_param" extra in onNewIntent, then handed to the interactor and
   * cleared in onResume.
   */
  private String bankAbcParam;//农行支付返回参数

  /**
   * Created once and reused, so repeated expired-token messages show the same dialog instead of
   * stacking new ones.
   */
  private MaterialDialog logoutDialog;

  /**
   * Main-thread dispatcher for work posted from network callbacks and from the area-file worker
   * thread; message.what picks the case.
   */
  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
        // Version reply: the JSON text in the "attrs" bundle entry is parsed into AppNewVersion
        // and given to a fresh AppUpdateHelper together with the current silent flag.
        case 10003:
          String attrs = message.getData().getString("attrs");
          if (versionUpdater != null) {
            versionUpdater = null;
          }
          // Reset before the helper is created, so every check starts from a not-downloading
          // state.
          SpUtils.putBoolean(SpUtils.KEY_UPDATE_DOWNLOADING, false);
          AppNewVersion newVersion = JSON.parseObject(attrs, AppNewVersion.class);
          versionUpdater = new AppUpdateHelper(MainWebActivity.this);
          versionUpdater.checkUpdate(newVersion, isSilentUpdate);
          // Restores silent mode, so only the check started by onCheckNewVersion is treated as
          // manual.
          isSilentUpdate = true;
          break;

        case 19008://分享
          // message.obj carries the model built in bingerJsInteraceHander.
          SharePublicAccountModel model = (SharePublicAccountModel) message.obj;
          showShareDialog(model);
          break;

        // Sent by the area-file worker after unzipping. This class also subscribes to
        // LoadAreaFileEvent, and that handler calls prepareAreaFiles again, which returns at once
        // because areaFileThread is already set.
        case MSG_LOAD_AREA_FILE://加载地区文件
          EventBus.getDefault().post(new LoadAreaFileEvent());
          break;

        // Posted by networkCallBack request code 1 when r is -2. AppConstants.needLogoutDialog
        // gates the dialog and is cleared here, so it appears at most once until something sets
        // the flag again.
        case 10004://token过期
          if (AppConstants.needLogoutDialog) {
            AppConstants.needLogoutDialog = false;
            if (logoutDialog == null) {
              // cancelable(false) means back presses and taps outside the dialog do not close it.
              logoutDialog = ConfirmDialogHelper
                .create(mContext, R.string.dialog_logout_content,
                  R.string.confirm, R.string.empty, null, null)
                .title(R.string.dialog_title, null)
                .cancelable(false);
              logoutDialog.show();
            } else {
              if (!logoutDialog.isShowing()) {
                logoutDialog.show();
              }
            }
          }
          break;

        default:
          break;
      }
    }
  };
  private ShareDialog shareDialog;
  private AppUpdateHelper versionUpdater;

  /**
   * The negative value keeps the area-file message apart from the positive codes handled above.
   */
  private static final int MSG_LOAD_AREA_FILE = -9999;

  /**
   * initViews already loads url_load through configWebView, so url_load starts loading first and
   * is then replaced by page.
   */
  private void loadPageUrl(String page) {
    initViews();
    webview.loadUrl(page);
    jsWebViewInteractor.onDestroy();
  }

  /**
   * Non-null once an unzip worker has started and never reset, so prepareAreaFiles starts at most
   * one worker per activity.
   */
  private Thread areaFileThread;

  /**
   * 获取位置权限
   */
  private void requestLocationPermission() {
    // Location permission is requested only for these three app variants; both outcomes are only
    // logged.
    if (AppConfig.getInstance().isPotato() || AppConfig.getInstance().isFrog()
      || AppConfig.getInstance().isFox()) {
      PermissionUtils.requestLocationPermission(this, new PermissionCallback() {
        @Override
        public void onGranted() {
          AppSettings.logDebug("MainWeb------getLocationPermission-------onGranted");
        }

        @Override
        public void onDenied() {
          AppSettings.logDebug("MainWeb------getLocationPermission-------onDenied");
        }
      });
    }
  }

  /**
   * 前端分享失败回调
   */
  private void callbackShareFailure(String msg) {
    // Builds a failed jsShareNet reply (r 0, errorCode -1, the given text) that carries the stored
    // M value if there is one. The reply is sent only while a jsShareNet request is still pending
    // in JsMapCmd, and the entry is removed first, so each page request gets at most one answer
    // even when a share callback and the dismiss listener both fire.
    JsReturn jr = new JsReturn();
    jr.setCmd(JSFunctionEnum.jsShareNet.toString());
    if (JsMapCmd.get(JSFunctionEnum.jsShareNet.toString())!=null) {
      jr.setM(JsMapCmd.getJsRequestM(JSFunctionEnum.jsShareNet.toString()));
    }
    jr.setR(0);
    jr.setErrorCode(-1);
    jr.setError(msg);
    if (JsMapCmd.containsKey(jr.getCmd())) {
      JsMapCmd.remove(jr.getCmd());
      if (jsWebViewInteractor != null) {
        jsWebViewInteractor.callbackJsFunction(getJsonData(jr));
      }
    }
  }

  /**
   * 前端分享成功回调
   */
  private void callbackShareSuccess() {
    // Same flow as callbackShareFailure but with r 1 and no error fields; whichever callback runs
    // first consumes the pending JsMapCmd entry.
    JsReturn jr = new JsReturn();
    jr.setCmd(JSFunctionEnum.jsShareNet.toString());
    if (JsMapCmd.get(JSFunctionEnum.jsShareNet.toString())!=null) {
      jr.setM(JsMapCmd.getJsRequestM(JSFunctionEnum.jsShareNet.toString()));
    }
    jr.setR(1);
    if (JsMapCmd.containsKey(jr.getCmd())) {
      JsMapCmd.remove(jr.getCmd());
      if (jsWebViewInteractor != null) {
        jsWebViewInteractor.callbackJsFunction(getJsonData(jr));
      }
    }
  }

  /**
   * 注册切换回调，将状态同步到工具栏
   */
  private void syncLoginState() {
    // Forwards each switch-button visibility change from MainCompat to the current toolbar
    // strategy.
    MainCompat.Factory.getInstance().registerSwitchBtnCallback((visible) ->
      ToolBarStrategyProvider.Companion.getStrategy().onSwitchChanged(visible));
  }

  /**
   * 请求签名
   */
  private void requestUserSign() {
    //未登录
    if (!LoginManager.isLoggedIn()) return;

    try {
      // One timestamp is used for both the sign and the "timestamp" field, so the two always
      // match.
      synchronized (syncLock) {
        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signStr = LoginManager.getSign(timestamp);
        jsonObject.put("sign", signStr);
        jsonObject.put("userId",
          String.valueOf(LoginManager.getLoginInfo().getUserInfo().getBoId()));
        jsonObject.put("timestamp", timestamp);

        // Request code 1; networkCallBack case 1 handles the reply.
        httpRequestPost(1,
          UrlStrategyHolder.Factory.getUrlStrategy().getSignUrl(), jsonObject);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取储存权限
   */
  private void requestStoragePermission() {
    // The project directories are created only after storage permission is granted; denial does
    // nothing.
    PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {
      @Override
      public void onGranted() {
        FileHelper.createProjectDirs();
      }

      @Override
      public void onDenied() {
      }
    });
  }

  /**
   * 准备地址文件
   */
  private void prepareAreaFiles() {
    PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {
      @Override
      public void onGranted() {
        // Returns early if a worker already exists or FileHelper reports the file as oversized.
        if (areaFileThread != null) return;

        if (FileHelper.isFileOversized()) return;

        // The worker deletes any old JSON and zip, copies the bundled city_level_four.zip from
        // assets, unzips it into AppConstants.areaFileDir and then signals the main thread.
        areaFileThread = new Thread(() -> {
          File areaFile = new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH);
          if (areaFile.exists()) {
            areaFile.delete();
          }
          File zipFile = new File(CityPickerDialog.FOUR_LEVEL_ZIP_PATH);
          if (zipFile.exists()) {
            zipFile.delete();
          }
          FileHelper.copyAssetFile("city_level_four.zip", CityPickerDialog.FOUR_LEVEL_ZIP_PATH);
          FileHelper.unzipFile(AppConstants.areaFileDir, CityPickerDialog.FOUR_LEVEL_ZIP_PATH);
          // Goes through messageHandler because this code runs off the main thread.
          messageHandler.sendEmptyMessage(MSG_LOAD_AREA_FILE);
        });
        areaFileThread.start();
      }

      @Override
      public void onDenied() {
      }
    });
  }

  /**
   * 关闭分享弹窗
   */
  private void dismissShareDialog() {
    // Dismissing fires the listener set in showShareDialog, which calls callbackShareFailure.
    // After a success or an error reply the pending entry is already gone, so no second reply is
    // sent.
    if (shareDialog != null && shareDialog.isShowing()) {
      shareDialog.dismiss();
    }
  }

  /**
   * 检测新版本
   */
  private void checkAppVersion() {
    // Request code 3 sends the current app version and the platform; case 3 forwards the reply to
    // the 10003 handler case.
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("verId", FileProviderUtils.getAppVersion());
    jsonObject.put("type", "Android");
    httpRequestPost(3,
      UrlStrategyHolder.Factory.getUrlStrategy().getVersionUrl(), jsonObject);
  }

  /**
   * 获取设备手机号
   */
  private void requestPhoneNumber() {
    // The body is empty; request code 6, whose reply stores the Telephone field.
    JSONObject paramsJson = new JSONObject();
    httpRequestPost(6,
      UrlStrategyHolder.Factory.getUrlStrategy().getTelephoneUrl(), paramsJson);
  }

  /**
   * 隐藏键盘
   */
  private void hideKeyboard(IBinder token) {
    // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
    if (token != null) {
      InputMethodManager systemService =
        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (systemService != null) {
        systemService.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  /**
   * 闪验sdk初始化及预取号
   */
  private void initShanYanSdk() {
    // Skipped unless one-click login is configured and the SIM reports ready.
    if (!AppConfig.getInstance().hasOneClickLogin()) return;
    if (!FileProviderUtils.isSimReady(mContext)) return;

    com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance()
      .init(BaseApplication.appContext, AppConfig.getInstance().oneClickAppId,
        AppConfig.getInstance().oneClickAppKey, (i, s) -> {
          // Any init result code other than 1022 is logged along with its message.
          if (i != 1022) {
            AppSettings.logDebug("shanyansdk-init-error:" + s);
          }
        });

    // Phone info is prefetched only after phone-state permission is granted; the result is only
    // logged.
    PermissionUtils.requestPhoneState(mContext,
      new PermissionCallback() {
        @Override
        public void onGranted() {
          com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance()
            .getPhoneInfo((i, s) -> AppSettings.logDebug("shanyansdk-预取号code=" + i + "result==" + s));
        }

        @Override
        public void onDenied() {
        }
      });
  }

  /**
   * 是否主页
   *
   * @return true,是
   */
  private boolean isHomePage() {
    // Depends on currentUrl, which onPageLoaded updates; the pattern itself comes from Utils.
    return Utils.matchesConfiguredPattern(currentUrl);
  }

  /**
   * edit view是否有焦点
   *
   * @return true. 有焦点
   */
  private boolean isEditTextFocused(View view) {
    // Only a visible EditText counts, and its focus state is the result; any other view, or null,
    // gives false.
    if (view instanceof EditText) {
      int[] location = new int[] { 0, 0 };
      view.getLocationInWindow(location);
      return view.getVisibility() == View.VISIBLE ? view.hasFocus() : false;
    }
    return false;
  }

  /**
   * 显示分享弹窗
   */
  private void showShareDialog(SharePublicAccountModel model) {
    // The fields come from the share payload checked in bingerJsInteraceHander, where imgUrl must
    // pass the http check.
    UMImage image = new UMImage(mContext, model.getImgurl());//网络图片
    UMWeb web = new UMWeb(model.getUrl());
    web.setTitle(model.getTitle());//标题
    web.setThumb(image);  //缩略图
    web.setDescription(model.getContent());//描述

    // Each call makes a new dialog and replaces the field; shareListener reports the outcome back
    // to the page.
    shareDialog = new ShareDialog(mContext, web, null, shareListener);
    shareDialog.show();

    // Set after show; closing the dialog in any way reports a failure unless a result has already
    // consumed the pending request.
    shareDialog.setOnDismissListener(this::onShareDialogDismiss);
  }

  /**
   * Opens the app details settings and records that the prompt was shown, so initData does not ask
   * again; returns null to fit the Kotlin Unit callback type.
   */
  private Unit onNotificationSettingsClick(MaterialDialog dialog) {
    NotificationUtils.openAppDetailsSettings(mContext);
    SpUtils.setNotificationPrompted(true);
    return null;
  }

  /**
   * Reloads the page and ends the refresh animation after 500 ms, whether or not the reload has
   * finished.
   */
  private void onRefreshLoad(RefreshLayout refreshLayout) {
    if (webview != null) {
      webview.reload();
    }
    refreshLayout.finishRefresh(500);
  }

  /**
   * The failure text reaches the page only if the jsShareNet request is still pending.
   */
  private void onShareDialogDismiss(DialogInterface dialogInterface) {
    dialogInterface.dismiss();
    callbackShareFailure("分享失败");
  }

  /**
   * Downloads are not handled inside the WebView; the URL goes to whatever app handles ACTION_VIEW
   * for it.
   */
  private void onDownloadStart(String url, String userAgent, String contentDisposition,
    String mimetype, long contentLength) {
    //加载网络url
    Uri oUri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, oUri);
    startActivity(intent);
  }

  /**
   * Used by the delayed login-success path to run loadHomeUrl on the UI thread.
   */
  private void loadHomeOnUiThread() {
    runOnUiThread(this::loadHomeUrl);
  }

  /**
   * 加载主页url
   */
  private void loadHomeUrl() {
    loadPageUrl(UrlStrategyHolder.Factory.getUrlStrategy().getHomeUrl());
  }

  /**
   * 清除历史
   */
  private void clearWebHistory() {
    // Called 1000 ms after a login-cancel load, so that the history is dropped once the new page
    // is under way.
    webview.clearHistory();
  }

  /**
   * 加载页面完成
   *
   * @param url 页面url
   */
  private void onPageLoaded(String url) {
    // Registered in setListener as the page-finished callback. The URL is stored first so
    // isHomePage below sees it, and the toolbar title and navigation are updated even when the URL
    // is empty.
    this.currentUrl = url;
    ToolBarStrategyProvider.Companion.getStrategy().updateTitle(url, tvTitle.getText().toString());
    NavigationStrategyProvider.Companion.getStrategy().onPageFinished(url);

    if (TextUtils.isEmpty(url)) {
      return;
    }

    // The home page hides back and close and saves its URL in reloadUrl; any other page shows both
    // buttons.
    if (isHomePage()) {
      rlBack.setVisibility(View.GONE);
      rlClose.setVisibility(View.GONE);
      this.reloadUrl = url;
    } else {
      rlBack.setVisibility(View.VISIBLE);
      rlClose.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Long-pressing the title, enabled only when logging is on, opens the bundled JS SDK demo page;
   * returning false leaves the long press unconsumed.
   */
  private boolean openWebViewDemo(View view) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("Key_Web_Url", "file:///android_asset/jssdk/demo.html");
    startActivity(intent);
    return false;
  }

  private void onCloseClicked(View view) {
    // Goes back to the saved home URL.
    webview.loadUrl(reloadUrl);
  }

  /**
   * 刷新登录凭据事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTokenRefresh(TokenModelEvent e) {
    // Three outcomes from the event. A token with a user id is stored as "ticketCookie" and signed
    // for request code 4, whose reply posts the result. A mob site with a domain is stored as a
    // cookie string and reported as a success at once. Anything else reloads the page and reports
    // a failure.
    if (e == null) {
      EventBus.getDefault().post(new RefreshTokenResultEvent(false));
      return;
    }

    if (!TextUtils.isEmpty(e.getToken()) && !TextUtils.isEmpty(e.getUserId())) {
      PreferenceUtils.putString("ticketCookie", e.getToken());
      JSONObject jsonObject = new JSONObject();
      String timestamp = String.valueOf(System.currentTimeMillis());
      // The sign is the MD5 hex of token, timestamp, user id and AppConstants.signSalt joined in
      // that order; the same timestamp is sent with it.
      String code = Md5Util.md5Hex(e.getToken() + timestamp + e.getUserId() + AppConstants.signSalt);
      jsonObject.put("sign", code);
      jsonObject.put("userId", e.getUserId());
      jsonObject.put("timestamp", timestamp);
      httpRequestPost(4,
        UrlStrategyHolder.Factory.getUrlStrategy().getSignUrl(), jsonObject);
    } else if (!TextUtils.isEmpty(e.getMobSite()) && !TextUtils.isEmpty(e.getDomain())) {
      // Stored as one cookie string, for example mob_site=X;domain=Y;path=/.
      PreferenceUtils.putString("ticket_cookie_external",
        "mob_site=" + e.getMobSite() + ";domain=" + e.getDomain() + ";" + "path=/");
      EventBus.getDefault().post(new RefreshTokenResultEvent(true));
    } else {
      webview.reload();
      EventBus.getDefault().post(new RefreshTokenResultEvent(false));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginCancelled(LoginCancelEvent event) {
    // The Sheep variant goes back to reloadUrl. The Pig variant first replaces a null reloadUrl,
    // or one ending in /m/common/toCenter, with the home URL. Other variants only reload the
    // current page. The first two also clear history after 1000 ms.
    if (AppConfig.getInstance().isSheep()) {
      //山羊登录-用户点击取消按钮
      webview.loadUrl(reloadUrl);
      webview.postDelayed(this::clearWebHistory, 1000);
    } else if (AppConfig.getInstance().isPig()) {
      if (reloadUrl == null || reloadUrl.endsWith("/m/common/toCenter")) {
        reloadUrl = UrlStrategyHolder.Factory.getUrlStrategy().getHomeUrl();
      }
      webview.loadUrl(reloadUrl);
      webview.postDelayed(this::clearWebHistory, 1000);
    } else {
      if (webview != null) {
        webview.reload();
      }
    }
  }

  /**
   * 登录成功事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
    // A redirect URL recorded by JsLoginInteractorImpl takes priority over the home page and is
    // cleared after use, so it is followed only once.
    if (TextUtils.isEmpty(JsLoginInteractorImpl.redirectUrl)) {
      // On devices whose model is "mi 9", ignoring case, the home load waits 200 ms through
      // messageHandler; on other devices it runs at once.
      if ("mi 9".equals(Build.MODEL.toLowerCase())) {
        messageHandler.postDelayed(this::loadHomeOnUiThread, 200);
      } else {
        loadPageUrl(UrlStrategyHolder.Factory.getUrlStrategy().getHomeUrl());
      }
    } else {
      loadPageUrl(JsLoginInteractorImpl.redirectUrl);
      JsLoginInteractorImpl.redirectUrl = "";
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBleConnectChanged(BleConnectChangeEvent event) {
    // Default label used when the event or its device name is null.
    String deviceName = "蓝牙未连接";
    if (event != null && event.getDeviceName() != null) {
      deviceName = event.getDeviceName();
    }
    ToolBarStrategyProvider.Companion.getStrategy().updateLeftMessage(deviceName);
  }

  /**
   * 手动检测新版本
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCheckNewVersion(CheckNewVersionEvent e) {
    // Marks the next check as manual; the 10003 case sets the flag back to silent after passing it
    // on.
    isSilentUpdate = false;
    checkAppVersion();
  }

  /**
   * 更新按钮
   *
   * @param url 当前url
   */
  public void updateUrlButtons(String url) {
    // The home test below reads currentUrl, not the argument; the argument only decides the early
    // return and is what gets stored in reloadUrl.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    if (isHomePage()) {
      rlBack.setVisibility(View.GONE);
      rlClose.setVisibility(View.GONE);
      this.reloadUrl = url;
    } else {
      rlBack.setVisibility(View.VISIBLE);
      rlClose.setVisibility(View.VISIBLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFeedbackUploaded(FeedbackUploadResultEvent e) {
    // A missing result URL shows a toast instead of loading a page.
    if (e == null) return;
    String uploadResultUrl = e.getUploadResultUrl();
    if (TextUtils.isEmpty(uploadResultUrl)) {
      ToastUtils.showLongToast("意见反馈未完成");
      return;
    }
    if (webview != null) {
      webview.loadUrl(uploadResultUrl);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoadAreaFile(LoadAreaFileEvent event) {
    // Also reached after unzipping through the handler's area-file message, when the existing
    // worker makes it return at once.
    prepareAreaFiles();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainWebLoadUrl(MainWebLoadUrlEvent event) {
    if (event == null) return;
    webview.loadUrl(event.getUrl());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpenRefresh(OpenRefreshEvent event) {
    if (event == null) return;
    // Pull-to-refresh stays off until an event turns it on; bindViews turns it off again on every
    // rebuild.
    refreshLayout.setEnableRefresh(event.isRefreshStatus());
  }

  /**
   * Runs from initViews on every rebuild, so the refresh settings, theme color and toolbar and
   * navigation strategies are applied again each time a page is loaded from scratch.
   */
  protected void bindViews() {
    refreshLayout = findViewById(R.id.refreshLayout);
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnableOverScrollDrag(false);
    refreshLayout.setOnRefreshListener(this::onRefreshLoad);
    BottomNavigationView navView = findViewById(R.id.nav_view);
    webview = findViewById(R.id.webView);
    progress_bar = findViewById(R.id.progress_bar);
    llContent = findViewById(R.id.ll_content);
    rlNoNetwork = findViewById(R.id.ll_no_network);
    sbRetry = findViewById(R.id.sb_retry);

    ThemeCompat.Companion.getInstance().loadThemeColor(mContext);
    ToolBarStrategyProvider.Companion.getStrategy().attach(mContext, webview, llCustomToolBar);
    NavigationStrategyProvider.Companion.getStrategy().bind(navView, webview);
  }

  @Override
  public void binderJsInterace() {
    webViewConfigInteractor = new WebViewConfigInteractorImpl(webview, mContext);
    // The old interactor is removed as a lifecycle observer before the new one is added, so only
    // the latest one gets lifecycle calls.
    getLifecycle().removeObserver(jsWebViewInteractor);
    jsWebViewInteractor = new JsWebViewInteractorImpl(mContext, webview, this);
    getLifecycle().addObserver(jsWebViewInteractor);
  }

  @Override
  protected void initViews() {
    // Order matters: views must be bound before the JS interactor is built on webview, and
    // configWebView needs both the config interactor and the JS interactor.
    initTitleBar("");
    bindViews();
    initData();
    binderJsInterace();
    configWebView();
    showNetWorkState();
    setListener();
  }

  @Override
  protected void initData() {
    // Runs on every initViews call, so the permission requests and the notification check repeat
    // on each rebuild; the prompt itself stops once SpUtils records it.
    requestStoragePermission();
    requestLocationPermission();
    //通知是否开启
    if (AppConfig.getInstance().hasPushId()) {
      if (!SpUtils.isNotificationPrompted() && !NotificationUtils.isNotificationEnabled(AppContextHolder.getContext())) {
        ConfirmDialogHelper.create(mContext, R.string.please_open_notification_permissons,
          R.string.to_set, R.string.talk_later, this::onNotificationSettingsClick, dialog -> {
            SpUtils.setNotificationPrompted(true);
            return null;
          }).show();
      }
    }
    //获取地区文件
    if (AppConfig.getInstance().isFrog()) {
      // The Frog variant prepares area files; the Potato variant fetches the phone number and
      // registers the switch callback.
      prepareAreaFiles();
    }
    if (AppConfig.getInstance().isPotato()) {
      requestPhoneNumber();
      syncLoginState();
    }
  }

  protected void configWebView() {
    // Installs the client classes, enables remote debugging only when logging is on, and sends
    // downloads to onDownloadStart.
    webview.setWebViewClient(new BaseWebViewClent());
    webview.setWebChromeClient(new ChromeClient());
    WebView.setWebContentsDebuggingEnabled(AppConfig.getInstance().logEnabled);
    webview.setDownloadListener(this::onDownloadStart);
    //加载url数据
    webViewConfigInteractor.setWebViewConfig();
    // Cookies and the JS interface are set up for url_load, and cookies are synced, before the
    // page load starts.
    webViewConfigInteractor.setCookieConfig(url_load);
    webViewConfigInteractor.setJSInterfaceConfig(url_load, jsWebViewInteractor);
    WebViewUtil.webviewSyncCookie(url_load);
    webview.loadUrl(url_load);
  }

  @Override
  protected void setListener() {
    super.setListener();
    // The page-finished callback feeds onPageLoaded, which drives the back and close buttons.
    setOnWebViewClientInterface(this::onPageLoaded);
    if (AppConfig.getInstance().logEnabled && tvTitle != null) {
      tvTitle.setOnLongClickListener(this::openWebViewDemo);
    }
    rlClose.setOnClickListener(this::onCloseClicked);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_web);
    // The start URL comes from this extra; initViews loads it.
    url_load = getIntent().getStringExtra("Key_Web_Url");

    initViews();
    initShanYanSdk();

    // The Sheep variant skips the sign request and the silent version check at start-up.
    if (!AppConfig.getInstance().isSheep()) {
      requestUserSign();
      checkAppVersion();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // Kept for onResume, which follows onNewIntent and passes the value on when an ABC pay call is
    // pending.
    bankAbcParam = intent.getStringExtra("from_bankabc_param");
    String newUrl = intent.getStringExtra("Key_Web_Url");
    // A new intent without a URL keeps the current page; with one, the whole screen is rebuilt
    // around it.
    if (!TextUtils.isEmpty(newUrl)) {
      url_load = newUrl;
      initViews();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1004 installs the file recorded by DownloadDialog if it exists; every other
    // result goes to the JS interactor and the share SDK.
    if (requestCode == 1004) {
      File pkgFile = DownloadDialog.downloadedFile;
      if (pkgFile == null || !pkgFile.exists()) return;
      FileProviderUtils.installApk(DownloadDialog.downloadedFile);
    } else {
      jsWebViewInteractor.onActivityResult(requestCode, resultCode, data);
      UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs only while the page has an outstanding payCallBankABC request; the value is cleared
    // after one use, so a later resume passes null.
    if (JsMapCmd.containsKey(JSFunctionEnum.payCallBankABC.toString())) {
      if (jsWebViewInteractor != null) {
        jsWebViewInteractor.abcBankPayResult(bankAbcParam);
        bankAbcParam = null;
      }
    }
  }

  @Override
  public void onDestroy() {
    // Releases the share SDK, progress bar, logout dialog, update helper and the toolbar and
    // navigation strategies.
    super.onDestroy();
    //回收资源
    UMShareAPI.get(this).release();
    hideProgressBar();
    if (logoutDialog != null) {
      logoutDialog.dismiss();
    }
    if (versionUpdater != null) {
      versionUpdater.release();
      versionUpdater = null;
    }
    ToolBarStrategyProvider.Companion.getStrategy().release();
    NavigationStrategyProvider.Companion.getStrategy().reset();
  }

  @Override
  public void onBackPressed() {
    // Checks run in this order: hide a focused EditText's keyboard, let the JS interactor consume
    // the press, then on the home page require a second press within 2000 ms, on other pages go
    // back in web history, and finally close the activity.
    View curFocusView = getCurrentFocus();
    if (isEditTextFocused(curFocusView)) {
      hideKeyboard(curFocusView.getWindowToken());
    }

    if (jsWebViewInteractor.onBackPressed()) return;

    if (isHomePage()) {
      long currentTime = System.currentTimeMillis();
      // Example: a first press at t shows the toast; a second press at t+1500 closes the activity,
      // while one at t+2500 shows the toast again and restarts the window.
      if (currentTime - lastBackPressTime > 2000) {
        lastBackPressTime = currentTime;
        ToastUtils.showShortToast("再按一次退出程序");
        return;
      }
    } else if (webview.canGoBack()) {
      isBackLoaded = true;
      webview.goBack();
      return;
    }
    isBackLoaded = true;
    super.onBackPressed();
  }

  @Override
  public void webViewFinish() {/*do nothing*/}

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * 前端分享参数校验后发起分享
   */
  @Override
  public void bingerJsInteraceHander(String msg) {
    // Receives the page's share JSON. All four fields must be non-empty and imgUrl must pass
    // DomainUtil.isHttpUrl, otherwise the page gets a failure reply and a toast is shown. Valid
    // input goes to messageHandler as code 19008 to show the dialog.
    JSONObject jsonObject = JSON.parseObject(msg);
    String title = jsonObject.getString("title");
    String desc = jsonObject.getString("desc");
    String imgUrl = jsonObject.getString("imgUrl");
    String link = jsonObject.getString("link");
    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgUrl)
      && !TextUtils.isEmpty(link)) {
      if (!DomainUtil.isHttpUrl(imgUrl)) {
        callbackShareFailure("分享参数错误，imgUrl参数必填以http开头!");
        ToastUtils.showShortToast("分享参数错误，imgUrl参数必填以http开头!");
        return;
      }
      // desc was checked non-empty above, so content is always desc here.
      String content = TextUtils.isEmpty(desc) ? title : desc;
      SharePublicAccountModel model = new SharePublicAccountModel();
      model.setContent(content);
      model.setTitle(title);
      model.setImgurl(imgUrl);
      model.setUrl(link);
      Message message = Message.obtain();
      message.what = 19008;
      message.obj = model;
      messageHandler.sendMessage(message);
      return;
    }
    callbackShareFailure("分享参数错误，所有参数为必填项!");
    ToastUtils.showShortToast("分享参数错误，所有参数为必填项!");
  }

  @Override
  public void bingerJsInteraceHander(JSFunctionEnum jsfe) {
    // Only the zntLogOut call on the Potato variant registers the switch callback again.
    if (jsfe.toString().equals(JSFunctionEnum.zntLogOut.toString())
      && AppConfig.getInstance().isPotato()) {
      syncLoginState();
    }
  }

  @Override
  public void networkCallBack(AsyncTaskMessage message) {
    // Dispatches on the request code given to httpRequestPost: 1 is the sign request, 3 the
    // version check, 4 the token-refresh sign and 6 the phone number; 2 stores a returned token
    // into the saved login info.
    switch (message.requestCode) {

      case 1:
        // r -2 clears the login and posts 10004 for the logout dialog; other non-zero values are
        // only logged.
        if (message.result.r == -2) { //凭证失效，需要用户重新登录
          LoginManager.clearLoginInfo();
          messageHandler.sendEmptyMessage(10004);
        } else if (message.result.r != 0) {
          AppSettings.logDebug(message.result.m);
        } else {
          // On success the user data is saved, the push alias is set and cookies are synced again
          // for url_load.
          LoginManager.saveUserData(message.result.data);
          //登录后设置别名
          PushAliasUtils.setPushAlias();
          WebViewUtil.webviewSyncCookie(url_load);
        }
        break;

      case 2:
        if (message.result.r == 0) {
          JSONObject data = message.result.data;
          if (data != null && data.containsKey("token")) {
            String token = data.getString("token");
            LoginInfo loginInfo = LoginManager.getLoginInfo();
            // Assumes a saved login with user info exists.
            loginInfo.getUserInfo().setToken(token);
            LoginManager.saveLoginInfo(loginInfo);
          }
        }
        break;

      case 3:
        if (message.result.r == 0) {
          Bundle bundle = new Bundle();
          // The data travels as JSON text and is parsed again in the 10003 case.
          bundle.putString("attrs", message.result.data.toString());
          Message msg = new Message();
          msg.setData(bundle);
          msg.what = 10003;
          messageHandler.sendMessage(msg);
        }
        break;

      case 4:
        // The result is posted before it is handled. Failure opens the login page; success saves
        // the user, loads the home page and posts RegisterFinishEvent.
        EventBus.getDefault().post(new RefreshTokenResultEvent(message.result.r == 0));
        if (message.result.r != 0) {
          LoginManager.openLoginPage(mContext);
        } else {
          LoginManager.saveUserData(message.result.data);
          //登录后设置别名
          PushAliasUtils.setPushAlias();
          loadPageUrl(UrlStrategyHolder.Factory.getUrlStrategy().getHomeUrl());
          EventBus.getDefault().post(new RegisterFinishEvent());
        }
        break;

      case 6:
        IResponseObject result = message.result;
        // Stops quietly on an error or when there is no Telephone field.
        if (result.r != 0) return;
        JSONObject data = result.data;
        if (!data.containsKey("Telephone")) return;
        SpUtils.setTelephone(data.getString("Telephone"));
        break;

      default:
        break;
    }
  };

  /**
   * Success and failure each reply to the page and then close the dialog; the dismiss listener
   * then finds the request already answered.
   */
  private final ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
      callbackShareSuccess();
      dismissShareDialog();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      callbackShareFailure(share_media.name() + "分享失败");
      dismissShareDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
      callbackShareFailure(share_media.name() + "取消分享");
      dismissShareDialog();
    }

    @Override
    public void onCopySuccess() {

    }

    @Override
    public void cancel() {

    }
  };
}
