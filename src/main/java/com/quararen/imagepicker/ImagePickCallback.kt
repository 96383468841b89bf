/*
 * Receives the picked image path; ImageCompression also reports here, with the original path, when
 * compression fails.
 */
package com.quararen.imagepicker

interface ImagePickCallback {
    fun onPicPickSuccess(path: String?)
}
