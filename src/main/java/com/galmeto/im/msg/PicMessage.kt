/*
 * An image message. A received one reads its path from the first element. A local one builds an
 * image element from path, with level 0 when isOrigin is set and level 1 otherwise.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage

class PicMessage : IMMessage<TIMImageElem> {
    val path: String?
    private val isOrigin: Boolean

    constructor(path: String?, isOrigin: Boolean) : super() {
        this.path = path
        this.isOrigin = isOrigin
    }

    constructor(timMessage: TIMMessage) : super(timMessage) {
        this.path = (timMessage.getElement(0) as TIMImageElem).path
        this.isOrigin = false
    }

    override fun createElem(): TIMImageElem = TIMImageElem().also {
        it.path = path
        it.setLevel(if (isOrigin) 0 else 1)
    }

    override fun getSummary(): String = "[图片]"
}
