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

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return seq == 0 ? "" : "msg-" + seq;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile != null ? senderProfile : new TIMUserProfile(sender);
    }

    public void setSenderProfile(TIMUserProfile profile) {
        this.senderProfile = profile;
    }

    public boolean isRead() {
        return self || read;
    }

    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }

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
