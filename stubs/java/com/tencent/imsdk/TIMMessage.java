// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMMessage, not served): a message of one or more elements.
// Its conversation, sender, id and time are set when it is sent or received (TIMConversation.sendMessage,
// TIMManager.receiveMessage).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long lastSeq;

    private final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    boolean self;
    boolean read;
    long seq;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMUserProfile senderProfile;

    /** 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** The conversation it was sent or received in; null before that. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return seq == 0 ? "" : "msg-" + seq;
    }

    /** The profile set by the deliverer, else one with only the sender's identifier. */
    public TIMUserProfile getSenderProfile() {
        return senderProfile != null ? senderProfile : new TIMUserProfile(sender);
    }

    public void setSenderProfile(TIMUserProfile profile) {
        this.senderProfile = profile;
    }

    /** Own messages are read; others' once their conversation marks them read. */
    public boolean isRead() {
        return self || read;
    }

    /** Removes it from its conversation's history; false when it is in none. */
    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }

    /** Stamps it as the newest message of conv. */
    void stamp(TIMConversation conv, String sender, boolean self) {
        synchronized (TIMMessage.class) {
            seq = ++lastSeq;
        }
        this.conversation = conv;
        this.sender = sender == null ? "" : sender;
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
