/*
 * Lets a FragmentActivity pick a video, either by recording one with the camera or by choosing one
 * from the gallery, and then turns the returned content URI into video metadata for a callback.
 * showPicker stores the callback and shows a bottom dialog. Its first two rows start the camera
 * flow or the gallery flow once the needed runtime permissions are granted, and each flow launches
 * an activity with one of the companion request codes. The host must forward its onActivityResult
 * here. That method resolves the URI to a file path on an IO thread, builds MediaParams with
 * extractVideoParams and delivers them on the main thread. The activity is held weakly, so most
 * steps quietly do nothing once it has been collected.
 */
package com.quararen.imagepicker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity

import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppUtil
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.RequestCodeCreator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class VideoPickHelper(activity: FragmentActivity) {

    /**
     * Holds the activity weakly so the helper does not keep it alive, and every use reads it again
     * and may get null.
     */
    private var activityRef: WeakReference<FragmentActivity>
    private var permissionHelper: PermissionHelper
    /**
     * Set by showPicker and read by onActivityResult, so results that arrive before any showPicker
     * call reach no one.
     */
    private var callback: MediaCallback<MediaParams>? = null


    companion object {
        /**
         * Both codes are generated once, when the companion is initialised, so all instances share
         * them.
         */
        val pickRequestCode = RequestCodeCreator.generate()
        val cameraRequestCode = RequestCodeCreator.generate()
    }

    init {
        activityRef = WeakReference(activity)
        permissionHelper = PermissionHelper(activity)
    }


    /**
     * Requests storage write and camera access together, and starts the camera intent only from
     * onGranted, so a denial leaves nothing launched.
     */
    private fun pickFromCamera() {
        activityRef.get()?.let { activity: FragmentActivity ->
            val storageTips =
                getPermissionTip(activity, R.string.permissions_denied_tips_storage)
            val cameraTips = getPermissionTip(activity, R.string.permissions_denied_tips_camera)
            // Each key is a permission and its value is the denial tip shown for it.
            permissionHelper.request(mapOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE to storageTips,
                Manifest.permission.CAMERA to cameraTips
            ), object : PermissionCallback() {
                override fun onGranted() {
                    val intent = ImageChooseHelper.getCameraIntent(activity)
                    activity.startActivityForResult(intent, cameraRequestCode)
                }
            })
        }
    }

    private fun pickFromGallery() {
        activityRef.get()?.let {
            val storageTip = getPermissionTip(it, R.string.permissions_denied_tips_storage)
            permissionHelper.request(mapOf(
                Manifest.permission.READ_EXTERNAL_STORAGE to storageTip
            ), object : PermissionCallback() {
                override fun onGranted() {
                    // Devices where isSpecialOs is true always get ACTION_PICK on the video media
                    // store, whatever the SDK level.
                    if (OsInfoUtil.isSpecialOs()) {
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.setDataAndType(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            ContentUriUtil.getVideoMimeType()
                        )
                        activityRef.get()
                            ?.startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "选择要上传的视频"
                                ),
                                pickRequestCode
                            )
                    } else {
                        var intent: Intent
                        // Below KitKat, ACTION_GET_CONTENT filtered by MIME type is used; from
                        // KitKat on, ACTION_PICK on the external video store is used, as in the
                        // branch above.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = Intent()
                            intent.action = Intent.ACTION_GET_CONTENT
                            intent.type = ContentUriUtil.getVideoMimeType()
                        } else {
                            intent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            )
                            intent.setDataAndType(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                ContentUriUtil.getVideoMimeType()
                            )
                        }

                        activityRef.get()
                            ?.startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "选择要上传的视频"
                                ),
                                pickRequestCode
                            )
                    }
                }
            })
        }
    }


    /**
     * Each call replaces the stored callback, so only the latest caller receives the next result.
     */
    fun showPicker(callback: MediaCallback<MediaParams>) {
        this.callback = callback
        val dialog = activityRef.get()?.let {
            Dialog(
                it,
                R.style.BottomViewWhiteMask
            )
        }
        val topView = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_choose_pic, null)

        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setContentView(topView)
        dialog?.show()
        val onclickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog?.dismiss()
                // view3 shares this listener but matches no branch, so tapping it only dismisses
                // the dialog.
                when(view.id){
                    R.id.view1->{pickFromCamera()}
                    R.id.view2->{pickFromGallery()}

                }
            }

        }
        topView.findViewById<TextView>(R.id.view1).setOnClickListener(onclickListener)
        topView.findViewById<TextView>(R.id.view2).setOnClickListener(onclickListener)
        topView.findViewById<TextView>(R.id.view3).setOnClickListener(onclickListener)

         // Stretches the dialog window to full width with wrapped height and anchors it to the
         // bottom of the screen.
         dialog?.window.apply {
             val lp = this?.getAttributes();
             lp?.width = ViewGroup.LayoutParams.MATCH_PARENT;
             lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT;
             lp?.gravity = Gravity.BOTTOM
             this?.setAttributes(lp);
         }

    }

    /**
     * Uses the string resource as a format whose single argument is the app name.
     */
    private fun getPermissionTip(context: Context, @StringRes resId: Int): String {
        return context.getString(resId, AppUtil.getAppName(context))
    }

    /**
     * 获取视频资源参数
     */
    @WorkerThread
    @Throws(IOException::class)
    fun extractVideoParams(videoPath: String?): MediaParams? {
        // A null or empty path returns null before any retriever is created.
        if (TextUtils.isEmpty(videoPath)) {
            return null
        }
        var path: String? = videoPath
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            val videoFile = File(videoPath!!)
            mediaMetadataRetriever.setDataSource(videoPath)
            // The time is in microseconds, so this takes a frame from the very start of the video.
            // The frame is saved as a JPEG in the cache directory under the current time in
            // milliseconds.
            val bitmap = mediaMetadataRetriever.getFrameAtTime(3L)
            val thumb: String = FileConstants.CACHE_DIR + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveBitmap(bitmap, thumb)
            // Duration metadata is in milliseconds. Any exception in this block, including a
            // duration that cannot be parsed, is caught below and turns into null.
            val duration =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    .toLong()
            val size = FileUtil.getFileSize(videoFile)
            val mime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)

            // Example: a file named "clip" with MIME "video/mp4" gives the format "mp4", so it is
            // copied over to CACHE_DIR + "clip.mp4" and the returned path points to that copy.
            if (!videoFile.name.contains(".")) { //文件名中不包含格式后缀，则通过mime类型解析真正格式，并重命名文件(copy)
                val format = mime.substring(mime.indexOf("/") + 1)
                val cacheFile = FileConstants.CACHE_DIR + videoFile.name + "." + format
                path = cacheFile
                val targetFile = FileUtil.createFile(cacheFile)
                if (targetFile != null) {
                    videoFile.copyTo(targetFile,true)
                }
            }

            // path is still the original videoPath unless the renamed copy step above replaced it.
            return MediaParams(path, thumb, size, duration, mime)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on success, on the null return and on exceptions alike, so the retriever is
            // always released.
            mediaMetadataRetriever.release()
        }
    }

    /**
     * 处理视频选择的结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or empty results (no data URI, as after a camera capture) never reach the
        // callback.
        if (resultCode != Activity.RESULT_OK || data == null || data.data == null) {
            return
        }
        // The mapping runs on the IO scheduler because extractVideoParams does file and decoder
        // work. Any error ends in the second subscribe lambda, which only prints it, so the
        // callback never hears of a failure.
        activityRef.get()?.let { activity ->
            Observable.just(data.data)
                .map {
                    val videoPath =
                        ContentUriUtil.getPath(
                            activity,
                            it,
                            ContentUriUtil.ContentType.video
                        )
                    val mediaParams = extractVideoParams(videoPath)
                    // Turns a null result into an error, because an RxJava 2 map may not emit
                    // null.
                    mediaParams ?: throw Exception("获取视频资源失败")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread because of observeOn, so the callback can touch
                    // views directly.
                    callback?.onSuccess(it)
                }, {
                    it.printStackTrace()
                })
        }
    }


}
