/*
 * Keeps the type passed to the latest recharge call in a process-wide static field, which only
 * recharge can set, and logs each call.
 */
package com.galmeto.base.service.recharge

import com.quararen.logger.LogUtil

/**
 * 充值：记下这次充值的来源（RechargeType 的 type），充值页据此上报。支付本身在充值网页里完成；这里没有
 * 支付渠道，是否充值过以服务器的充值状态为准。
 */
class RechargeService {
    companion object {
        /** 最近一次发起充值的来源，0 为没有 */
        @JvmStatic
        var lastType = 0
            private set

        fun recharge(type: Int) {
            lastType = type
            LogUtil.d("recharge from $type")
        }
    }
}
