package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/**
 * 直播间外送礼（路由 /giftview/outRoomGiftDialog）
 */
interface IOutGifProvider : IProvider {
    /**
     * @param uid 收礼人
     * @param type 来源，"2" 动态，"5" 短视频
     * @param authid 作品 id
     */
    fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<GiftModel.GrabsBean, Any>
}
