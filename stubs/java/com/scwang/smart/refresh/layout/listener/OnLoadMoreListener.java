// Stand-in for SmartRefreshLayout's com.scwang.smart.refresh.layout.listener.OnLoadMoreListener.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
    /**
     * The library passes RefreshLayout, not SmartRefreshLayout.
     */
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
