/*
 * Wraps UMShareAPI authorization and web-link sharing behind the Platform enum. Each operation's
 * SDK callbacks become one success and one failure callback. Cancellation and a missing code are
 * reported as failures carrying an IllegalStateException, so listeners handle two outcomes only.
 * onActivityResult passes an activity result on to the SDK through the context cached by
 * AppCache.setContext, so it depends on that call having run.
 */
package com.quararen.share

import android.app.Activity
import android.content.Intent
import com.quararen.ut.AppCache
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.bean.SHARE_MEDIA

object UShare {

    interface AuthListener {
        fun onAuthSuccess(platform: Platform, code: String)

        fun onAuthFailed(platform: Platform, t: Throwable)
    }

    fun auth(activity: Activity, platform: Platform, listener: AuthListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform.media, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA) {
            }

            override fun onComplete(media: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // Success needs a non-empty value under the code key; an absent or empty value is
                // reported as a failed authorization.
                val code = data["code"]
                if (code.isNullOrEmpty()) {
                    listener.onAuthFailed(platform, IllegalStateException("授权失败"))
                } else {
                    // The isNullOrEmpty contract smart-casts code to a non-null String in this
                    // branch.
                    listener.onAuthSuccess(platform, code)
                }
            }

            override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) {
                listener.onAuthFailed(platform, t)
            }

            override fun onCancel(media: SHARE_MEDIA, action: Int) {
                listener.onAuthFailed(platform, IllegalStateException("已取消授权"))
            }
        })
    }

    interface ShareListener {
        fun onShareSuccess(platform: Platform)

        fun onShareFailed(platform: Platform, t: Throwable)
    }

    fun share(activity: Activity, platform: Platform, url: String, title: String, content: String, listener: ShareListener) {
        // The link is shared as a web card, with content used as its description.
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        ShareAction(activity).setPlatform(platform.media).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA) {
            }

            // Any result is treated as success, and onStart is ignored in both operations.
            override fun onResult(media: SHARE_MEDIA) {
                listener.onShareSuccess(platform)
            }

            override fun onError(media: SHARE_MEDIA, t: Throwable) {
                listener.onShareFailed(platform, t)
            }

            override fun onCancel(media: SHARE_MEDIA) {
                listener.onShareFailed(platform, IllegalStateException("已取消分享"))
            }
        }).share()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(AppCache.getContext()).onActivityResult(requestCode, resultCode, data)
    }
}
