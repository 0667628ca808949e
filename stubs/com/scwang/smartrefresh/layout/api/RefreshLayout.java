// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** The layout as its listeners and header creators see it. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout setReboundDuration(int duration);

    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);
}
