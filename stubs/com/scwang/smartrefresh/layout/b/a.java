// Stands in for SmartRefreshLayout's default footer creator (obfuscated name a).
package com.scwang.smartrefresh.layout.b;

import android.content.Context;

public interface a {
    f_2 a(Context context, j layout);
}
