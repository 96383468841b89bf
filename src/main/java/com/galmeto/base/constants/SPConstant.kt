package com.galmeto.base.constants

/**
 * Names of the SharedPreferences stores (SpUtil.get(name)).
 */
object SPConstant {
    /** App-wide flags, such as one-time tips. */
    object AppConfig {
        val spName = "appConfig"
    }

    /** Per-user flags. */
    object User {
        val spName = "user"
    }
}
