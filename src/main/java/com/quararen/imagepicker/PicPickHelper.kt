/*
 * Starts gallery picking or camera capture through a headless PhotoRequestFragment that receives
 * the activity result. requestFragment reuses the fragment stored under TAG or adds a new one. It
 * overwrites size and callback on each request, so only the latest request's callback is kept.
 */
package com.quararen.imagepicker

import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File

class PicPickHelper(private val activity: FragmentActivity) {

    companion object {
        const val REQUEST_CODE_CHOOSE_LOCAL = 0x301
        const val REQUEST_CODE_TAKE_PHOTO = 0x302
        const val REQUEST_CODE_CROP_PHOTO = 0x303
        private const val TAG = "PhotoRequestFragment"
    }

    private fun requestFragment(size: Size, callback: ImagePickCallback): PhotoRequestFragment {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? PhotoRequestFragment
            ?: PhotoRequestFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        fragment.size = size
        fragment.callback = callback
        return fragment
    }

    fun chooseLocal(size: Size, callback: ImagePickCallback) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        requestFragment(size, callback).startActivityForResult(intent, REQUEST_CODE_CHOOSE_LOCAL)
    }

    fun takePhoto(size: Size, callback: ImagePickCallback) {
        val fragment = requestFragment(size, callback)
        val dir = File(activity.cacheDir, "photo")
        dir.mkdirs()
        val file = File(dir, "photo_" + System.currentTimeMillis() + ".jpg")
        // The path is stored on the fragment before launch so the result handler knows which file
        // the camera was asked to write.
        fragment.photoPath = file.absolutePath
        val uri = FileProvider.getUriForFile(activity, fragment.getFileProviderAuthority(activity), file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
    }
}
