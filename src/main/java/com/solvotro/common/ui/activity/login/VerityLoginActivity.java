/*
 * Phone number and SMS code login screen, with WeChat sign-in in some AppConfig flavours.
 * initViews picks per-flavour branding, title-bar actions, the agreement checkbox and the
 * third-party entry points; initData builds a 60-second resend countdown, and setListener wires
 * clicks and text watchers. sendVerityCode and submitLogin check the input, then hand off to
 * LoginCompat, whose callbacks restart the timer or finish with a result code. WeChat sign-in gets
 * profile data through UMShareAPI, queries the binding status and, if the account is unbound,
 * opens FastBindingActivity for a result. Registering with EventBus in onCreate and unregistering
 * in onDestroy lets token and login-success events close the page.
 */
package com.solvotro.common.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.module.agreement.text.AgreementTextBuilder;
import com.solvotro.common.login.LoginCompat;
import com.solvotro.common.strategy.login.callback.BindStateCallback;
import com.solvotro.common.strategy.login.callback.LoginCallback;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.request.QueryBindingStatusRequest;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.ui.view.StateButton;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.utils.PhoneUtils;
import com.solvotro.common.utils.PreferenceUtils;
import com.solvotro.common.utils.SearchHistoryUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.webbrower.WebViewUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerityLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText verityEdit;
    private ImageView accountDeleteView;
    private ImageView verityDeleteView;
    private Button verityButton;
    private StateButton loginButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView forgetPasswordText;
    private TextView businessText;
    private LinearLayout thirdPartyLayout;
    private LinearLayout agreementLayout;
    private TextView loginVerifyText;
    private TextView loginWechatText;
    private UMShareAPI shareApi;
    private CountDownTimer countDownTimer;
    /**
     * Kept as a field so the onUnbound callback can read the openid and unionid it was built with.
     */
    private QueryBindingStatusRequest bindingStatusRequest;
    /**
     * Mirrors the agreement checkbox through onAgreeChanged. submitLogin only checks it in the
     * isKenfeng, isPotato and isPig flavours, which are also the only branches that attach the
     * listener.
     */
    private boolean isAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verity_login);
        // Paired with the unregister in onDestroy; between the two, onTokenModelEvent and
        // onLoginSuccess can close this page.
        EventBus.getDefault().register(this);
        initComponent();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        findViewById(R.id.v_bottom_line).setVisibility(View.GONE);
        phoneEdit = findViewById(R.id.et_phone);
        verityEdit = findViewById(R.id.et_verity);
        accountDeleteView = findViewById(R.id.iv_account_del);
        verityDeleteView = findViewById(R.id.iv_verity_del);
        verityButton = findViewById(R.id.btn_verity);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        businessText = findViewById(R.id.tv_business);
        thirdPartyLayout = findViewById(R.id.ll_third);
        agreementLayout = findViewById(R.id.ll_agreement);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreementText = findViewById(R.id.tv_agreement);
        loginVerifyText = findViewById(R.id.tv_login_verify);
        loginWechatText = findViewById(R.id.tv_login_wechat);

        // isPotato starts with the agreement unchecked and isAgreed false, but leaves the login
        // button enabled, so an unagreed submit reaches the toast in submitLogin. Here the verify
        // text just closes the screen, and the business text closes it with result 10005.
        if (AppConfig.getInstance().isPotato()) { // 马铃薯
            agreeCheckBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_potato));
            initTitleBar("登录", "注册", this::openRegisterPage);
            verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.white));
            DrawableUtils.setSolidBackground(verityButton, ScreenUtils.dpToPx(mContext, 4.0F), ContextCompat.getColor(mContext, com.solvotro.common.R.color.color_potato));
            forgetPasswordText.setVisibility(View.VISIBLE);
            forgetPasswordText.setOnClickListener(this::openForgetPasswordPage);
            businessText.setVisibility(View.VISIBLE);
            businessText.setOnClickListener(this::closeWithResult);
            thirdPartyLayout.setVisibility(View.VISIBLE);
            loginVerifyText.setOnClickListener(this::onCloseClick);
            loginWechatText.setOnClickListener(this::onWechatLoginClick);
            shareApi = UMShareAPI.get(mContext);
            UMShareConfig shareConfig = new UMShareConfig();
            // Set before any getPlatformInfo call in authorizeWechat, which only runs once
            // shareApi is non-null.
            shareConfig.isNeedAuthOnGetUserInfo(true);
            shareApi.setShareConfig(shareConfig);
            agreementLayout.setVisibility(View.VISIBLE);
            isAgreed = false;
            agreeCheckBox.setChecked(false);
            loginButton.setEnabled(true);
            agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(AgreementTextBuilder.build(mContext));
        } else if (AppConfig.getInstance().isKenfeng()) {
            initTitleBar("", "注册", this::openRegisterPage);
            agreementLayout.setVisibility(View.VISIBLE);
            thirdPartyLayout.setVisibility(View.VISIBLE);
            loginVerifyText.setOnClickListener(this::openLoginActivity);
            loginWechatText.setOnClickListener(this::onWechatLoginClick);
            isAgreed = agreeCheckBox.isChecked();
            forgetPasswordText.setVisibility(View.GONE);
            agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);
            shareApi = UMShareAPI.get(mContext);
            UMShareConfig shareConfig = new UMShareConfig();
            shareConfig.isNeedAuthOnGetUserInfo(true);
            shareApi.setShareConfig(shareConfig);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(AgreementTextBuilder.build(mContext));
        } else if (AppConfig.getInstance().isPig()) {//猪
            initTitleBar("", "注册", this::openRegisterPage);
            agreementLayout.setVisibility(View.VISIBLE);
            isAgreed = agreeCheckBox.isChecked();
            agreeCheckBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_pig));
            agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);

            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(AgreementTextBuilder.build(mContext));

            thirdPartyLayout.setVisibility(View.VISIBLE);
            loginVerifyText.setOnClickListener(this::openLoginActivity);
            loginWechatText.setOnClickListener(this::onWechatLoginClick);
            shareApi = UMShareAPI.get(mContext);
            UMShareConfig shareConfig = new UMShareConfig();
            shareConfig.isNeedAuthOnGetUserInfo(true);
            shareApi.setShareConfig(shareConfig);
        } else {
            agreementLayout.setVisibility(View.GONE);
            initTitleBar("", "", null);
        }
    }

    @Override
    protected void initData() {
        // 60000 ms total with 1000 ms ticks. onTick shows the whole seconds left, for example
        // millisUntilFinished 45200 gives 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Gray is set first, then isPotato overrides it with white, because its button has
                // the colored background set in initViews.
                verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.cl_gray1));
                verityButton.setText(String.format(mContext.getString(com.solvotro.common.R.string.vc_review_getvc), millisUntilFinished / 1000));
                if (AppConfig.getInstance().isPotato()) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.white));
                }
            }

            @Override
            public void onFinish() {
                verityButton.setEnabled(true);
                verityButton.setText(mContext.getString(com.solvotro.common.R.string.vc_getvc));
                if (AppConfig.getInstance().isKenfeng()) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.color_kenfeng));
                } else if (AppConfig.getInstance().isDonkey()) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.color_donkey));
                } else if (AppConfig.getInstance().isPotato()) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.white));
                } else if (AppConfig.getInstance().isSheep()) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, com.solvotro.common.R.color.color_sheep));
                }
            }
        };
    }

    @Override
    protected void setListener() {
        accountDeleteView.setOnClickListener(this);
        verityDeleteView.setOnClickListener(this);
        verityButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Both watchers only hide the delete icons when a field becomes empty.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    accountDeleteView.setVisibility(View.GONE);
                }
            }
        });
        verityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    verityDeleteView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of 10004 is passed up and closes this screen, whatever the requestCode;
        // FastBindingActivity is started with requestCode 0.
        if (resultCode == 10004) {
            setResult(10004);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_account_del) {
            phoneEdit.setText("");

        } else if (i == R.id.iv_verity_del) {
            verityEdit.setText("");

        } else if (i == R.id.btn_verity) {
            sendVerityCode();

        } else if (i == R.id.btn_login) {
            submitLogin();

        }
    }

    /**
     * Checks run in order: empty phone, bad format, no network. Each shows a toast and returns
     * before the button is disabled or the timer starts.
     */
    private void sendVerityCode() {
        String phoneNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.please_input_phone));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.phone_format_bad));
            return;
        }
        if (NetworkUtils.getInstance(this).isNetworkConnected() == false) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.intent_bad_please_check));
            return;
        }
        // The button is disabled and the countdown started before the SMS request finishes.
        // submitLogin reads a disabled button as a code having been requested.
        verityButton.setEnabled(false);
        countDownTimer.start();
        // On send, the callback runs startCountDown, which disables the button and restarts the
        // timer.
        LoginCompat.getLoginCompat().sendLoginSms(phoneNumber, this::startCountDown);
    }

    /**
     * cancel clears any pending tick before start, so the count restarts from 60 seconds at the
     * send confirmation instead of running two tick sequences.
     */
    private void startCountDown() {
        verityButton.setEnabled(false);
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void openRegisterPage(View v) {
        // Register and forgot-password pages open in the web view with URLs from the strategy
        // factory; this activity stays open underneath.
        WebViewUtil.toWebViewActivity(UrlStrategyHolder.Factory.createStrategy().getRegisterUrl(), mContext);
    }

    private void openForgetPasswordPage(View v) {
        WebViewUtil.toWebViewActivity(UrlStrategyHolder.Factory.createStrategy().getForgetPasswordUrl(), mContext);
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        isAgreed = isChecked;
    }

    /**
     * Opens LoginActivity on top without finishing this screen.
     */
    private void openLoginActivity(View v) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }

    private void onWechatLoginClick(View v) {
        authorizeWechat();
    }

    /**
     * Result 10005 tells the caller the business entry was chosen, not a login.
     */
    private void closeWithResult(View v) {
        setResult(10005);
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Reads the name, iconurl, openid and unionid keys from the WeChat profile map; missing keys
     * give null values.
     */
    private void bindWechatAccount(Map<String, String> userInfo) {
        String nickName = userInfo.get("name");
        String avatar = userInfo.get("iconurl");

        this.bindingStatusRequest = new QueryBindingStatusRequest();
        this.bindingStatusRequest.setChannel("WX");
        this.bindingStatusRequest.setExtId(userInfo.get("openid"));
        this.bindingStatusRequest.setExtendExtId(userInfo.get("unionid"));
        this.showLoading(getString(com.solvotro.common.R.string.login_now));
        // Every branch dismisses the loading dialog. onBound closes the screen, and onUnbound
        // moves on to the binding page.
        LoginCompat.getLoginCompat().queryBindingStatus(this.bindingStatusRequest, new BindStateCallback() {
            @Override
            public void onFailure() {
                VerityLoginActivity.this.dismissLoading();
            }

            @Override
            public void onBound() {
                VerityLoginActivity.this.dismissLoading();
                VerityLoginActivity.this.finish();
            }

            @Override
            public void onUnbound() {
                VerityLoginActivity.this.dismissLoading();
                // With no openid there is nothing to bind, so the user gets a retry toast and no
                // binding screen opens.
                if (VerityLoginActivity.this.bindingStatusRequest == null || TextUtils.isEmpty(VerityLoginActivity.this.bindingStatusRequest.getExtId())) {
                    ToastUtils.showLongToast(VerityLoginActivity.this.getString(com.solvotro.common.R.string.login_fail_please_try_again));
                    return;
                }
                Intent intent = new Intent(VerityLoginActivity.this.mContext, FastBindingActivity.class);
                intent.putExtra("binding_openid", bindingStatusRequest.getExtId());
                intent.putExtra("binding_unionid", bindingStatusRequest.getExtendExtId());
                intent.putExtra("binding_nick_name", nickName);
                intent.putExtra("binding_avatar", avatar);
                intent.putExtra("binding_code", "110030");
                // A 10004 result from this screen is handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Checks run in order: empty phone, bad format, code status, empty code, then agreement. Each
     * failure shows a toast and stops before the loading dialog appears.
     */
    private void submitLogin() {
        String phoneNumber = phoneEdit.getText().toString();
        String verificationCode = verityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.please_input_phone));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.phone_format_bad));
            return;
        }
        // Example: if the countdown is not running (button enabled) and the code is empty, the
        // user is told to request a code; while the countdown runs (button disabled), an empty
        // code instead gives the prompt to type it.
        if (verityButton.isEnabled() && TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.please_get_verity_code));
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShortToast(getString(com.solvotro.common.R.string.please_input_verity_code));
            return;
        }

        // Only these three flavours need agreement. The isKenfeng message builds its text from the
        // names of the user agreement, privacy policy and platform rules given by the strategy.
        if (isAgreed == false && AppConfig.getInstance().isKenfeng()) {
            ToastUtils.showShortToast("您需要勾选同意" + UrlStrategyHolder.Factory.createStrategy().getUserAgreement().getName() + "、" + UrlStrategyHolder.Factory.createStrategy().getPrivacyPolicy().getName() + "和" + UrlStrategyHolder.Factory.createStrategy().getPlatformRules().getName());
            return;
        } else if (isAgreed == false && AppConfig.getInstance().isPotato()) {
            ToastUtils.showShortToast("请阅读并同意协议");
            return;
        } else if (isAgreed == false && AppConfig.getInstance().isPig()) {
            ToastUtils.showShortToast("请阅读并同意协议");
            return;
        }
        showLoading(getString(com.solvotro.common.R.string.login_now));


        // onFailure clears only the code field, so the user keeps the phone number and retypes the
        // code.
        LoginCompat.getLoginCompat().loginByVerifyCode(phoneNumber, verificationCode, new LoginCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
                verityEdit.setText("");
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // The phone field is read again and trimmed at callback time, so the saved
                // preference and search history hold the trimmed number, while the request used
                // the untrimmed phoneNumber.
                String realPhone = phoneEdit.getText().toString().trim();
                PreferenceUtils.putString("phoneno", realPhone);
                SearchHistoryUtils.addHistory(realPhone);
                // Result 10003 marks a successful code login for the caller.
                setResult(10003);
                finish();
            }
        });
    }

    /**
     * A TokenModelEvent, delivered on the main thread, closes the screen without setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenModelEvent(TokenModelEvent event) {
        finish();
    }

    /**
     * shareApi is null in flavours that did not set it up in initViews. A missing WeChat app gives
     * a short toast; an empty profile map and a cancel are ignored; an error gives a login-fail
     * toast.
     */
    private void authorizeWechat() {
        if (shareApi == null)
            return;

        if (shareApi.isInstall(mContext, SHARE_MEDIA.WEIXIN)) {
            shareApi.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    if (map == null || map.size() < 1) {
                        return;
                    }
                    // only the keys are logged, the values hold tokens and account ids
                    AppSettings.logDebug("user info:" + map.keySet());
                    bindWechatAccount(map);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    ToastUtils.showLongToast(getString(com.solvotro.common.R.string.login_fail));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            });
        } else {
            Toast.makeText(mContext, getString(com.solvotro.common.R.string.wechat_no_install), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * login message event for close the page
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Delivered on the main thread; closes the page without setting a result.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
