// Stands in for SmartRefreshLayout's RefreshLayout interface: what headers, creators and listeners see of the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Sets the header's background and indicator colours from colour resources. */
    void setPrimaryColorsId(int primaryColorId, int accentColorId);

    /** Ends the running refresh after {@code delayed} ms. */
    void finishRefresh(int delayed);
}
