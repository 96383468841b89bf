/*
 * Shows the string as a toast, using the app context when no context is given.
 */
package com.galmeto.base.ext

import android.content.Context
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

fun String.asToast(context: Context? = null) {
    ToastUtil.show(context ?: AppCache.getContext(), this)
}
