// Stand-in for the maker's camera beauty renderer factory (com.quararen.beautify, not available): gives a
// plain BaseRender for the surface.
package com.quararen.beautify

import android.content.Context
import android.opengl.GLSurfaceView
import com.quararen.beautyui.DefaultStDialogAdapter

object BeautyRenderFactory {
    fun createRender(context: Context, surfaceView: GLSurfaceView, adapter: DefaultStDialogAdapter): BaseRender =
        BaseRender(context, surfaceView)
}
