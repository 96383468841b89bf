/*
 * Builds the crop intent for the picker and names its output files. outputPath gives a new
 * time-stamped cache file name on every read. Read it once and pass that same value both to
 * getCropIntent and to whatever later opens the result.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.quararen.ut.AppCache
import java.io.File

object ImageChooseHelper {
    var quality = 80

    val outputPath: String
        get() = File(AppCache.getContext().cacheDir, "crop_" + System.currentTimeMillis() + ".jpg").absolutePath

    fun getCropIntent(activity: Activity, uri: Uri, size: Size, outputPath: String): Intent {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        // Only Square fixes a 1:1 aspect; Origin sets no ratio and leaves the shape to the
        // cropping app.
        if (size == Size.Square) {
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(outputPath)))
        intent.putExtra("outputFormat", "JPEG")
        return intent
    }
}
