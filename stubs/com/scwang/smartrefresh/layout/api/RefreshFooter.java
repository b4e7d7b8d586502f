// Stands in for SmartRefreshLayout's RefreshFooter interface: the view shown below the content when it is pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
