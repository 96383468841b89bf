package com.quararen.ut.callback

/**
 * Told when the current user's guild type changes.
 */
interface Callback<T> {
    fun onUserTypeChanged(bean: T?)
}
