/*
 * Drives paged loading for a list: the pull-to-refresh and load-more gestures and refresh() all go
 * through load, which records the page and calls loader. The caller must then report back with
 * onFetchDataFinish or onFetchDataError.
 */
package com.galmeto.base.refresh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    private val recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: View?,
    val pageSize: Int,
    private val firstPage: Int,
    loadMoreEnable: Boolean,
    private val loader: (Int) -> Unit
) {
    var currentPage = firstPage
        private set

    init {
        refreshLayout.setEnableLoadMore(loadMoreEnable)
        refreshLayout.setOnRefreshListener { load(firstPage) }
        refreshLayout.setOnLoadMoreListener { load(currentPage + 1) }
    }

    fun refresh() {
        recyclerView.scrollToPosition(0)
        load(firstPage)
    }

    private fun load(page: Int) {
        currentPage = page
        loader(page)
    }

    fun onFetchDataFinish(list: List<T>?, hasMore: Boolean) {
        val items = list ?: emptyList()
        // The first page replaces the adapter data and later pages are appended; a null list
        // counts as empty.
        if (currentPage == firstPage) {
            adapter.setNewData(items.toMutableList())
        } else {
            adapter.addData(items)
        }
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setNoMoreData(!hasMore)
        emptyView?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    fun onFetchDataError() {
        if (currentPage > firstPage) {
            // Steps back so the next load-more asks for the failed page again: with firstPage 1, a
            // failed page 3 leaves currentPage at 2, and the next load-more requests 3 again.
            currentPage--
        }
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
        emptyView?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
