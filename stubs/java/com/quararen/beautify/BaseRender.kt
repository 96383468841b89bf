// Stand-in for the maker's camera beauty renderer (com.quararen.beautify, not available): no camera and no
// GL drawing. It keeps its state (initialised, resumed, camera id, output on/off); while resumed with output
// on it hands one blank NV21 frame to the frame listener, as the real one does for every camera frame.
// show() would open the beauty panel: nothing to show here.
package com.quararen.beautify

import android.content.Context
import android.opengl.GLSurfaceView
import androidx.fragment.app.FragmentManager

class BaseRender(private val context: Context, private val surfaceView: GLSurfaceView) {
    private var frameListener: ((ByteArray, Int, Int) -> Unit)? = null
    private var isInitialised = false
    private var isResumed = false
    private var isOutputEnabled = false
    private var cameraId = -1

    fun init() {
        isInitialised = true
    }

    fun setOutputEnabled(enabled: Boolean) {
        isOutputEnabled = enabled
        deliverFrame()
    }

    fun onResume() {
        isResumed = true
        deliverFrame()
    }

    fun onPause() {
        isResumed = false
    }

    fun onDestroy() {
        isInitialised = false
        frameListener = null
    }

    fun setCameraId(id: Int) {
        cameraId = id
    }

    fun setFrameListener(listener: (ByteArray, Int, Int) -> Unit) {
        frameListener = listener
    }

    fun show(fragmentManager: FragmentManager?) {
    }

    private fun deliverFrame() {
        if (isInitialised && isResumed && isOutputEnabled) {
            frameListener?.invoke(ByteArray(FRAME_W * FRAME_H * 3 / 2), FRAME_W, FRAME_H)
        }
    }

    private companion object {
        const val FRAME_W = 16
        const val FRAME_H = 16
    }
}
