/*
 * Lets a user who signed in with a third-party account bind it to a phone number. initData reads
 * the third-party ids, nickname and avatar from Intent extras. The user then enters a phone
 * number, requests an SMS code, types it and submits. requestVerifyCode starts a 60-second
 * countdown that keeps the code button disabled. submitBinding checks agreement, phone and code,
 * then sends a BindingRequest through LoginCompat and finishes with result code 10004 on success.
 * onCreate sets the layout before calling initComponent, so the layout exists for the findViewById
 * lookups.
 */
package com.solvotro.common.ui.activity.login;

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

import androidx.core.content.ContextCompat;

import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.crypto.CipherUtils;
import com.solvotro.common.module.agreement.text.AgreementTextBuilder;
import com.solvotro.common.login.LoginCompat;
import com.solvotro.common.strategy.login.callback.BindCallback;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.model.request.BindingRequest;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.utils.PhoneUtils;
import com.solvotro.common.utils.ToastUtils;

public class FastBindingActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;

    private ImageView deleteAccountIcon;

    private EditText verityInput;

    private ImageView deleteVerityIcon;

    private Button verityButton;

    private Button loginButton;

    /**
     * Built in initData. requestVerifyCode and startCountDown call start on it, so initData must
     * have run before the code button is tapped.
     */
    private CountDownTimer countDownTimer;

    /**
     *  微信三方登录信息
     */
    private String openId;

    private String unionId;

    private String bindCode;

    private String nickname;

    private String avatar;

    private LinearLayout agreementLayout;

    private CheckBox agreeBox;

    private TextView agreementText;

    /**
     * Whether the user has accepted the agreements. submitBinding refuses to send while it is
     * false under the isKenfeng, isPotato or isPig configurations.
     */
    private boolean agreed;


    /**
     * The checks run in a fixed order and stop at the first failure, each showing its own toast:
     * agreement, empty phone, phone format, then the code.
     */
    private void submitBinding() {

        // Under isKenfeng or isPotato the message names the three documents supplied by the URL
        // strategy. isPig gets a generic prompt, and any other configuration skips the agreement
        // check.
        if (!agreed && (AppConfig.getInstance().isKenfeng() || AppConfig.getInstance().isPotato())) {
            ToastUtils.showLongToast("您需要勾选同意" + UrlStrategyHolder.Factory.createStrategy().getUserAgreement().getName() + "、" + UrlStrategyHolder.Factory.createStrategy().getPrivacyPolicy().getName() + "和" + UrlStrategyHolder.Factory.createStrategy().getPlatformRules().getName());
            return;
        } else if (!agreed && AppConfig.getInstance().isPig()) {
            ToastUtils.showLongToast("请阅读并同意协议");
            return;
        }

        String phone = phoneInput.getText().toString().trim();

        String verity = verityInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone));
            return;
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(getString(R.string.phone_format_bad));
            return;
        }

        // While the code button is enabled, no countdown is running, so an empty code asks the
        // user to request one. During the countdown, an empty code asks the user to type it.
        if (verityButton.isEnabled() && TextUtils.isEmpty(verity)) {
            ToastUtils.showShortToast(getString(R.string.please_get_verity_code));
            return;
        } else if (TextUtils.isEmpty(verity)) {
            ToastUtils.showShortToast(getString(R.string.please_input_verity_code));
            return;
        }

        // The plain phone and code go into setPhone and setVerifyCode. setLoginName and
        // setIdentifyingCode carry the same two values after CipherUtils.encrypt.
        BindingRequest req = new BindingRequest();
        req.setBusType("WXLOGIN");
        req.setChannel("WX");
        req.setExtId(openId);
        req.setExtendExtId(unionId);
        req.setNickname(nickname);
        req.setAvatar(avatar);
        req.setExtendExtId(unionId);
        req.setPhone(phone);
        req.setVerifyCode(verity);

        req.setLoginName(CipherUtils.encrypt(phone));
        req.setIdentifyingCode(CipherUtils.encrypt(verity));

        showLoading("绑定中...");

        // On failure only the loading dialog is dismissed, so the user stays on the screen and can
        // submit again. On success the activity returns 10004 and finishes.
        LoginCompat.getLoginCompat().bindAccount(req, new BindCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                setResult(10004);
                finish();
            }
        });
    }

    /**
     * Besides the phone checks, a network connection is required here, which submitBinding does
     * not check.
     */
    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getString(R.string.phone_not_empty));
            return;
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(getString(R.string.phone_format_bad));
            return;
        } else if (!NetworkUtils.getInstance(this).isNetworkConnected()) {
            ToastUtils.showShortToast(getString(R.string.intent_bad_please_check));
            return;
        }

        // The button is disabled and the countdown started before the request goes out, so
        // repeated taps cannot send several SMS requests. When sendLoginSms invokes its callback,
        // startCountDown restarts the full 60 seconds.
        verityButton.setEnabled(false);

        countDownTimer.start();

        LoginCompat.getLoginCompat().sendLoginSms(phone, () -> startCountDown());
    }

    /**
     * Calling cancel before start resets the timer to the full duration instead of overlapping the
     * earlier run.
     */
    private void startCountDown() {
        verityButton.setEnabled(false);
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        openId = it.getStringExtra("binding_openid");
        unionId = it.getStringExtra("binding_unionid");
        bindCode = it.getStringExtra("binding_code");
        nickname = it.getStringExtra("binding_nick_name");
        avatar = it.getStringExtra("binding_avatar");

        // A missing or empty binding_code extra falls back to "110029".
        if (TextUtils.isEmpty(bindCode)) {
            bindCode = "110029";
        }

        // Ticks once a second for 60 s, and each tick shows the whole seconds left. For example,
        // 45,300 ms remaining shows 45. onFinish re-enables the button, restores its label and
        // picks a text colour for isKenfeng, isDonkey, isPotato or isSheep. Any other
        // configuration keeps the grey colour set on each tick.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    verityButton.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray1));
                    verityButton.setText(String.format(mContext.getString(R.string.vc_review_getvc), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    verityButton.setEnabled(true);
                    verityButton.setText(mContext.getString(R.string.vc_getvc));
                    if (AppConfig.getInstance().isKenfeng()) {
                        verityButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_kenfeng));
                    } else if (AppConfig.getInstance().isDonkey()) {
                        verityButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_donkey));
                    } else if (AppConfig.getInstance().isPotato()) {
                        verityButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else if (AppConfig.getInstance().isSheep()) {
                        verityButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_sheep));
                    }
                }
            };
    }

    @Override
    protected void initViews() {

        // The title bar gets no title text, and the divider line below it is hidden next.
        initTitleBar("", "", null);

        findViewById(R.id.v_bottom_line).setVisibility(View.GONE);

        phoneInput = findViewById(R.id.et_phone);

        verityInput = findViewById(R.id.et_verity);


        deleteAccountIcon = findViewById(R.id.iv_account_del);

        deleteVerityIcon = findViewById(R.id.iv_verity_del);

        verityButton = findViewById(R.id.btn_verity);

        loginButton = findViewById(R.id.btn_login);

        agreementLayout = findViewById(R.id.ll_agreement);
        agreeBox = findViewById(R.id.cb_agree);
        agreementText = findViewById(R.id.tv_agreement);

        // The agreement row is shown only when debugEnabled. When it is hidden there is no box to
        // tick, so agreement is treated as given (as LoginActivity does).
        if (AppConfig.getInstance().debugEnabled) {
            agreementLayout.setVisibility(View.VISIBLE);
            // The assignment resets agreed to false and unticks the box, so each visit starts
            // unaccepted. The listener is attached only afterwards, so this reset does not pass
            // through onAgreeChanged.
            agreeBox.setChecked(agreed = false);
            agreeBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeChanged(buttonView, isChecked));
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(AgreementTextBuilder.build(mContext));
        } else {
            agreementLayout.setVisibility(View.GONE);
            agreed = true;
        }

        // The checkbox style is chosen per configuration even when the agreement row is hidden.
        // Only isPotato also enables the login button here.
        if (AppConfig.getInstance().isKenfeng()) {
            agreeBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_kenfeng));
        } else if (AppConfig.getInstance().isPotato()) {
            agreeBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_potato));
            loginButton.setEnabled(true);
        } else if (AppConfig.getInstance().isPig()) {
            agreeBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_cb_pig));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views registered in setListener by id. Clicks from any other id fall
        // through without effect.
        int id = v.getId();

        if (id == R.id.iv_account_del) {
            phoneInput.setText("");
        } else if (id == R.id.iv_verity_del) {
            verityInput.setText("");
        } else if (id == R.id.btn_verity) {
            requestVerifyCode();
        } else if (id == R.id.btn_login) {
            submitBinding();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fast_binding);

        initComponent();
    }

    @Override
    protected void setListener() {
        deleteAccountIcon.setOnClickListener(this);

        deleteVerityIcon.setOnClickListener(this);

        verityButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);


        // Each watcher hides its clear icon when its field becomes empty. It never makes the icon
        // visible again.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    deleteAccountIcon.setVisibility(View.GONE);
                }
            }
        });

        verityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    deleteVerityIcon.setVisibility(View.GONE);
                }
            }
        });

    }

}
