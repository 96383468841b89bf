/*
 * A text message whose text, when received, comes from the first element, with null read as an
 * empty string. The summary is the full text.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem

class TextMessage : IMMessage<TIMTextElem> {
    val text: String

    constructor(text: String) : super() {
        this.text = text
    }

    constructor(timMessage: TIMMessage) : super(timMessage) {
        this.text = (timMessage.getElement(0) as TIMTextElem).text ?: ""
    }

    override fun createElem(): TIMTextElem = TIMTextElem().also { it.text = text }

    override fun getSummary(): String = text
}
