package com.solvotro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.lang.reflect.Field;

public class ScreenUtils {

    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;

    /**
     * 获取Activity背景图片，顶部为状态栏的bitmap,底部为虚拟按键的bitmap
     */
    public static Bitmap captureScreen(Activity activity) {
        // The decor view must already be laid out. A zero width or height makes createBitmap
        // throw.
        View cv = activity.getWindow().getDecorView();
        int w = cv.getWidth();
        int h = cv.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        cv.draw(canvas);
        return bmp;
    }

    /**
     * DP to px.
     *
     * @param ctx the ctx
     * @param dip the dip
     * @return the float
     */
    public static float dpToPxFloat(Context ctx, float dip) {
        if (ctx == null) {
            // A null context gives -1, which dpToPx turns into 0, since (int) -0.5 is 0.
            return -1;
        }
        return dip * ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * dp convert to px.
     *
     * @param ctx the ctx
     * @param dip the dip
     * @return the int
     */
    public static int dpToPx(Context ctx, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3dp is 4.5 and
        // becomes 5.
        return (int) (dpToPxFloat(ctx, dip) + 0.5f);
    }

    /**
     * Gets the content view height.
     *
     * @param ctx the ctx
     * @return the content view height
     */
    public static int getContentHeight(Context ctx) {
        // Uses the cached height, so the 1280 fallback applies until initScreenSize has run.
        return getScreenHeight() - getStatusBarHeight(ctx);
    }

    /**
     * Gets toolbar height.
     *
     * @param ctx the ctx
     * @return the toolbar height
     */
    public static int getToolbarHeight(Context ctx) {
        // 25dp rounded up. At density 1.5 this is 37.5, which becomes 38.
        int height = 25;
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(height * scale);
    }

    /**
     * Gets screen height.
     *
     * @return the screen height
     */
    public static int getScreenHeight() {
        // The fixed 720x1280 values stand in until initScreenSize stores the real size.
        if (ScreenUtils.screenHeight <= 0) {
            return 1280;
        } else {
            return ScreenUtils.screenHeight;
        }
    }

    /**
     * Gets screen width.
     *
     * @return the screen width
     */
    public static int getScreenWidth() {
        if (ScreenUtils.screenWidth <= 0) {
            return 720;
        } else {
            return ScreenUtils.screenWidth;
        }
    }

    /**
     * Gets status bar height.
     *
     * @param ctx the ctx
     * @return the status bar height
     */
    public static int getStatusBarHeight(Context ctx) {
        // Only a nonzero result is reused. A zero result is stored, but the lookup runs again on
        // the next call.
        if (ScreenUtils.statusBarHeight > 0) {
            return ScreenUtils.statusBarHeight;
        }
        // ctx must be an Activity here, or the cast throws.
        Rect frame = new Rect();
        ((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // When the frame top is 0, read the system status_bar_height dimension by reflection
        // instead. A failure leaves 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ScreenUtils.statusBarHeight = statusBarHeight;
        return statusBarHeight;
    }

    /**
     * 测量字符串长度.
     *
     * @param ctx   the ctx
     * @param text  维度文本
     * @param sizeSp the 文本sp
     * @return the float
     */
    public static float measureTextWidth(Context ctx, String text, float sizeSp) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(spToPx(ctx, sizeSp));
        float width = textPaint.measureText(text);
        return width;
    }

    /**
     * Init screen size.
     *
     * @param activity the activity
     */
    public static void initScreenSize(Activity activity) {
        // Call this early from an Activity; the size getters return fixed values until then.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        ScreenUtils.screenWidth = metrics.widthPixels;
        ScreenUtils.screenHeight = metrics.heightPixels;
    }

    /**
     * 返回系统配置，确定当前横竖屏.
     *
     * @param ctx the ctx
     * @return true if landscape, false otherwise
     */
    public static boolean isLandscape(Context ctx) {
        Configuration configuration = ctx.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * pixel convert to sp.
     *
     * @param ctx the ctx
     * @param pxValue the px value
     * @return the float
     */
    public static float pxToSp(Context ctx, float pxValue) {
        // scaledDensity follows the user's font scale, unlike the density used by the dp helpers.
        return pxValue / ctx.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * px to dp.
     *
     * @param ctx the ctx
     * @param dip the pixels
     * @return the float
     */
    public static float pxToDpFloat(Context ctx, float dip) {
        if (ctx == null) {
            return -1;
        }
        return dip / ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * px to dp.
     *
     * @param ctx the ctx
     * @param px  the px
     * @return the int
     */
    public static int pxToDp(Context ctx, float px) {
        return (int) (pxToDpFloat(ctx, px) + 0.5f);
    }

    /**
     * sp convert to pixel.
     *
     * @param ctx the ctx
     * @param sp  the sp
     * @return the float
     */
    public static float spToPx(Context ctx, float sp) {
        return sp * ctx.getResources().getDisplayMetrics().scaledDensity;
    }
}
