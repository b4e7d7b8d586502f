/*
 * Converts between dp and pixels using the display density of the Application in UmfContext, and
 * looks up resource ids by name in that app's package. All of these need UmfPay.init to have run
 * first.
 */
package com.evrera.pay.util;

import android.content.Context;

import com.evrera.pay.code.UmfContext;

/**
 * View 相关工具类.
 */
public class ViewUtil {

    private ViewUtil() {

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素).
     */
    public static int dip2px(float dpValue) {
        Context context = UmfContext.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, giving 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp.
     */
    public static int px2dip(float pxValue) {
        Context context = UmfContext.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 通过资源名称获取资源 id.
     *
     * @param resourceName
     * @param defType
     * @return 资源 id.
     */
    public static int getResourcesId(String resourceName, String defType) {
        Context context = UmfContext.getInstance();
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources()
                .getIdentifier(resourceName, defType, context.getPackageName());
    }
}
