// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the interface the screens hold the refresh view by.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public interface RefreshLayout {
    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** Colour resources: the first fills the area the pull uncovers. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    /** Ends the refresh after the delay, and the content slides back. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more after the delay, and the content slides back. */
    RefreshLayout finishLoadMore(int delayed);
}
