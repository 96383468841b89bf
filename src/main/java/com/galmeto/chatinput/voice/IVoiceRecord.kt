/*
 * Declares the start, recording-state, stop and cancel calls for voice recording.
 */
package com.galmeto.chatinput.voice

interface IVoiceRecord {
    fun startRecord()

    fun setRecording(recording: Boolean)

    fun stopRecord()

    fun cancelRecord()
}
