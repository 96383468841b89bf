/*
 * Declares the callbacks a gift panel makes to its host: a red-packet click, closing the panel,
 * showing the repeat-send prompt, and sending a selected gift with its count, prop, anchor and
 * chosen members, which returns a boolean.
 */
package com.galmeto.base;

import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GiftModel;

import java.util.ArrayList;

public interface GiftModuleListener {

  void onClickRedpacket();

  void onCloseGiftView();

  void onShowDoubleClick(GiftModel.GrabsBean grabsBean, int giftCount, String authorId, String giftUrl, int giftProp, ArrayList<GiftMemberBean> selectList);

  boolean sendGiftSelected(String companyId, GiftModel.GrabsBean giftInfo, int giftCount, int giftProp, String anchorId, ArrayList<GiftMemberBean> members);
}
