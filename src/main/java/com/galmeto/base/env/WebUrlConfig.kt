package com.galmeto.base.env

/**
 * H5 页面地址：由接口服务器提供，随 API 地址变化
 */
object WebUrlConfig {
    /** 隐私声明（简体 / 繁体） */
    val privacyscCh: String get() = page("privacy_ch")
    val privacyscHk: String get() = page("privacy_hk")

    /** 用户协议（简体 / 繁体） */
    val lanprotocolscCh: String get() = page("protocol_ch")
    val lanprotocolscHk: String get() = page("protocol_hk")

    /** 每日花朵抽奖 */
    val FLOWER_DRAW: String get() = page("flower_draw")

    /** 一元比心 */
    val YIYUAN_PAY: String get() = page("yiyuan_pay")

    /** 充值 */
    val PAY_PAL: String get() = page("pay")

    private fun page(name: String) = EnvironmentConfig.getApiBase() + "web/$name.html"
}
