/*
 * Application base that installs the default refresh header and footer for every
 * SmartRefreshLayout, starts screenshot listening at startup and answers each screenshot with a
 * tip dialog. The static block runs once when the class loads, before onCreate, so every layout
 * built later uses these factories. The class is its own screenshot listener, so captured shots
 * come back to onShot.
 */
package com.solvotro.common;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.screenshot.ScreenShotListenerManager;
import com.solvotro.common.screenshot.ScreenShotTipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public abstract class CommonApplication extends BaseApplication implements ScreenShotListenerManager.OnShotListener {
    /**
     * Only one dialog exists for the life of the app. It is created on the first screenshot and
     * reused after that.
     */
    private ScreenShotTipDialog  screenShotView;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, R.color.cl_gray1);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Footers get their icon size set to 20; the header above only changes the
                // layout's primary colors.
                return new ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //监听截屏
        final ScreenShotListenerManager manager = ScreenShotListenerManager.getInstance(appContext);
        manager.startListening();
        // Registering this application routes every detected screenshot to onShot below.
        manager.setListener(this);

        // Stetho starts only in debug builds.
        if (BuildConfig.DEBUG) {
            Stetho.initializeWithDefaults(this);
        }
    }

    @Override
    public void onShot(String imagePath) {

        // The flag is checked on every shot, so turning it off takes effect without stopping the
        // listener.
        if(!AppConfig.getInstance().screenshotTipEnabled) {
            return;
        }

        if(screenShotView == null) {
            screenShotView = new ScreenShotTipDialog(imagePath);
        } else {
            // Later shots only swap the image path on the existing dialog before showing it again.
            screenShotView.setImagePath(imagePath);
        }

        screenShotView.show();
    }

}
