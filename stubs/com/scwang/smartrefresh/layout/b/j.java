// Stands in for SmartRefreshLayout's RefreshLayout interface (obfuscated name j): what headers, creators and listeners see of the layout.
package com.scwang.smartrefresh.layout.b;

public interface j {
    /** Sets the header's background and indicator colours from colour resources. */
    void W(int primaryColorId, int accentColorId);

    /** Ends the running refresh after {@code delayed} ms. */
    void r(int delayed);
}
