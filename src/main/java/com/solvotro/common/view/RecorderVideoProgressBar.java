/*
 * Draws a circular recording button: a white disc inside a translucent ring and, while running, a
 * coloured arc that starts at the top and sweeps clockwise in proportion to progress over max.
 * startProgress enlarges the ring, resets progress and posts a ticker on a Handler, which adds one
 * step every 100 ms until progress reaches max or the state becomes stopped. stopProgress restores
 * the small ring sizes and hides the arc but keeps the progress value. setProgress sets the
 * progress directly and redraws.
 */
package com.solvotro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.solvotro.common.R;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.AppSettings;

public class RecorderVideoProgressBar extends View {
    public String tag = "RecorderVideoProgress";
    public Context mContext;
    public int strokeWidth;
    public int arcStrokeWidth;
    public int margin;
    public Handler mHandler;
    public int STATE_RUNNING = 1;
    public int STATE_STOPPED = 2;
    /**
     * Starts at 0, which is neither running nor stopped, so no arc is drawn until startProgress is
     * called.
     */
    public int animState = 0;
    public int mMaxProgress=100;
    public int mProgress=0;
    private Paint mPaint;

    public RecorderVideoProgressBar(Context context) {
        super(context, null);
        initView(context);
    }

    /**
     * The three-argument constructor has already run initView, so it runs a second time here and
     * replaces the paint and the handler.
     */
    public RecorderVideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public RecorderVideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets the idle sizes: a 20 dp margin, an 8 dp ring and a 5 dp arc.
     */
    private void initView(Context context) {
        this.mContext = context;
        initPaint();

        mHandler = new Handler();
        margin = ScreenUtils.dpToPx(mContext, 20);
        strokeWidth = ScreenUtils.dpToPx(mContext, 8);
        arcStrokeWidth=ScreenUtils.dpToPx(mContext, 5);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Each run advances one step and reposts itself 100 ms later, so a max of 100 fills the circle
     * in about 10 seconds.
     */
    Runnable progressTicker = new Runnable() {
        public void run() {
            if (mProgress >= mMaxProgress) {
                mHandler.removeCallbacks(progressTicker);
                return;
            }
            if (animState == STATE_RUNNING) {
                mProgress++;
                // postInvalidate is used here, while the other methods call invalidate.
                postInvalidate();
                mHandler.postDelayed(this, 100);
            } else if (animState == STATE_STOPPED) {
                mHandler.removeCallbacks(progressTicker);
            }
        }
    };

    public void startProgress(int max) {
        animState = STATE_RUNNING;
        mMaxProgress=max;
        //缩放
        margin = 0;
        strokeWidth = ScreenUtils.dpToPx(mContext, 37);
        //重置已完成进度
        mProgress=0;
        //循环
        mHandler.removeCallbacks(progressTicker);
        mHandler.postDelayed(progressTicker, 100);
        invalidate();

    }

    /**
     * Posted callbacks are not removed here; the next ticker run sees STATE_STOPPED and does not
     * repost.
     */
    public void stopProgress() {

        animState = STATE_STOPPED;
        margin = ScreenUtils.dpToPx(mContext, 20);
        strokeWidth = ScreenUtils.dpToPx(mContext, 8);

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 200 px high view at density 2 when idle gives a ring radius of 100 - 8 -
        // 40 = 52 and a disc radius of 44; when running it gives 100 - 37 - 0 = 63 and 26.
        int centerY = getHeight() / 2;//圆心Y坐标
        int centerX = getWidth()/ 2;//圆心X坐标

        //圆的半径
        int backgroundRadius = centerY - strokeWidth/2-margin;

        //实心圆的半径
        int innerRadius = backgroundRadius -strokeWidth/2;
        mPaint.setStyle(Paint.Style.FILL);
        // setColor sets the alpha too, so setAlpha afterwards forces the white disc to be opaque.
        mPaint.setColor(mContext.getResources().getColor(R.color.white));
        mPaint.setAlpha(255);
        canvas.drawCircle(centerX, centerY, innerRadius, mPaint);

        //画背景圆环
        mPaint.setStyle(Paint.Style.STROKE);
        //设置环（圆环）宽度
        mPaint.setStrokeWidth(strokeWidth);
        //设置环（圆环）颜色
        mPaint.setAlpha(178);
        // The ring reuses the white colour at alpha 178, about 70 percent opaque.
        canvas.drawCircle(centerX,centerY,backgroundRadius , mPaint);
        //画圆弧
        if(animState == STATE_RUNNING){

            mPaint.setStrokeWidth(arcStrokeWidth);
            // 设置画笔颜色
            mPaint.setAntiAlias(true);
            mPaint.setColor(mContext.getResources().getColor(R.color.service_map_theme));
            // 根据进度画圆弧
            mPaint.setAlpha(178);

            // The oval is inset by half the arc stroke so the arc stays inside the view; it spans
            // the full width and height rather than the ring radius.
            RectF oval = new RectF(arcStrokeWidth /2, arcStrokeWidth /2, getWidth()-arcStrokeWidth /2, getHeight()-arcStrokeWidth /2);
            // The arc starts at -90 degrees, which is the top; progress 25 of 100 sweeps 90
            // degrees.
            canvas.drawArc(oval, -90, ((float)mProgress /(float) mMaxProgress) * 360, false, mPaint);

        }
    }

    /**
     * 设置完成进度
     * @param progress 完成进度
     */
    public void setProgress(int progress){
        mProgress=progress;
        // The value is not clamped to the range 0 to mMaxProgress.
        AppSettings.logWarn(tag+"---setProgress--mProgress:"+mProgress);
        invalidate();
    }
}
