/*
 * Adds the sub-app icon to the title bar after WebViewActivity's own view setup; the icon view is
 * made visible first, and Glide then loads the "icon_url" image into it, tied to this activity's
 * lifecycle.
 */
package com.solvotro.common.ui.activity.web;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvotro.common.R;

/**
 * 子应用窗口：H5 调用 openH5Win 打开（OpenAppletsImpl），extra "Key_Web_Url" 为子应用地址，
 * "icon_url" 为子应用图标；页面加载、JS 桥与返回键同 WebViewActivity
 */
public class AppletsWebActivity extends WebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();
        ImageView icon = findViewById(R.id.iv_title_icon);
        icon.setVisibility(View.VISIBLE);
        Glide.with(this).load(getIntent().getStringExtra("icon_url")).into(icon);
    }
}
