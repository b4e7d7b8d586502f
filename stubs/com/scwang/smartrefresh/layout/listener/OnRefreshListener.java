// Stands in for SmartRefreshLayout's refresh listener (callers pass it as a method reference, so its name is free).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.b.j;

public interface OnRefreshListener {
    void onRefresh(j layout);
}
