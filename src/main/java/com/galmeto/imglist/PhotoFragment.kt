/*
 * Shows one image from an ImgWatchWrap in a zoomable PhotoView. The thumbnail loads when the view
 * data is set. One button swaps in the high-quality image on demand, and another saves the image
 * to the gallery. The wrap comes either from the fragment arguments, through newInstance and
 * initData, or from setImgWrap. The view setup reads it, so it has to be set by then.
 */
package com.galmeto.imglist

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.github.chrisbanes.photoview.PhotoView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.utils.BitMapUitls

class PhotoFragment : SimpleBaseFragment() {
    /**
     * Null until initData or setImgWrap sets it; initData replaces it only when the arguments hold
     * a wrap.
     */
    private var imgWrap : ImgWatchWrap? = null

    fun setImgWrap(imgWrap : ImgWatchWrap?){
        this.imgWrap = imgWrap
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the wrap and initData reads it back.
         */
        const val ARG_IMG = "string"
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            return PhotoFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(ARG_IMG, img)
                }
            }
        }
    }

    override fun initData(arguments: Bundle?) {
        arguments?.apply {
            getParcelable<ImgWatchWrap>(ARG_IMG)?.let {
                imgWrap = it
            }
        }
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<Button>(R.id.btSeeBigImg)?.apply {
            // Hidden when there is no high-quality address, for example when getHighQuality()
            // returns null or an empty string.
            visibility = if (imgWrap ==  null || TextUtils.isEmpty(imgWrap?.getHighQuality())) View.GONE else View.VISIBLE

            setOnClickListener {
                ImageLoader.with(this@PhotoFragment.context).load(imgWrap?.getHighQuality()).into(object : ImageLoadListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        requireView().findViewById<PhotoView>(R.id.picture_view).setImageBitmap(bitmap)
                    }

                    override fun onFailed(e: Throwable?) {
                        ToastUtil.show(this@PhotoFragment.context, "查看图失败")
                    }
                })
                // The button hides right after the load starts, so one view requests the
                // high-quality image at most once.
                it.visibility = View.GONE
            }
        }

        requireView().findViewById<Button>(R.id.btnSaveImg)?.apply {
            // Requires imgWrap to be set by now, since the !! throws on null.
            visibility = if (imgWrap!!.isNeedShowButton) View.VISIBLE else View.GONE
            setOnClickListener {
                // The elvis operator falls back to the thumbnail only when getHighQuality()
                // returns null.
                ImageLoader.with(this@PhotoFragment.context).load(imgWrap?.getHighQuality()?:imgWrap?.getThumbnail()).into(object : ImageLoadListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        BitMapUitls.savePhotoAsnc(bitmap)
                        ToastUtil.show(this@PhotoFragment.context, "已保存到相册")
                    }

                    override fun onFailed(e: Throwable?) {
                        ToastUtil.show(this@PhotoFragment.context, "保存失败")
                    }
                })
            }
        }
    }

    fun getImgWrap(): ImgWatchWrap? {
        return imgWrap
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun requestLayoutId(): Int = R.layout.item_photo_list

    override fun setViewData(savedInstanceState: Bundle?) {
        // The thumbnail is shown first; only the btSeeBigImg button replaces it with the
        // high-quality image.
        ImageLoader.with(context).load(imgWrap?.getThumbnail()).into(object : ImageLoadListener {
            override fun onSuccess(bitmap: Bitmap?) {
                requireView().findViewById<PhotoView>(R.id.picture_view).setImageBitmap(bitmap)
            }

            override fun onFailed(e: Throwable?) {
                ToastUtil.show(context, "查看图失败")
            }
        })
    }


}
