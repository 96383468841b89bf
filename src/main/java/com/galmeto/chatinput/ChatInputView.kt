/*
 * A compound input bar with three parts: a text field with a send button, a row of action buttons
 * built from OperateAction items, and a voice recorder that one tap starts and the next stops,
 * writing AAC files to the cache directory. Every result leaves through inputListener: the sent
 * text, a tapped action, or the path and whole-second length of a finished recording. Recording
 * state lives in recorder, recordFile and recordStart. A non-null recorder marks a recording in
 * progress, and the voice button toggles on it.
 */
package com.galmeto.chatinput

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galmeto.base.R
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import java.io.File

class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IVoiceRecord {

    interface InputListener {
        fun onSendText(text: String)

        fun onOperateAction(action: OperateAction)

        fun onVoiceRecorded(path: String, duration: Long)
    }

    var inputListener: InputListener? = null

    private val editText: EditText
    private val voiceButton: Button
    private val actionsLayout: LinearLayout

    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_chat_input, this, true)
        editText = findViewById(R.id.chatInputEdit)
        voiceButton = findViewById(R.id.chatInputVoice)
        actionsLayout = findViewById(R.id.chatInputActions)
        // The field is cleared before the listener runs, so a listener that calls setText can
        // refill it. Empty text is ignored, but text of only spaces is sent.
        findViewById<Button>(R.id.chatInputSend).setOnClickListener {
            val text = editText.text.toString()
            if (text.isNotEmpty()) {
                editText.setText("")
                inputListener?.onSendText(text)
            }
        }
        voiceButton.setOnClickListener {
            if (recorder == null) startRecord() else stopRecord()
        }
    }

    fun setOperateActions(actions: List<OperateAction>) {
        // Replaces any earlier actions. Each view takes the action's id as its view id and the
        // action's icon as a drawable above the title.
        actionsLayout.removeAllViews()
        for (action in actions) {
            val item = LayoutInflater.from(context).inflate(R.layout.item_chat_operate_action, actionsLayout, false) as TextView
            item.id = action.id
            item.text = action.title
            item.setCompoundDrawablesWithIntrinsicBounds(0, action.icon, 0, 0)
            item.setOnClickListener { inputListener?.onOperateAction(action) }
            actionsLayout.addView(item)
        }
    }

    fun getText(): String = editText.text.toString()

    fun setText(text: String) {
        editText.setText(text)
    }

    override fun startRecord() {
        // Without the microphone permission it only asks for it and returns. The request uses code
        // 0 and is made only when the context is an Activity, so the user must tap again after
        // granting.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            (context as? Activity)?.let {
                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            }
            return
        }
        // The name carries the current millisecond time, so each recording gets its own file.
        val file = File(context.cacheDir, "voice_" + System.currentTimeMillis() + ".aac")
        val mediaRecorder = MediaRecorder()
        // MediaRecorder needs this order: source, output format, encoder and output file, then
        // prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setOutputFile(file.absolutePath)
        mediaRecorder.prepare()
        mediaRecorder.start()
        // State is stored only after start returns, so if prepare or start throws, the view stays
        // not recording.
        recorder = mediaRecorder
        recordFile = file
        recordStart = SystemClock.elapsedRealtime()
        setRecording(true)
    }

    override fun setRecording(recording: Boolean) {
        voiceButton.isSelected = recording
        voiceButton.setText(if (recording) R.string.chat_input_voice_stop else R.string.chat_input_voice)
    }

    override fun stopRecord() {
        val mediaRecorder = recorder ?: return
        mediaRecorder.stop()
        mediaRecorder.release()
        recorder = null
        setRecording(false)
        // Elapsed time is floored to whole seconds, with a minimum of 1. For example, 2500 ms
        // gives 2 and 800 ms gives 1.
        val duration = Math.max(1L, (SystemClock.elapsedRealtime() - recordStart) / 1000)
        recordFile?.let { inputListener?.onVoiceRecorded(it.absolutePath, duration) }
    }

    override fun cancelRecord() {
        recorder?.let {
            it.stop()
            it.release()
        }
        recorder = null
        // Unlike stopRecord, this deletes the file and the listener hears nothing.
        recordFile?.delete()
        setRecording(false)
    }
}
