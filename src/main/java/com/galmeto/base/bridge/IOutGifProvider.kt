/*
 * ARouter service that builds the out-of-room gift dialog; its positive click carries a GrabsBean,
 * and type and authid match the fields of sendOutGift.
 */
package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

interface IOutGifProvider : IProvider {
    fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<GiftModel.GrabsBean, Any>
}
