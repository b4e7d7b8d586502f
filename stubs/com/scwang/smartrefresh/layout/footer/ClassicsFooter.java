// Stands in for SmartRefreshLayout's ClassicsFooter: a spinning indicator shown while the content is pulled up.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends ProgressBar implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** Sets the indicator's size in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        // This sizes the whole view, not only the icon as in the library.
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(px, px));
        return this;
    }
}
