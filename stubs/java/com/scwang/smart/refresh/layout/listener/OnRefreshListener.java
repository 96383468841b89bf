// Stand-in for SmartRefreshLayout's com.scwang.smart.refresh.layout.listener.OnRefreshListener.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    /**
     * The library passes RefreshLayout, not SmartRefreshLayout.
     */
    void onRefresh(SmartRefreshLayout refreshLayout);
}
