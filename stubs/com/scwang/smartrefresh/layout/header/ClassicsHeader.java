// Stands in for SmartRefreshLayout's ClassicsHeader: a spinning indicator shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends ProgressBar implements RefreshHeader {
    public ClassicsHeader(Context context) {
        // Spinner only; the library adds status text.
        super(context);
        setIndeterminate(true);
    }
}
