/*
 * Single-method listener whose callback receives a nullable T.
 */
package com.quararen.ut.callback

interface Callback<T> {
    fun onUserTypeChanged(bean: T?)
}
