// Stands in for SmartRefreshLayout (com.scwang.smartrefresh): a FrameLayout round its content (first child). Pulling the
// content down from its top past 60 dp starts a refresh: the header shows and the listener runs until finishRefresh(delay) ends it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final int touchSlop;
    private final float refreshDistance;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private OnRefreshListener refreshListener;
    private int primaryColor;
    private int accentColor;
    private View header;
    private View footer;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final Runnable endRefresh = () -> {
        refreshing = false;
        show(header, false);
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    /** Enables pull-to-refresh. */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    /** Enables pulling the content up at its end; the footer shows meanwhile. */
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Lets the content be dragged at its ends even where refresh or load-more is off. */
    public void setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setPrimaryColorsId(int primaryColorId, int accentColorId) {
        primaryColor = getContext().getColor(primaryColorId);
        accentColor = getContext().getColor(accentColorId);
        // Only the header takes these colours in this stub, while the library passes them to the
        // footer as well.
        paint(header);
    }

    @Override
    public void finishRefresh(int delayed) {
        removeCallbacks(endRefresh);
        postDelayed(endRefresh, delayed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (headerCreator != null) {
            header = addPart(headerCreator.createRefreshHeader(getContext(), this), Gravity.TOP);
            paint(header);
        }
        if (footerCreator != null) {
            footer = addPart(footerCreator.createRefreshFooter(getContext(), this), Gravity.BOTTOM);
        }
    }

    private View addPart(Object part, int gravity) {
        if (!(part instanceof View)) {
            return null;
        }
        View view = (View) part;
        LayoutParams lp = view.getLayoutParams() == null
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(view.getLayoutParams());
        lp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        view.setVisibility(GONE);
        addView(view, lp);
        return view;
    }

    private void paint(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(primaryColor);
        if (view instanceof ProgressBar && accentColor != 0) {
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && content != null && Math.abs(dy) > touchSlop) {
                    boolean down = dy > 0;
                    dragging = !content.canScrollVertically(down ? -1 : 1)
                            && (enableOverScrollDrag || (down ? enableRefresh : enableLoadMore));
                }
                if (dragging) {
                    // The header stays hidden while the content is dragged and shows only once a
                    // refresh starts, whereas the library reveals it as the content is pulled
                    // down.
                    content.setTranslationY(dy / 2);
                    // Pulling up only shows the footer here and loads nothing, while in the
                    // library a pull past its threshold starts a load-more callback.
                    show(footer, dy < 0 && enableLoadMore);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The content snaps back at once and is not held below the header during a
                    // refresh, unlike the library, which animates it back.
                    content.setTranslationY(0);
                    show(footer, false);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && enableRefresh && dy / 2 >= refreshDistance) {
                        startRefresh();
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startRefresh() {
        refreshing = true;
        removeCallbacks(endRefresh);
        show(header, true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
