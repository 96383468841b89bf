package com.quararen.imagepicker

/**
 * Gets the path of the picked, compressed picture.
 */
interface ImagePickCallback {
    fun onPicPickSuccess(path: String?)
}
