/*
 * Holds the store names for app-config data and user key-value data.
 */
package com.galmeto.base.constants

object SPConstant {
    object AppConfig {
        val spName = "appConfig"
    }

    object User {
        val spName = "user"
    }
}
