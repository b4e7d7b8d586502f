/*
 * Adds to the forwarded host events the page's content view and the host's create and content-set
 * callbacks.
 */
package com.evrera.pay.view;

import android.os.Bundle;
import android.view.View;

/**
 * UmfPayActivity 上的页面.
 */
public interface IPage extends ActivityEvent {

    View createContentView();

    void onHostCreate(Bundle savedInstanceState);

    /**
     * 宿主已设置内容视图.
     */
    void onHostContentView();
}
