// Stands in for SmartRefreshLayout's RefreshHeader interface: the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
