package com.talbevia.live.event

/**
 * EventBus：首页切到第 index 页
 */
class EventCurrentFragment(val index: Int)
