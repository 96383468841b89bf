/*
 * A router-registered implementation of IOutGifProvider. Each call returns a new OutRoomGiftDialog
 * carrying the given uid, type and authid.
 */
package com.galmeto.lib_giftview

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

@Route(path = "/giftview/outRoomGiftDialog")
class OutRoomGiftProvider : IOutGifProvider {

    override fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<GiftModel.GrabsBean, Any> {
        return OutRoomGiftDialog.newInstance(uid, type, authid)
    }
}
