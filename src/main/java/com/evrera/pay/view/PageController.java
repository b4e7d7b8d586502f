/*
 * Keeps a stack of pages and mirrors it in one FrameLayout: each pushed page's content view is
 * added as the next child, so a page's list index equals its child index and the last page is the
 * current one, drawn on top.
 */
package com.evrera.pay.view;

import android.view.View;
import android.widget.FrameLayout;

import com.evrera.pay.sdk.UmfPayActivity;

import java.util.ArrayList;
import java.util.List;

public class PageController {
    private FrameLayout rootLayout;
    private List pageStack;

    public PageController(UmfPayActivity umfpayactivity) {
        rootLayout = new FrameLayout(umfpayactivity);
        pageStack = new ArrayList();
    }

    public synchronized IPage getCurrentPage() {
        if (pageStack.isEmpty()) {
            // An empty stack returns null rather than failing.
            return null;
        } else {
            return (IPage) pageStack.get(pageStack.size() - 1);
        }
    }

    public View getRootView() {
        return rootLayout;
    }

    public synchronized void popPage(IPage ipage) {
        int i = pageStack.indexOf(ipage);
        if (i != -1) {
            pageStack.remove(i);
            // Removing by the same index relies on list and children staying aligned, so views
            // must only enter the root through pushPage.
            rootLayout.removeViewAt(i);
        }
    }

    public synchronized void pushPage(IPage ipage) {
        pageStack.add(ipage);
        // Each page fills the root.
        rootLayout.addView(ipage.createContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
