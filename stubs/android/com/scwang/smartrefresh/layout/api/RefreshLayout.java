// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not
// served): what the refresh / load-more callbacks may call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh after delayed ms. */
    void finishRefresh(int delayed);

    void finishRefresh(int delayed, boolean success);

    void finishLoadmore();

    void finishLoadmore(int delayed);

    void finishLoadmore(boolean success);

    void finishLoadmore(int delayed, boolean success);
}
