/*
 * Maps each supported share platform to its SDK media constant and a string key.
 */
package com.quararen.share

import com.umeng.socialize.bean.SHARE_MEDIA

enum class Platform(val media: SHARE_MEDIA, val key: String) {
    Wechat(SHARE_MEDIA.WEIXIN, "weixin"),
    QQ(SHARE_MEDIA.QQ, "qq")
}
