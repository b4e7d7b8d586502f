package com.solvotro.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.config.AppInitializer;
import com.solvotro.common.controller.host.HostChooser;
import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.SpUtils;
import com.solvotro.common.view.AgreementDialog;

/**
 * 启动页：先选择服务器地址，首次启动再同意用户协议与隐私政策（不同意则退出）并
 * 初始化三方 SDK，最后打开主页 MainWebActivity
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initScreenSize(this);
        initComponent();
    }

    @Override
    protected void initViews() {
        int background = ResourceUtils.getSplashBackgroundRes();
        if (background != 0) {
            getWindow().setBackgroundDrawableResource(background);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        // 协议链接由服务器地址生成，先选定服务器
        HostChooser.chooseHost(this, this::askAgreement);
    }

    private void askAgreement() {
        // 已同意过：Application 启动时已完成 SDK 初始化
        if (SpUtils.isPrivacyAgreed()) {
            openMainWeb();
            return;
        }
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onConfirm() {
                SpUtils.setPrivacyAgreed(true);
                AppInitializer.PrivacyTracker.init();
                openMainWeb();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        agreementDialog.show();
    }

    /**
     * 主页地址在选定服务器后生成
     */
    private void openMainWeb() {
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.putExtra("Key_Web_Url", UrlStrategyHolder.getUrlStrategy().getHomeUrl());
        startActivity(intent);
        finish();
    }
}
