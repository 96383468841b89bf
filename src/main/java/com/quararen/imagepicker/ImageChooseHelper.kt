package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.quararen.ut.AppCache
import java.io.File

/**
 * Settings and the crop screen's intent for picked pictures.
 */
object ImageChooseHelper {
    /**
     * JPEG quality of the compressed picture.
     */
    var quality = 80

    /**
     * A new file in the cache for the cropped picture, on each read.
     */
    val outputPath: String
        get() = File(AppCache.getContext().cacheDir, "crop_" + System.currentTimeMillis() + ".jpg").absolutePath

    /**
     * The system crop screen for uri, writing to outputPath; Square fixes a 1:1 frame.
     */
    fun getActivity(activity: Activity, uri: Uri, size: Size, outputPath: String): Intent {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        if (size == Size.Square) {
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        intent.putExtra("return-data", false)
        intent.putExtra("output", Uri.fromFile(File(outputPath)))
        intent.putExtra("outputFormat", "JPEG")
        return intent
    }
}
