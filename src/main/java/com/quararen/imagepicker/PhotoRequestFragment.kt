/*
 * Routes the results of three requests (picking a gallery image, taking a photo, cropping) to
 * either compression or a crop screen, and hands the final file path to the caller's callback. The
 * caller sets size, photoPath and callback before a request starts. Size.Origin compresses the
 * picked or captured file directly. Any other size first launches a crop activity and then
 * compresses its output when that result comes back here. The crop result depends on outputPath,
 * which was stored when the crop was launched.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.quararen.logger.LogUtil

import java.io.File

internal class PhotoRequestFragment : Fragment() {
    /**
     * Selects the branch: Size.Origin skips cropping, and every other value sends the image
     * through the crop activity before compression.
     */
    var size = Size.Square
    /**
     * The camera's output file, which the take-photo branch reads; when cropping it is
     * force-unwrapped, so it must be set before that result arrives.
     */
    var photoPath: String? = null
    /**
     * Refreshed from ImageChooseHelper.outputPath before each crop launch and read again when the
     * crop result returns, so it has to keep its value across that round trip.
     */
    var outputPath: String? = null
    /**
     * When this is null, every finished result is dropped without any notice.
     */
    var callback: ImagePickCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true//在界面旋转时不重新创建了
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed request ends here, so the callback never hears of it.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
            if(requestCode == PicPickHelper.REQUEST_CODE_CHOOSE_LOCAL) {
                val uri = data?.data
                if (uri != null) {
                    if (size == Size.Origin) {
                        //选择图片
                        val file = ContentUriUtil.fromUri(
                            context!!,
                            uri,
                            ContentUriUtil.ContentType.image
                        )
                        // If the URI can't be turned into a file, nothing is compressed and the
                        // callback is not called.
                        if (file != null) {
                            ImageCompression(context!!)
                                .quality(ImageChooseHelper.quality)
                                .listener(object : ImagePickCallback{
                                    override fun onPicPickSuccess(path: String?) {
                                        callback?.onPicPickSuccess(path)
                                    }

                                })
                                .execute(file)
                        }
                    } else {
                        outputPath = ImageChooseHelper.outputPath
                        // As in the Origin branch, a URI that cannot be resolved to a file reports
                        // nothing.
                        var pickedPath = ContentUriUtil.fromUri(
                            context!!,
                            uri,
                            ContentUriUtil.ContentType.image
                        ) ?: return
                        // The crop app receives a FileProvider content URI rather than a raw file
                        // path.
                        val photoUri = FileProvider.getUriForFile(
                            context!!,
                            getFileProviderAuthority(context!!),
                            File(pickedPath));
                        // The crop request code brings the cropped result back to this same
                        // method, where its last branch compresses outputPath.
                        startActivityForResult(
                            ImageChooseHelper.getCropIntent(
                                activity!!,
                                photoUri,
                                size,
                                outputPath!!
                            ), PicPickHelper.REQUEST_CODE_CROP_PHOTO
                        );
                    }
                } else {
                    // Only logged; the callback is not told that the pick produced no URI.
                    LogUtil.d("REQUEST_CODE_CHOOSE_LOCAL data.getData() is null")
                }
            }
            else if(requestCode == PicPickHelper.REQUEST_CODE_TAKE_PHOTO){
                if (size == Size.Origin) {
                    ImageCompression(context!!)
                        .quality(ImageChooseHelper.quality)
                        .listener(object : ImagePickCallback {
                            override fun onPicPickSuccess(path: String?) {
                                callback?.onPicPickSuccess(path)
                            }
                        })
                        .execute(photoPath)
                } else {
                    // Throws if photoPath was never set.
                    var imageUri = FileProvider.getUriForFile(
                        context!!,
                        getFileProviderAuthority(context!!),
                        File(photoPath!!));
                    outputPath = ImageChooseHelper.outputPath
                    startActivityForResult(
                        ImageChooseHelper.getCropIntent(
                            activity!!,
                            imageUri,
                            size,
                            outputPath!!
                        ), PicPickHelper.REQUEST_CODE_CROP_PHOTO
                    )
                }

            }
            else if(requestCode == PicPickHelper.REQUEST_CODE_CROP_PHOTO){
                //处理剪切后的文件，传给callback,然后回调给UI
                ImageCompression(context!!)
                    .quality(ImageChooseHelper.quality)
                    .listener(object : ImagePickCallback{
                        // Only the compressed copy of the crop output reaches the caller, never
                        // the raw cropped file.
                        override fun onPicPickSuccess(path: String?) {
                            callback?.onPicPickSuccess(path)
                        }
                    })
                    .execute(outputPath)
            }
    }

    /**
     * The authority is the package name plus a fixed suffix, so for example "com.example.app"
     * gives "com.example.app.android7.fileProvider". It must match a declared FileProvider, or
     * getUriForFile throws.
     */
    fun getFileProviderAuthority(context: Context):String{
        Log.d("init-->",context.packageName)
        return context.packageName+".android7.fileProvider"
    }
}
