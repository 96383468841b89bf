/*
 * Each URL is rebuilt from the current API base on every read; for example, PAY_PAL is the base
 * followed by web/pay.html.
 */
package com.galmeto.base.env

object WebUrlConfig {
    val privacyscCh: String get() = page("privacy_ch")
    val privacyscHk: String get() = page("privacy_hk")

    val lanprotocolscCh: String get() = page("protocol_ch")
    val lanprotocolscHk: String get() = page("protocol_hk")

    val FLOWER_DRAW: String get() = page("flower_draw")

    val YIYUAN_PAY: String get() = page("yiyuan_pay")

    val PAY_PAL: String get() = page("pay")

    private fun page(name: String) = EnvironmentConfig.getApiBase() + "web/$name.html"
}
