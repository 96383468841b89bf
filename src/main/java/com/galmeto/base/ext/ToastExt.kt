package com.galmeto.base.ext

import android.content.Context
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/** Shows this text as a toast, with the given context or the application's. */
fun String.asToast(context: Context? = null) {
    ToastUtil.show(context ?: AppCache.getContext(), this)
}
