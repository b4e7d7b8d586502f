/*
 * Adds a colored gap under each row of a vertical RecyclerView. getItemOffsets reserves spacing
 * pixels below every row but the last, and onDraw paints a rectangle into each reserved gap. Both
 * use isLast, so reserved space and painted space always agree. spacing starts at 0, which
 * reserves and draws nothing until setColorAndSpacing is called.
 */
package com.solvotro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的行间隔：每行（最后一行除外）下方留出指定高度，并用指定颜色填充。
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int spacing;

    public SpacingItemDecoration(Context context) {
        this.context = context;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param colorRes 间隔颜色资源
     * @param spacing  间隔高度，像素
     */
    public void setColorAndSpacing(int colorRes, int spacing) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.spacing = spacing;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed during an animation, counts
        // as last and gets no gap. So does every view when there is no adapter.
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : spacing);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (spacing <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        // The gap spans the list's width inside its horizontal padding, not the child's own width.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Starting below the child's bottom margin puts the rectangle exactly in the offset
            // area. With bottom 200, margin 8 and spacing 10, it covers y 208 to 218.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + spacing, paint);
        }
    }
}
