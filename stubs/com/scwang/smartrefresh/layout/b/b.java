// Stands in for SmartRefreshLayout's default header creator (obfuscated name b).
package com.scwang.smartrefresh.layout.b;

import android.content.Context;

public interface b {
    g_2 a(Context context, j layout);
}
