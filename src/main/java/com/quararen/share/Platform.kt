package com.quararen.share

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 可授权登录的第三方平台；key 为服务器识别的平台名
 */
enum class Platform(val media: SHARE_MEDIA, val key: String) {
    Wechat(SHARE_MEDIA.WEIXIN, "weixin"),
    QQ(SHARE_MEDIA.QQ, "qq")
}
