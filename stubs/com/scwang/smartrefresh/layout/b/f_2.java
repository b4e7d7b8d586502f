// Stands in for SmartRefreshLayout's RefreshFooter interface (obfuscated name f_2): the view shown below the content when it is pulled up.
package com.scwang.smartrefresh.layout.b;

public interface f_2 {
}
