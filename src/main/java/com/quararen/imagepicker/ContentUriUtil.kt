/*
 * Resolves a Uri to a filesystem path. File-scheme and scheme-less Uris return their path
 * directly. Other Uris are queried through the content resolver for the media data column of the
 * first row. The result is null when the query returns no cursor or no rows, or lacks that column.
 */
package com.quararen.imagepicker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ContentUriUtil {

    enum class ContentType {
        image
    }

    fun fromUri(context: Context, uri: Uri, type: ContentType): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) {
            return uri.path
        }
        val column = when (type) {
            ContentType.image -> MediaStore.Images.Media.DATA
        }
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index >= 0) return cursor.getString(index)
            }
        }
        return null
    }
}
