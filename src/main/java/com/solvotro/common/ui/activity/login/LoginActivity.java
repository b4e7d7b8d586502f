/*
 * Runs the login screen: password login with a personal/business mode switch, one-key carrier
 * login through the Shanyan SDK, WeChat login through Umeng, and a link to the verification-code
 * screen. initViews finds the views, loads the account history and applies the AppConfig feature
 * flags and per-config styling, then ends in personal mode. initData fills in the last saved
 * account, and setListener wires every clickable view into onClick. userType, the two per-mode
 * account stashes, isAgree and findList are shared by the click, focus and text-watcher handlers.
 * Each successful path calls finish(), and the activity also closes when a LoginSuccessEvent or
 * TokenModelEvent arrives on EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.solvotro.common.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solvotro.base.util.ActivityUtils;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.module.agreement.text.AgreementTextBuilder;
import com.solvotro.common.strategy.login.callback.BindStateCallback;
import com.solvotro.common.strategy.login.callback.LoginCallback;
import com.solvotro.common.login.LoginCompat;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.dialog2.AccountListPopup;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.event.LoginCancelEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.event.ShanyanCancelEvent;
import com.solvotro.common.model.request.QueryBindingStatusRequest;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.ui.view.StateButton;
import com.solvotro.common.utils.ConfirmDialogHelper;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.NotificationUtils;
import com.solvotro.common.utils.PreferenceUtils;
import com.solvotro.common.utils.SearchHistoryUtils;
import com.solvotro.common.utils.ShanyanLoginUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.webbrower.WebViewUtil;
import com.solvotro.common.webbrower.impl.JsLoginInteractorImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single OnClickListener, the activity itself, serves every clickable view; onClick branches on
 * the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvRight;
    private EditText mEtAccount;
    private ImageView mIvAccountDeleate;
    private EditText mEtPassword;
    private ImageView mIvPasswordVisibility;
    private ImageView mIvPasswordDeleate;
    private TextView mTvForgetPassword;
    private StateButton mBtnLogin;
    /**
     * Saved account history from SearchHistoryUtils. Its size decides whether the dropdown arrow
     * shows, so it must be loaded before updateAccountState first runs.
     */
    private List<String> findList;
    /**
     * 一键登录
     */
    private TextView mTvLoginShanyan;
    /**
     * 验证码登录
     */
    private TextView mTvLoginVerify;
    private TextView mTvLoginWechat;
    private RelativeLayout mRlSecondContainer;
    private View v_account_line;
    private TextView tv_telephone;
    private LinearLayout ll_telephone;
    /**
     * Starts false, matching a masked password field. togglePasswordVisibility flips it together
     * with the icon and the input type.
     */
    private boolean isPasswordVisible = false;
    private TextView tv_login_title;
    /**
     * Mode values held in userType. They choose the memberType code, which account stash is used,
     * and which login options are visible.
     */
    private final static int PERSONAL = 0;
    private final static int BUSINESS = 1;
    private int userType = PERSONAL;

    /**
     * memberType codes: sent to loginByPassword and, for business mode only, appended to the user
     * agreement URL.
     */
    public static final String PERSONAL_TYPE = "GR";
    public static final String BUSINESS_TYPE = "QY";
    /**
     * 切换个人和企业时保存的帐户
     */
    private String accountPersonal;
    /**
     * Each mode keeps its own account text: switchUserType saves the field into the stash of the
     * mode being left and loads the stash of the mode being entered. Both stashes start null.
     */
    private String accountBusiness;
    /**
     * 个人和企业切换布局容器
     */
    private RelativeLayout rl_business;
    private TextView tv_business;
    private TextView tv_login_type;
    /**
     * Kept as a field so the onUnbound callback reads the openid and unionid from the most recent
     * WeChat query.
     */
    private QueryBindingStatusRequest queryBindingStatusRequest;
    private LinearLayout ll_agreement;
    private CheckBox cb_agree;
    /**
     * Mirrors the agreement checkbox and gates password login. It is forced true when the
     * agreement row is hidden.
     */
    private boolean isAgree;
    private TextView tv_agreement;

    @Override
    protected void initData() {
        // Restores the account that the last successful personal-mode login saved under "phoneno",
        // with the cursor at the end.
        String account = PreferenceUtils.getString("phoneno", "");
        mEtAccount.setText(account);
        mEtAccount.setSelection(mEtAccount.getText().length());
        mEtPassword.setSelection(mEtPassword.getText().length());
        // Only the Potato config shows the hotline number, and tapping it opens the dialer through
        // dialPhone.
        if (AppConfig.getInstance().isPotato()) {
            String telephone = SpUtils.getTelephone();
            tv_telephone.setText(telephone);
            tv_telephone.setOnClickListener(v -> dialPhone(telephone, v));
        }
    }

    @Override
    protected void initViews() {
        mEtAccount = findViewById(R.id.et_account);
        mIvAccountDeleate = findViewById(R.id.iv_account_deleate);
        mIvPasswordVisibility = findViewById(R.id.iv_password_visibility);
        mIvPasswordDeleate = findViewById(R.id.iv_password_deleate);
        mEtPassword = findViewById(R.id.et_password);
        mTvForgetPassword = findViewById(R.id.tv_forget_password);
        mBtnLogin = findViewById(R.id.btn_login);
        mRlBack = findViewById(R.id.rl_back);
        mTvRight = findViewById(R.id.tv_right);
        mTvLoginShanyan = findViewById(R.id.tv_login_shanyan);
        mTvLoginVerify = findViewById(R.id.tv_login_verify);
        mTvLoginWechat = findViewById(R.id.tv_login_wechat);
        mRlSecondContainer = findViewById(R.id.rl_account_list);
        v_account_line = findViewById(R.id.v_account_line);
        tv_telephone = findViewById(R.id.tv_telephone);
        ll_telephone = findViewById(R.id.ll_telephone);
        tv_login_title = findViewById(R.id.tv_login_title);
        rl_business = findViewById(R.id.rl_business);
        tv_business = findViewById(R.id.tv_business);
        tv_login_type = findViewById(R.id.tv_login_type);
        ll_agreement = findViewById(R.id.ll_agreement);
        cb_agree = findViewById(R.id.cb_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        // Clears focus and hides the soft keyboard from both fields, so the screen opens without
        // the IME raised.
        mEtAccount.clearFocus();
        mEtPassword.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtAccount.getWindowToken(), 0);
        }
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
        }
        // findList has to be set before updateAccountState reads findList.size(). Passing false
        // hides the delete icon and shows the dropdown arrow only when history exists.
        findList = SearchHistoryUtils.getHistory();
        updateAccountState(false);
        // Feature flags decide which entry points exist: the business toggle, code login and
        // WeChat login.
        rl_business.setVisibility(AppConfig.getInstance().businessLoginEnabled ? View.VISIBLE : View.GONE);
        mTvLoginVerify.setVisibility(AppConfig.getInstance().codeLoginEnabled ? View.VISIBLE : View.GONE);
        mTvLoginWechat.setVisibility(AppConfig.getInstance().wechatLoginEnabled ? View.VISIBLE : View.GONE);
        //设置默认
        cb_agree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_potato));
        // Resets the checkbox and isAgree together before the listener is attached, so this
        // initial setChecked does not go through onAgreementChanged.
        cb_agree.setChecked((isAgree = false));
        cb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementChanged(buttonView, isChecked));
        // Kenfeng gets a bordered business toggle with an icon. Every other config removes the
        // compound drawables from tv_business and uses the plain text label.
        if (AppConfig.getInstance().isKenfeng()) {
            cb_agree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_kenfeng));
            DrawableUtils.setBorderBackground(rl_business,
                    ScreenUtils.dpToPx(mContext, 5f),
                    1, ContextCompat.getColor(mContext, R.color.cl_gray3),
                    ContextCompat.getColor(mContext, R.color.white));
        } else {
            tv_business.setCompoundDrawables(null, null, null, null);
            tv_business.setText(R.string.login_business1);
        }
        if (AppConfig.getInstance().isMushroom()) {
            mTvForgetPassword.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isFox()) {
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        //设置洋芋的标题
        if (AppConfig.getInstance().isPotato()) {
            tv_login_title.setVisibility(View.VISIBLE);
            tv_login_title.setText(getString(R.string.login));
            cb_agree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_potato));
        }
        //猪
        if (AppConfig.getInstance().isPig()) {
            cb_agree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_pig));
        }
        // The agreement row with clickable links shows only when debugEnabled. Otherwise isAgree
        // is set true, so loginWithPassword's agreement check passes without a checkbox.
        if (AppConfig.getInstance().debugEnabled) {
            ll_agreement.setVisibility(View.VISIBLE);
            tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
            tv_agreement.setText(AgreementTextBuilder.build(mContext));
        } else {
            ll_agreement.setVisibility(View.GONE);
            isAgree = true;
        }
        // Applies the personal-mode layout: hint, input type, visible login options. It also runs
        // the stash swap, so the current field text goes into accountBusiness and accountPersonal
        // is loaded into the field.
        switchUserType(PERSONAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10003 || resultCode == 10004) {
            finish();
        } else if (resultCode == 10005) {
            switchUserType(BUSINESS);
        }
    }

    @Override
    public void onBackPressed() {
        // Posts LoginCancelEvent and resets the static JsLoginInteractorImpl.redirectUrl to empty.
        // The back button in the title bar goes through here as well, so both exits behave the
        // same.
        super.onBackPressed();
        EventBus.getDefault().post(new LoginCancelEvent());
        JsLoginInteractorImpl.redirectUrl = "";
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 返回
        if (id == R.id.rl_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // In personal mode the agreement URL opens unchanged. In business mode
            // "?memberType=QY" is appended, for example "<url>?memberType=QY".
            String url = UrlStrategyHolder.getUrlStrategy().getUserAgreementUrl();
            if (userType != PERSONAL) {
                url = url + "?memberType=" + BUSINESS_TYPE;
            }
            WebViewUtil.toWebViewActivity(url, mContext);

            // 删除帐号
        } else if (id == R.id.iv_account_deleate) {
            mEtAccount.setText("");

            // 密码显示/隐藏
        } else if (id == R.id.iv_password_visibility) {
            togglePasswordVisibility();

            // 删除密码
        } else if (id == R.id.iv_password_deleate) {
            mEtPassword.setText("");

            // 忘记密码
        } else if (id == R.id.tv_forget_password) {
            WebViewUtil.toWebViewActivity(UrlStrategyHolder.getUrlStrategy().getForgetPasswordUrl(), mContext);

            // 登录
        } else if (id == R.id.btn_login) {
            loginWithPassword();

            // 帐号展开列表
        } else if (id == R.id.rl_account_list) {
            // The history dropdown exists only in personal mode. History is reloaded on each open,
            // so accounts saved by a login made while the screen was open still appear. A
            // selection goes through fillAccount, whose setText fires the account text watcher.
            if (userType == PERSONAL) {
                ActivityUtils.hideSoftInput(AppContextHolder.getInstance().getContext());
                findList = SearchHistoryUtils.getHistory();
                AccountListPopup accountListPopup = new AccountListPopup(this, findList);
                accountListPopup.setAccountSelectListener(this::fillAccount);
                accountListPopup.showBelow(v_account_line);
            }

            // 一键登录
        } else if (id == R.id.tv_login_shanyan) {
            // A user-initiated attempt passes true so that failures and permission denial are
            // reported, unlike the silent automatic attempt in checkShanyanLogin.
            oneKeyLogin(true);

            //验证码登录
        } else if (id == R.id.tv_login_verify) {
            // The Kenfeng config closes this screen here instead of opening VerityLoginActivity.
            // Other configs open it and handle its result in onActivityResult.
            if (AppConfig.getInstance().isKenfeng()) {//直接关闭登陆界面
                finish();
            } else {
                startActivityForResult(new Intent(this, VerityLoginActivity.class), 0);
            }

            //微信登录
        } else if (id == R.id.tv_login_wechat) {
            loginWithWechat();

        } else if (id == R.id.rl_business) {
            // Flips between the two modes. switchUserType does the account stash swap and the
            // layout changes.
            if (userType == PERSONAL) {
                switchUserType(BUSINESS);
            } else {
                switchUserType(PERSONAL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // EventBus registration is paired with the unregister in onDestroy. It must happen here so
        // the finish and cancel events are received while the screen is up.
        EventBus.getDefault().register(this);
        initComponent();
        // Runs before umShareApi is created, but it does not touch umShareApi. WeChat login needs
        // a click, and loginWithWechat returns early while umShareApi is null.
        checkShanyanLogin();
        // Sets up Umeng with isNeedAuthOnGetUserInfo(true) for the getPlatformInfo call in
        // loginWithWechat.
        umShareApi = UMShareAPI.get(mContext);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        umShareApi.setShareConfig(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShanyanCancelEvent event) {
        dismissLoading();
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mIvAccountDeleate.setOnClickListener(this);
        mIvPasswordVisibility.setOnClickListener(this);
        mIvPasswordDeleate.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvLoginShanyan.setOnClickListener(this);
        mTvLoginVerify.setOnClickListener(this);
        mTvLoginWechat.setOnClickListener(this);
        mRlSecondContainer.setOnClickListener(this);
        rl_business.setOnClickListener(this);
        // The focus handlers show or hide the delete icons. The account handler also shows or
        // hides the history arrow through updateAccountState.
        mEtAccount.setOnFocusChangeListener((v, hasFocus) -> onAccountFocusChanged(v, hasFocus));
        mEtPassword.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on programmatic setText as well as typing: fillAccount, switchUserType and
                // the delete icon. The delete icon and the history arrow therefore always follow
                // the current text.
                updateAccountState(s.length() > 0);
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password delete icon is shown only while the field has text.
                mIvPasswordDeleate.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * 检查闪验登录
     */
    private void checkShanyanLogin() {
        // Without the one-click app keys the one-key entry is hidden and no automatic attempt is made.
        if (!AppConfig.getInstance().hasOneClickLogin()) {
            mTvLoginShanyan.setVisibility(View.GONE);
            return;
        }
        // The SIM precheck keeps the automatic attempt quiet: without it, oneKeyLogin would show
        // its "no SIM" toast on every open of a SIM-less device. false suppresses all later error
        // UI as well.
        if (FileProviderUtils.isSimReady(mContext)) { //如果SIM卡状态是否准备好
            oneKeyLogin(false);
        }
    }

    //电话专线
    private void dialPhone(String telephone, View view) {
        // After permission is granted, ACTION_DIAL opens the dialer with the "tel:" number
        // prefilled. A denial only shows a toast.
        PermissionUtils.requestPermission(mContext, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                mContext.startActivity(intent);
            }

            @Override
            public void onDenied() {
                ToastUtils.showLongToast("未获得拨打电话权限");
            }
        });
    }

    private void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps isAgree in step with the checkbox; loginWithPassword reads it.
        isAgree = isChecked;
    }

    /**
     * 设置账号的内容点击
     *
     * @param account
     */
    private void fillAccount(String account) {
        // The setText triggers the account text watcher, which shows the delete icon and hides the
        // history arrow.
        mEtAccount.setText(account);
    }

    private void onAccountFocusChanged(View v, boolean hasFocus) {
        String account = mEtAccount.getText().toString();
        // Losing focus hides the delete icon and brings back the history arrow if history exists.
        // Gaining focus shows the delete icon only when the field has text.
        if (!hasFocus) {
            updateAccountState(false);
        } else {
            updateAccountState(!TextUtils.isEmpty(account) && account.length() > 0);
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        String password;
        // Only a focused, non-empty password field shows its delete icon.
        if (hasFocus) {
            password = mEtPassword.getText().toString();
            if (!TextUtils.isEmpty(password) && password.length() > 0) {
                mIvPasswordDeleate.setVisibility(View.VISIBLE);
            } else {
                mIvPasswordDeleate.setVisibility(View.GONE);
            }
        } else {
            mIvPasswordDeleate.setVisibility(View.GONE);
        }
    }

    /**
     * 一键登录
     *
     * @param isHitError
     */
    private void oneKeyLogin(boolean isHitError) {
        // This SIM check always toasts, whatever isHitError is. That is why the automatic caller
        // checks the SIM first.
        if (!FileProviderUtils.isSimReady(mContext)) {
            ToastUtils.showLongToast("未安装SIM卡");
            return;
        }
        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Shows the loading dialog and applies the auth page theme, then opens the Shanyan
                // authorization page. Both listeners dismiss the loading dialog when they fire.
                showLoading();
                // 设置授权页配置后拉起授权页
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanyanLoginUtils.buildAuthPageConfig(AppContextHolder.getInstance().getContext()));
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(true, 10, (in, result) -> {
                    AppSettings.logDebug("shanyansdk" + "-1code=" + in + "result====" + result);
                    dismissLoading();
                    // The first listener reports on opening the authorization page. Any code other
                    // than 1000 is shown as an error, but only for user-initiated attempts.
                    if (!isHitError) {
                        return;
                    }
                    if (1000 != in) {
                        ShanyanLoginUtils.showShanyanError(mContext, in, result);
                    }
                }, (code, result) -> {
                    AppSettings.logDebug("shanyansdk" + "-2Code=" + code + "result=" + result);
                    dismissLoading();
                    // The second listener carries the login outcome. On code 1000 its result
                    // string is passed to loginWithToken as the token. Other codes are shown only
                    // when isHitError is true.
                    if (code == 1000) {
                        loginWithToken(result);
                    } else {
                        if (!isHitError) {
                            return;
                        }
                        ShanyanLoginUtils.showShanyanError(mContext, code, result);
                    }
                });
            }

            @Override
            public void onDenied() {
                // An automatic attempt drops a denial silently. A user-initiated one offers a
                // dialog whose confirm button opens this app's system settings page.
                if (!isHitError) {
                    return;
                }
                ConfirmDialogHelper
                        .create(mContext,
                                getString(R.string.call_phone_permission_remind, AppConfig.getInstance().appName),
                                getString(R.string.to_set), getString(R.string.cancel), dialog -> {
                                    NotificationUtils.openAppDetailsSettings(mContext);
                                    return null;
                                }, null)
                        .show();
            }
        });
    }

    /**
     * 密码登录
     */
    private void loginWithPassword() {
        // Both inputs are trimmed and newline-free, so whitespace alone counts as empty. Checks
        // run in order (account, password, agreement), and each failure shows a toast and returns
        // before the loading dialog appears.
        final String account = getAccount();
        final String password = getPassword();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast("请输入账号或手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }
        if (!isAgree) {
            ToastUtils.showLongToast("请阅读并同意协议");
            return;
        }
        showLoading(getString(R.string.login_now));
        String memberType;
        // Picks memberType from the current mode: personal sends "GR", business sends "QY".
        if (userType == PERSONAL) {
            memberType = PERSONAL_TYPE;
        } else {
            memberType = BUSINESS_TYPE;
        }
        LoginCompat.getLoginCompat().loginByPassword(account, password, memberType, new LoginCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // Only personal-mode logins record the account in history and under "phoneno".
                // Business accounts are never offered in the dropdown or prefilled by initData.
                // getAccount() is read again here, so it takes the field's value at callback time.
                if (userType == PERSONAL) {
                    SearchHistoryUtils.addHistory(getAccount());
                    PreferenceUtils.putString("phoneno", getAccount());
                }
                finish();
            }
        });
    }

    /**
     * token验证登录
     *
     * @param token
     */
    private void loginWithToken(String token) {
        // Logs in with the one-key SDK token. On success it records the account field's current
        // text, not anything taken from the token, if the screen is in personal mode.
        showLoading(getString(R.string.login_now));
        LoginCompat.getLoginCompat().loginWithSign(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                if (userType == PERSONAL) {
                    SearchHistoryUtils.addHistory(getAccount());
                    PreferenceUtils.putString("phoneno", getAccount());
                }
                finish();
            }

            @Override
            public void onFailure() {
                dismissLoading();
            }
        });
    }

    /**
     * 微信登录
     */
    private UMShareAPI umShareApi;

    private void loginWithWechat() {
        if (umShareApi == null) {
            return;
        }
        // If WeChat is not installed, a toast is shown and no authorization starts.
        if (!umShareApi.isInstall(mContext, SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(mContext, getString(R.string.wechat_no_install), Toast.LENGTH_SHORT).show();
            return;
        }
        umShareApi.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null or empty user-info map is ignored without any message, as is onCancel.
                // Only onError shows the login-failed toast.
                if (map == null || map.size() < 1) {
                    return;
                }
                AppSettings.logDebug("user info:" + map.toString());

                loginWithWechatInfo(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.showLongToast(getString(R.string.login_fail));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 授权登录后对微信进行登录
     *
     * @param map
     */
    private void loginWithWechatInfo(Map<String, String> map) {
        // Builds the binding query from the Umeng user-info keys: "openid" becomes extId,
        // "unionid" becomes extendExtId, on channel "WX". Name and avatar are kept for a possible
        // binding screen.
        final String nickName = map.get("name");
        final String wechatAvatar = map.get("iconurl");
        queryBindingStatusRequest = new QueryBindingStatusRequest();
        queryBindingStatusRequest.setChannel("WX");
        queryBindingStatusRequest.setExtId(map.get("openid"));
        queryBindingStatusRequest.setExtendExtId(map.get("unionid"));

        showLoading(getString(R.string.login_now));
        LoginCompat.getLoginCompat().queryBindingStatus(queryBindingStatusRequest, new BindStateCallback() {
            @Override
            public void onBound() {//已绑定
                dismissLoading();
                finish();
            }

            @Override
            public void onUnbound() {//未绑定需绑定流程
                dismissLoading();
                // Without an openid no binding can start, so the user is asked to retry. Otherwise
                // FastBindingActivity receives the ids, the nick name, the avatar and the code
                // "110030", and its result comes back through onActivityResult.
                if (queryBindingStatusRequest == null || TextUtils.isEmpty(queryBindingStatusRequest.getExtId())) {
                    ToastUtils.showLongToast(getString(R.string.login_fail_please_try_again));
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, FastBindingActivity.class);
                intent.putExtra("binding_openid", queryBindingStatusRequest.getExtId());
                intent.putExtra("binding_unionid", queryBindingStatusRequest.getExtendExtId());
                intent.putExtra("binding_nick_name", nickName);
                intent.putExtra("binding_avatar", wechatAvatar);
                intent.putExtra("binding_code", "110030");
                startActivityForResult(intent, 0);
            }

            @Override
            public void onFailure() {//查询失败
                dismissLoading();
            }
        });
    }

    /**
     * 切换密码可见
     */
    private void togglePasswordVisibility() {
        // Changing the input type moves the cursor, so each branch puts it back at the end of the
        // text. The visible icon pairs with the unmasked type, and the invisible icon with
        // TYPE_CLASS_TEXT plus the password variation.
        if (!isPasswordVisible) {
            mIvPasswordVisibility.setBackgroundResource(R.drawable.password_visible);
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //光标
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
            isPasswordVisible = true;
        } else {
            mIvPasswordVisibility.setBackgroundResource(R.drawable.password_invisible);
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //光标
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
            isPasswordVisible = false;
        }
    }

    /**
     * 切换个人和企业账号登录
     *
     * @param type
     */
    private void switchUserType(int type) {
        // userType is set first, but the field still holds the old mode's text, so it is saved
        // into the stash of the mode being left. Example: personal field "13800000000" switched to
        // BUSINESS gives accountPersonal = "13800000000", and the field gets accountBusiness,
        // which is empty the first time.
        userType = type;
        String account = mEtAccount.getText().toString();
        if (this.userType == BUSINESS) {
            //保存个人帐户
            accountPersonal = account;
            tv_business.setText(getString(R.string.login_personal));
            if (AppConfig.getInstance().isKenfeng()) {
                // In the Kenfeng config, tv_business offers the opposite mode with an icon.
                // setBounds is needed because setCompoundDrawables draws using the drawable's own
                // bounds.
                tv_login_type.setText(R.string.login_business);
                tv_business.setTextColor(ContextCompat.getColor(mContext, R.color.color_kenfeng));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.login_personal_type);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_business.setCompoundDrawables(drawable, null, null, null);
            } else {
                int textColor;
                if (AppConfig.getInstance().isMushroom()) {
                    textColor = ContextCompat.getColor(mContext, R.color.color_mushroom);
                } else {
                    textColor = ContextCompat.getColor(mContext, R.color.color_potato);
                }
                tv_login_type.setText(R.string.login_business1);
                tv_business.setTextColor(textColor);
            }
            // Potato in business mode shows the hotline row and makes forget-password INVISIBLE,
            // so it keeps its layout space.
            if (AppConfig.getInstance().isPotato()) {
                ll_telephone.setVisibility(View.VISIBLE);
                mTvForgetPassword.setVisibility(View.INVISIBLE);
            }
            // Business mode takes text accounts, clears the password, and hides every alternative
            // login and the history dropdown.
            mEtAccount.setText(accountBusiness);
            mEtAccount.setHint(R.string.login_account_business);
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtPassword.setText("");
            //企业版隐藏其他登录方式
            mTvLoginShanyan.setVisibility(View.GONE);
            mTvLoginVerify.setVisibility(View.GONE);
            mTvLoginWechat.setVisibility(View.GONE);
            mRlSecondContainer.setVisibility(View.GONE);
        } else {
            //保存企业帐户
            accountBusiness = account;
            if (AppConfig.getInstance().isKenfeng()) {
                tv_business.setText(R.string.login_business);
                tv_business.setTextColor(ContextCompat.getColor(mContext, R.color.color_kenfeng));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.login_business_type);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_business.setCompoundDrawables(drawable, null, null, null);
            } else {
                int textColor;
                if (AppConfig.getInstance().isMushroom()) {
                    textColor = ContextCompat.getColor(mContext, R.color.color_mushroom);
                } else {
                    textColor = ContextCompat.getColor(mContext, R.color.color_potato);
                }
                tv_business.setText(R.string.login_business1);
                tv_business.setTextColor(textColor);
            }
            // Sheep and Fox take free-text accounts in personal mode. Other configs use the phone
            // keypad with the loginName hint.
            if (AppConfig.getInstance().isSheep()||AppConfig.getInstance().isFox()) {
                mEtAccount.setHint("请输入账号");
                mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                mEtAccount.setHint(R.string.loginName);
                mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            mEtAccount.setText(accountPersonal);
            ll_telephone.setVisibility(View.GONE);
            // Mushroom has no forget-password link (initViews hides it).
            mTvForgetPassword.setVisibility(AppConfig.getInstance().isMushroom() ? View.GONE : View.VISIBLE);
            mEtPassword.setText("");
            // accountPersonal now matches the field, so the delete icon shows for a restored
            // non-empty account and the history arrow shows otherwise.
            updateAccountState(!TextUtils.isEmpty(accountPersonal) && accountPersonal.length() > 0);
            tv_login_type.setText(getString(R.string.account_password_login));
            // The alternative login options come back according to the same flags initViews uses:
            // one-click keys, code login and WeChat.
            mTvLoginShanyan.setVisibility(AppConfig.getInstance().hasOneClickLogin() ? View.VISIBLE : View.GONE);
            mTvLoginVerify.setVisibility(AppConfig.getInstance().codeLoginEnabled ? View.VISIBLE : View.GONE);
            mTvLoginWechat.setVisibility(AppConfig.getInstance().wechatLoginEnabled ? View.VISIBLE : View.GONE);
        }
    }


    //****************************************************************************************//
    //************************************ < get set > ****************************************//
    //****************************************************************************************//

    /**
     * 控制account相关View的隐藏显示
     *
     * @param showAccountDeleate 显示帐号右侧删除按钮
     */
    public void updateAccountState(boolean showAccountDeleate) {
        // The delete icon and history arrow exclude each other. With two saved accounts, false
        // shows the arrow and true hides it; with no history the arrow stays hidden either way.
        mIvAccountDeleate.setVisibility(showAccountDeleate ? View.VISIBLE : View.GONE);

        if (findList.size() > 0 && !showAccountDeleate) {
            mRlSecondContainer.setVisibility(View.VISIBLE);
        } else {
            mRlSecondContainer.setVisibility(View.GONE);
        }
    }

    public String getAccount() {
        // Strips newlines and surrounding whitespace. For example, " 138\n" becomes "138".
        // Validation, history and "phoneno" all use this normalized value.
        return mEtAccount.getText().toString().replaceAll("\n", "").trim();
    }

    public String getPassword() {
        return mEtPassword.getText().toString().replaceAll("\n", "").trim();
    }

    //****************************************************************************************//
    //*********************************** < listener > ***************************************//
    //****************************************************************************************//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Any LoginSuccessEvent posted while this screen is registered closes it, whichever code
        // posted it.
        finish();
    }

    /**
     * token验证登录成功回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenModelEvent(TokenModelEvent event) {
        // A TokenModelEvent closes the screen in the same way as LoginSuccessEvent.
        finish();
    }

}
