/*
 * Hosts the SDK's pages in one Activity. onCreate builds the page named by the "page" extra
 * (PayPage if absent) by reflection, pushes it onto a PageController and shows the controller's
 * root view. After that, every lifecycle event, activity result and back press is forwarded to
 * whichever page is current. The finished flag lets other code ask whether the Activity has been
 * destroyed.
 */
package com.evrera.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.util.ReflectUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.view.ActivityEvent;
import com.evrera.pay.view.IPage;
import com.evrera.pay.view.PageController;
import com.evrera.pay.view.PayPage;

/**
 * 使用 PageController 处理 Activity 上的多页面切换。
 */
public class UmfPayActivity extends Activity {

	private static final String TAG = UmfPayActivity.class.getSimpleName();

	/**
	 * Set only in onDestroy and never cleared; read through isFinish.
	 */
	private boolean finished;
    private PageController pageController;

    public PageController getPageController() {
        return pageController;
    }

	public boolean isFinish() {
		return finished;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        ActivityEvent page = pageController.getCurrentPage();
        if(page != null) {
            page.onActivityResult(requestCode,resultCode,data);
        }
	}

	@Override
	public void onBackPressed() {
        ActivityEvent page = pageController.getCurrentPage();
        // A page returns true to consume the back press. Otherwise the default handling finishes
        // the Activity.
        if(page != null && page.onHostBackPressed()) {
            return;
        }
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmfLog.debug(TAG,"onCreate");

		// Must run before setContentView, as the Android framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 获取配置
        String pageName = getIntent().getStringExtra("page");
        if(TextUtils.isEmpty(pageName)) {
            pageName = PayPage.class.getName();
        }

        // 初始化 page 并绑定到生命周期
        IPage page = (IPage) ReflectUtil.createInstance(pageName,new Object[]{this}, UmfPayActivity.class);
        // The page class must have a constructor taking an UmfPayActivity. A failed creation stops
        // onCreate with an exception.
        if(page == null) {
            throw new IllegalArgumentException("初始化 page 失败. pageName:" + pageName);
        }

        pageController = new PageController(this);
        // 推入 page, 回调页面创建完毕
        pageController.pushPage(page);
        // The page is pushed before its create callback runs, and onHostContentView is called only
        // after setContentView has attached the controller's root view.
        page.onHostCreate(savedInstanceState);

        setContentView(pageController.getRootView());
        page.onHostContentView();
	}

	@Override
	protected void onDestroy() {
		HttpDialog.getInstance(this).dismissProgress();
		// Marked before the page's destroy callback, so isFinish already reports true while the
		// page tears down.
		finished = true;
		ActivityEvent page = pageController.getCurrentPage();
        if(page != null) {
            page.onHostDestroy();
        }
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UmfLog.debug(TAG,"onNewIntent");
	}

	@Override
	protected void onPause() {
		super.onPause();
        ActivityEvent page = pageController.getCurrentPage();
        if(page != null) {
            page.onHostPause();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        ActivityEvent page = pageController.getCurrentPage();
        if(page != null) {
            page.onHostResume();
        }
	}

}
