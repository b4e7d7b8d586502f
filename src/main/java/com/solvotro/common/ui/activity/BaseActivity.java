/*
 * Abstract base for the app's activities. It applies the theme from AppConfig before
 * super.onCreate, registers the activity in ActivityStack (onDestroy removes it), and forwards
 * onResume and onPause to MobclickAgent. Subclasses supply initViews, setListener and initData,
 * which initComponent runs in that order. It also holds at most one loading dialog, wires up an
 * optional shared title bar by view id, and pins the font scale to the default so the system
 * font-size setting does not resize text.
 */
package com.solvotro.common.ui.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.solvotro.base.BaseApplication;
import com.solvotro.base.activity.ActivityStack;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.dialog.DialogProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity {
    protected FragmentActivity mContext;

    protected View rootView;
    protected TextView tvTitle;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected RelativeLayout rlBack;

    protected RelativeLayout rlClose;
    protected RelativeLayout rlTitle;
    protected TextView tvRight;
    protected FrameLayout llCustomToolBar;

    /**
     * Subclasses call this themselves, because onCreate does not. Views must be found before
     * listeners are attached to them, and data is loaded last, once both are ready.
     */
    protected void initComponent() {
        initViews();
        setListener();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the theme is in place before any window or view is
        // created.
        setTheme(AppConfig.getInstance().themeResId);

        super.onCreate(savedInstanceState);
        // Set after super.onCreate and used as the context for the loading dialog.
        mContext = this;
        //umeng消息推送
        PushAgent.getInstance(BaseApplication.appContext).onAppStart();
        // Every created activity is added here, and onDestroy removes it, so the stack only holds
        // activities that have not been destroyed.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * default loading dialog
     */
    protected Dialog dialogLoading;

    protected abstract void initViews();

    protected abstract void setListener();

    protected abstract void initData();

    /**
     * tag for debug
     */
    protected String initTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void showLoading() {
        showLoading(getString(R.string.loading));
    }

    protected void showLoading(String string) {
        showLoading(string, false);
    }

    /**
     * Safe to call repeatedly: it is a no-op when no dialog exists, and it clears the field so a
     * dismissed dialog is never reused.
     */
    protected void dismissLoading() {
        if (dialogLoading == null) {
            return;
        }
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
        dialogLoading = null;
    }

    protected void showLoading(String string, boolean dismiss) {
        // Any dialog already showing is dismissed first, so repeated calls replace the dialog
        // rather than stack several and leak the earlier ones.
        dismissLoading();
        dialogLoading = DialogProvider.createLoadingDialog(mContext, string, dismiss);
        dialogLoading.show();
    }

    protected void initTitleBar(String title) {
        initTitleBar(title, null, null);
    }

    /**
     * Every lookup is null-checked, so layouts that lack any title-bar view still work. The right
     * text is shown only for a non-empty rightStr, and the listener is attached only if it is
     * non-null. For example, passing null or "" hides tv_right with GONE.
     */
    protected void initTitleBar(String title, String rightStr, View.OnClickListener listener) {
        rlBack = findViewById(R.id.rl_back);
        if (rlBack != null) {
            // Routes to onBackPressed, so subclass overrides such as closing the keyboard also run
            // for the title-bar back button.
            rlBack.setOnClickListener(this::onBackClicked);
        }
        rlClose = findViewById(R.id.rl_close);
        tvTitle = findViewById(R.id.tv_title);

        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }

        rlTitle = findViewById(R.id.rl_title);
        tvRight = findViewById(R.id.tv_right);
        if (tvRight != null) {
            if (!TextUtils.isEmpty(rightStr)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(rightStr);
                if (listener != null) {
                    tvRight.setOnClickListener(listener);
                }
            } else {
                tvRight.setVisibility(View.GONE);
            }
        }

        llCustomToolBar = findViewById(R.id.fl_custom_toolbar);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        if (ivBack != null) {
            ivBack.setImageResource(R.drawable.back_black);
        }

        if (ivClose != null) {
            ivClose.setImageResource(R.drawable.delete_black);
        }

        if (tvRight != null) {
            tvRight.setTextColor(Color.BLACK);
        }

    }


    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup, but only rewrites the configuration when the scale
        // differs from 1. For example, a system scale of 1.3 is reset so layouts keep their
        // designed text size.
        Resources mResources = super.getResources();

        if (mResources.getConfiguration().fontScale != 1) { //非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
        }
        return mResources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resets the scale before super handles the new configuration.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }
}
