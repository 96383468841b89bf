/*
 * Downscales and re-encodes an image file as JPEG off the main thread and reports the new path.
 * execute runs compress on the io scheduler and delivers on the main thread. When the file is
 * missing, has no readable size or cannot be decoded, or any error is thrown, the listener
 * receives the original path instead.
 */
package com.quararen.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

class ImageCompression(private val context: Context) {
    private var quality = 80
    private var listener: ImagePickCallback? = null

    fun quality(quality: Int): ImageCompression {
        this.quality = quality
        return this
    }

    fun listener(listener: ImagePickCallback): ImageCompression {
        this.listener = listener
        return this
    }

    @SuppressLint("CheckResult")
    fun execute(path: String?) {
        // A null path reports nothing, not even to the listener.
        if (path == null) return
        Observable.fromCallable { compress(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onPicPickSuccess(it) }, { listener?.onPicPickSuccess(path) })
    }

    private fun compress(path: String): String {
        if (!File(path).exists()) return path
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sample = 1
        // Doubles the sample size until the longer side fits MAX_SIDE. For 4000x3000: 4000/1 and
        // 4000/2 are too large, 4000/4=1000 fits, so sample is 4 and the decode is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return path
        val out = File(context.cacheDir, "compress_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        bitmap.recycle()
        return out.absolutePath
    }

    companion object {
        const val MAX_SIDE = 1280
    }
}
