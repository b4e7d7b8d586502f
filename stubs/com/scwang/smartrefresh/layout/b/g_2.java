// Stands in for SmartRefreshLayout's RefreshHeader interface (obfuscated name g_2): the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.b;

public interface g_2 {
}
