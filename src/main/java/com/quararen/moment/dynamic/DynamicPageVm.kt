/*
 * Activity-scoped pager state. selectChange posts true only when VIDEO_PAGE is selected:
 * selectChange(1) posts true, while 0 or 2 post false. setValue requires the main thread.
 */
package com.quararen.moment.dynamic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 首页各页共用（属于 Activity）：视频页是否是当前页（visibleLiveData），以及视频页的刷新状态（stateLiveData）。
 */
class DynamicPageVm : ViewModel() {
    private val visible = MutableLiveData<Boolean>()
    private val state = MutableLiveData<Int>()

    fun visibleLiveData(): MutableLiveData<Boolean> = visible

    fun stateLiveData(): MutableLiveData<Int> = state

    /** 首页选中了第 position 页 */
    fun selectChange(position: Int) {
        visible.value = position == VIDEO_PAGE
    }

    companion object {
        /** 视频页在首页的位置 */
        const val VIDEO_PAGE = 1
    }
}
