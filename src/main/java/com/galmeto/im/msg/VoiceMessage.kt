/*
 * A voice message carrying a file path and a duration, read from the sound element when received
 * or written into a new one when built.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem

class VoiceMessage : IMMessage<TIMSoundElem> {
    val path: String?
    val duration: Long

    constructor(path: String?, duration: Long) : super() {
        this.path = path
        this.duration = duration
    }

    constructor(timMessage: TIMMessage) : super(timMessage) {
        val elem = timMessage.getElement(0) as TIMSoundElem
        this.path = elem.path
        this.duration = elem.duration
    }

    override fun createElem(): TIMSoundElem = TIMSoundElem().also {
        it.path = path
        it.duration = duration
    }

    /**
     * Example: a duration of 5 gives the label followed by 5 and a double quote.
     */
    override fun getSummary(): String = "[语音] $duration\""
}
