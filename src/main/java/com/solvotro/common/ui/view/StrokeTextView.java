/*
 * Draws its text twice in onDraw: first the layout as a white outline with round joins, then
 * TextView's normal fill on top, so each glyph sits inside a halo. The stroke width is fixed at
 * 3dp in the constructor, which also pads every side by half of it.
 */
package com.solvotro.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 带描边的文字：先用描边色以描边方式画一遍文字，再按文字颜色正常绘制，地图上的地块名在任何底图上都清晰。
 */
public class StrokeTextView extends TextView {

    private final int strokeColor = Color.WHITE;

    private final float strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        // 3dp in pixels, e.g. 6px at density 2.0, which makes the padding below 3px on each side.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // 描边向外扩出 strokeWidth / 2，四周留出这部分空间，描边不被裁掉
        int pad = (int) Math.ceil(strokeWidth / 2);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && strokeWidth > 0) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves to where TextView itself places the layout, so the outline lines up under the
            // fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with super.onDraw, so the fill style must be restored before it
            // draws.
            paint.setStyle(Paint.Style.FILL);
        }
        // TextView 绘制时把画笔颜色重设为当前文字颜色
        super.onDraw(canvas);
    }
}
