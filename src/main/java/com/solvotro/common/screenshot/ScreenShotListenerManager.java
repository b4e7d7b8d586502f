/*
 * Detects screenshots by watching the media store. Two content observers, one for internal and one
 * for external images, are registered by startListening and removed by stopListening, and both
 * calls must be made on the main thread. While the app is in the foreground and a user is logged
 * in, each change notification queues a pool task that reads the newest image row and judges it by
 * time, size and path keywords. A path that passes and is not among the recent ones is posted to
 * the main-thread handler, which calls the listener one second later. startTime and recentPaths
 * are shared by the main thread and pool threads and are reset on every start and stop.
 */
package com.solvotro.common.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.solvotro.common.controller.login.LoginManager;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监听
 */
public class ScreenShotListenerManager {

    /**
     * 读取媒体数据库时需要读取的列
     */
    private static final String[] queryProjection = new String[]{Media.DATA, Media.DATE_TAKEN, Media.WIDTH, Media.HEIGHT};

    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] screenshotKeywords = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "Screenshots",
            "截屏",
    };

    /**
     * Used for the content resolver, the window service and the foreground check.
     */
    private Context context;
    private OnShotListener listener;

    /**
     * Wall-clock time of the last startListening, and 0 after stopListening; images whose date
     * taken is earlier are ignored.
     */
    private long startTime;

    private ScreenShotObserver internalObserver;
    private ScreenShotObserver externalObserver;

    //最近几次的截屏路径，避免同一张图片多次回调
    private final List<String> recentPaths = new ArrayList<>();

    //屏幕大小
    private Point screenSize;

    /**
     * Bound to the main looper, so the listener always runs on the main thread; the observers
     * receive this handler too, so their onChange is delivered on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // what 0 is the only message kind; handleMediaChange sends it with the path in
                // obj.
                case 0:
                    listener.onShot((String) msg.obj);
                    break;
            }
        }
    };

    public interface OnShotListener {
        void onShot(String imagePath);
    }

    /**
     * Private, so instances come only from getInstance, which checks the thread first; a null
     * context is rejected at once.
     */
    @SuppressWarnings("deprecation")
    private ScreenShotListenerManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
    }

    /**
     * 检查当前是否在主线程
     */
    private static void checkMainThread() {
        //如果当前 Looper 不是主 Looper, 说明不在主线程, 则抛出异常
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Only used to build the exception message, which names the stack frame at index 3
            // when the stack is deep enough.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (stack.length >= 4) {
                methodMsg = stack[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * 判断指定的路径是否为重复路径
     *
     * @param path 需要判断的路径
     * @return true 为重复, false 为不重复
     */
    private synchronized boolean isDuplicate(String path) {
        // Called from pool threads, hence synchronized. A path already held is reported as
        // duplicate and not added again.
        if (recentPaths.contains(path)) {
            return true;
        }
        // Caps the list: when 20 paths are held, the five oldest are dropped first, so the list
        // goes 20 → 15 → 16 with this path.
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    /**
     * 判断指定的路径是否是截屏产生的路径
     *
     * @param path 需要判断的路径
     * @return true 是截屏路径, false 不是截屏路径
     */
    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        boolean isScreenshot = false;
        // Only images dated no earlier than startListening and no more than 10 000 ms before now
        // qualify; e.g. a row taken 12 s ago is rejected even if its path matches.
        if (dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10 * 1000) {
            //判断图片大小是否超出屏幕大小
            if (screenSize == null) {
                // The screen size is computed on first use and cached in the field.
                screenSize = getScreenSize();
            }
            // If no size is available, both stay 0, and any image with a positive width or height
            // then fails the size test.
            int screenWidth = 0;
            int screenHeight = 0;
            if (screenSize != null) {
                screenHeight = screenSize.y;
                screenWidth = screenSize.x;
            }

            // Rejects only an image too large for the screen in both orientations, so a landscape
            // shot passes on a portrait screen: with a 1080 × 2340 screen, a 2340 × 1080 image
            // fails the first test but passes the rotated one.
            if ((width > screenWidth || height > screenHeight)
                    && (height > screenWidth || width > screenHeight)) {
                return false;
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // The path is lower-cased before the keyword search, and the first keyword found ends
            // the loop.
            String lowerPath = path.toLowerCase();
            //判断图片路径是否含有指定的关键字之一, 如果有, 则认为当前截屏了
            for (String keyword : screenshotKeywords) {
                if (lowerPath.contains(keyword)) {
                    isScreenshot = true;
                    break;
                }
            }
        } else {
            isScreenshot = false;
        }

        return isScreenshot;
    }

    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so the dimensions are read without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private Point getScreenSize() {
        Point screenSize = null;

        try {
            // The Point is created before anything can fail, so a later failure returns 0 × 0
            // rather than null.
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // From API 17, getRealSize gives the full display size including system bars; earlier
            // releases try the raw-size methods by reflection and fall back to the display's width
            // and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                try {
                    Method getRawWidth = Display.class.getMethod("getRawWidth");
                    Method getRawHeight = Display.class.getMethod("getRawHeight");
                    screenSize.set(
                            (Integer) getRawWidth.invoke(display),
                            (Integer) getRawHeight.invoke(display)
                    );
                } catch (Exception e) {
                    screenSize.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenSize;
    }

    @SuppressWarnings("deprecation")
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Runs on a pool thread (see onChange). Only the newest row by DATE_ADDED is read: from
            // Android 11 the media provider refuses a LIMIT in the sort order, so it goes in the
            // query arguments there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, Media.DATE_ADDED + " desc");
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = context.getContentResolver().query(uri, queryProjection, queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(
                        uri,
                        queryProjection,
                        null,
                        null,
                        Media.DATE_ADDED + " desc limit 1"
                );
            }
            if (cursor == null) {
                AppSettings.logDebug("ScreenShotListenerManager Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                AppSettings.logInfo("ScreenShotListenerManager Cursor no data.");
                return;
            }

            // getColumnIndex returns -1 for a missing column; when width or height is missing,
            // both are taken from the file's decoded bounds instead.
            int dataIndex = cursor.getColumnIndex(Media.DATA);
            int dateTakenIndex = cursor.getColumnIndex(Media.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(Media.WIDTH);
            int heightIndex = cursor.getColumnIndex(Media.HEIGHT);

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            int width;
            int height;
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point size = getImageSize(data);
                width = size.x;
                height = size.y;
            }
            handleMediaChange(data, dateTaken, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns and exceptions.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaChange(String path, long dateTaken, int width, int height) {
        if (isScreenshot(path, dateTaken, width, height)) {
            AppSettings.logWarn("ScreenShotListenerManager --ScreenShot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
            // Requires a listener and a new path. isDuplicate records the path, so a later
            // notification for the same file is dropped; with no listener set, it is never called
            // and nothing is recorded.
            if (listener != null && !isDuplicate(path)) {
                Message msg = Message.obtain();
                msg.obj = path;
                msg.what = 0;
                // Delivery to the listener is delayed by 1000 ms on the main thread.
                handler.sendMessageDelayed(msg, 1000);
            }
        } else {
            AppSettings.logWarn("ScreenShotListenerManager --Media content changed, but not screenshot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    /**
     * 获取 ScreenShotListenerManager 实例
     *
     * @param context 上下文对象
     * @return 返回 ScreenShotListenerManager 实例
     */
    public static ScreenShotListenerManager getInstance(Context context) {
        // Each call builds a new manager, and the main-thread check runs before the constructor.
        checkMainThread();
        return new ScreenShotListenerManager(context);
    }

    /**
     * 设置截屏监听器
     *
     * @param listener 截屏监听器
     */
    public void setListener(OnShotListener listener) {
        this.listener = listener;
    }

    /**
     * 开始监听
     */
    @SuppressWarnings("deprecation")
    public void startListening() {
        checkMainThread();
        // Clearing recentPaths and stamping startTime here means only images taken after this call
        // can be reported, and no path remembered from an earlier session blocks one.
        recentPaths.clear();
        startTime = System.currentTimeMillis();

        // Both observers share the main-thread handler, and each queries the URI it is registered
        // for.
        internalObserver = new ScreenShotObserver(Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ScreenShotObserver(Media.EXTERNAL_CONTENT_URI, handler);

        context.getContentResolver().registerContentObserver(
                Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver
        );
        context.getContentResolver().registerContentObserver(
                Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver
        );
    }

    /**
     * 停止监听
     */
    @SuppressWarnings("deprecation")
    public void stopListening() {
        checkMainThread();

        // Each observer is unregistered separately, and a failure is printed and ignored, so the
        // other is still removed and both fields are cleared.
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }

        // Resetting startTime and the path list leaves no state behind for the next
        // startListening.
        startTime = 0;
        recentPaths.clear();
    }

    /**
     * 内容观察者
     */
    private class ScreenShotObserver extends ContentObserver {
        private Uri uri;

        ScreenShotObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        private void queryUri() throws Exception {
            queryLatestImage(uri);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //仅在app处于前台以及登录的状态下生效
            if (Utils.isAppInForeground(context)
                    && LoginManager.isLoggedIn()) {
                // The media query runs off the main thread as a pool task; notifications are
                // skipped entirely while the app is in the background or no user is logged in.
                ThreadPoolTask threadPoolTask = new ThreadPoolTask();
                threadPoolTask.setCallback(this::queryUri);
                ThreadPools.getThreadPoolManager().execute(threadPoolTask);
            }
        }
    }
}
