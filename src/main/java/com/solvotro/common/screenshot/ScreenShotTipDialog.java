/*
 * Shows a small overlay with a screenshot thumbnail at the end edge of the current activity's
 * window and hides it after about six seconds. show() loads the image from imagePath, adds the
 * view to the top activity's window manager or updates it if already shown there, and starts a
 * one-second countdown. Tapping the overlay hides it and uploads the image on a pool thread, then
 * posts the returned file URL on the EventBus. The showing flag and the activity field track
 * whether rootView is attached, and to which activity.
 */
package com.solvotro.common.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;
import com.solvotro.common.utils.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class ScreenShotTipDialog implements View.OnClickListener {

    private String tag = "ScreenShotTipDialog";
    private View rootView;
    private LinearLayout rootLayout;
    private ImageView imageView;
    /**
     * Milliseconds left before the overlay hides; reset to 6000 on each show and lowered by 1000
     * per tick.
     */
    private long dismissDelay = 6000;
    private WindowManager windowManager = null;
    private Activity activity;
    /**
     * True while rootView is taken to be attached to the activity's window; it decides between
     * updateViewLayout and addView.
     */
    private boolean showing = false;
    //待上传图片路径
    private String imagePath;

    public ScreenShotTipDialog(String imagePath) {
        this.imagePath = imagePath;
        // Inflated from the application context with no parent, so the same view can be added to
        // whichever activity is on top.
        rootView = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.dialog_screen_shot_tip, null);
        imageView = rootView.findViewById(R.id.imageview);
        rootLayout = rootView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
    }

    private void hide() {
        try {
            // The flag is cleared first, so a failed remove, such as one for a view that is not
            // attached, still leaves the dialog marked hidden.
            showing = false;
            windowManager.removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传截图
     */
    private void uploadScreenshot() {
        // The upload runs as a pool task, so it stays off the main thread where onClick is called.
        ThreadPoolTask threadPoolTask = new ThreadPoolTask();
        threadPoolTask.setCallback(this::doUpload);
        threadPoolTask.setTaskName("TencentWebViewJSManager_UploadNetImage");
        ThreadPools.getThreadPoolManager().execute(threadPoolTask);
    }

    private void doUpload() throws Exception {
        // The uploaded file's URL is posted as a FeedbackUploadResultEvent; if the upload throws,
        // the task ends without an event.
        BatchImageInfo fileInfo = UploadController.getInstance().uploadSingleImage(imagePath, UploadSourceEnum.phone_enum);
        EventBus.getDefault().post(new FeedbackUploadResultEvent(fileInfo.getFileUrl()));
    }

    public void setImagePath(String content) {
        this.imagePath = content;
    }

    public void show() {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .into(imageView);

        // TYPE_APPLICATION with FLAG_NOT_FOCUSABLE places the overlay in the activity's window
        // layer without taking key focus from it.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.END;

        if (activity == null) {
            activity = AppContextHolder.getInstance().getCurrentActivity();
        } else {
            Activity topActivity = AppContextHolder.getInstance().getCurrentActivity();
            // If another activity (or none) is now on top, the view is treated as detached so that
            // it is added to the new activity's window.
            if (activity != topActivity) {
                showing = false;
                activity = topActivity;
            }
        }
        if (activity == null) {
            return;
        }

        // Without window focus nothing is added, and the attempt is only logged.
        if (!activity.hasWindowFocus()) {
            AppSettings.logDebug(tag + " " + activity.getClass().getSimpleName() + "  has no window focus  ");
            return;
        }

        // The window manager is taken from the activity chosen above, each time show runs.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (showing) {
                windowManager.updateViewLayout(rootView, layoutParams);
            } else {
                // hide() before addView clears any earlier attachment; its failure when nothing is
                // attached is caught inside hide.
                hide();
                windowManager.addView(rootView, layoutParams);
                showing = true;
            }
            dismissDelay = 6000;
            // Ticks every 1000 ms: 6000 becomes 5000 at the first tick, and the sixth tick, about
            // six seconds after show, reaches 0 and hides the overlay.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDelay -= 1000;
                    if (dismissDelay > 0) {
                        rootView.postDelayed(this, 1000);
                    } else {
                        hide();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on the root layout hides the overlay and starts the upload.
        if (v.getId() == R.id.root) {
            hide();
            uploadScreenshot();
        }
    }

}
