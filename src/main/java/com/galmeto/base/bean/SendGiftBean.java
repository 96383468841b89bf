/*
 * Snapshot of one gift send, set entirely through the constructor with no setters, so each change
 * means a new object. It carries the whole gift list as well as the chosen gift.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * 一次送礼：房间、礼物列表与所选礼物、连击数与数量、收礼人，是否送给主播
 */
public class SendGiftBean implements Serializable {
    private String currentRoomId;
    private GiftModel dataBean;
    private GiftModel.GrabsBean grabsBean;
    /**
     * giftNub and giftCount are separate ints passed in that order, so swapping the arguments at a
     * call site still compiles without warning.
     */
    private int giftNub;
    private int giftCount;
    private String receiveName;
    private String receiveId;
    /**
     * sendToLiver travels alongside receiveId and receiveName; this class keeps all three without
     * checking them against each other.
     */
    private boolean sendToLiver;

    public SendGiftBean(String currentRoomId, GiftModel dataBean, GiftModel.GrabsBean grabsBean, int giftNub, int giftCount,
                        String receiveName, String receiveId, boolean sendToLiver) {
        this.currentRoomId = currentRoomId;
        this.dataBean = dataBean;
        this.grabsBean = grabsBean;
        this.giftNub = giftNub;
        this.giftCount = giftCount;
        this.receiveName = receiveName;
        this.receiveId = receiveId;
        this.sendToLiver = sendToLiver;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public GiftModel getDataBean() {
        return dataBean;
    }

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public int getGiftNub() {
        return giftNub;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public boolean isSendToLiver() {
        return sendToLiver;
    }
}
