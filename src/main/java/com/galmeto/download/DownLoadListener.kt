/*
 * Callback that receives either an error message or the list of downloaded files.
 */
package com.galmeto.download

import java.io.File

interface DownLoadListener {
    fun onError(message: String?)

    fun onComplete(downloadedFiles: ArrayList<File>)
}
