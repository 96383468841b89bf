/*
 * Base for the home screen's pages. They share HomeSubPageViewModel and hold at most one
 * RefreshListener, which subclasses call through the protected field; setting a new listener
 * replaces the old one.
 */
package com.talbevia.live.activity.main.homepage.pages

import com.galmeto.base.BaseFragment

/**
 * 首页的一页；首页用 setOnRefreshListener 给它刷新监听。
 */
abstract class BaseHomeSubPage : BaseFragment<HomeSubPageViewModel>() {

    protected var refreshListener: RefreshListener? = null

    fun setOnRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    interface RefreshListener {
        fun onRefresh(isRefresh: Boolean)
    }
}
