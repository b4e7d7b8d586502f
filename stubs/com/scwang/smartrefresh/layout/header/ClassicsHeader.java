// Stands in for SmartRefreshLayout's ClassicsHeader: a spinning indicator shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.b.g_2;

public class ClassicsHeader extends ProgressBar implements g_2 {
    public ClassicsHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
