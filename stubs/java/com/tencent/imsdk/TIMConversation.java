// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMConversation, not served): one chat (C2C with a user,
// Group with a group id) keeping its messages in memory. Sends always succeed; a message sent to a group
// also goes to the message listeners (TIMManager.addMessageListener), as the group's other members would
// see it. Draft and read marks are reached through ext.message.TIMConversationExt.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Gives the group id itself, where the IM SDK returns the group's name from its profile.
     */
    public String getGroupName() {
        return type == TIMConversationType.Group ? peer : "";
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        add(msg, TIMManager.getInstance().getLoginUser(), true);
        MainThread.run(() -> {
            if (callback != null) {
                callback.onSuccess(msg);
            }
            if (type == TIMConversationType.Group) {
                TIMManager.getInstance().deliver(msg);
            }
        });
    }

    /**
     * Reads only the messages held in memory; the IM SDK's getMessage also fetches history from
     * the server.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
                TIMMessage m = messages.get(i);
                if (lastMsg == null || m.seq < lastMsg.seq) {
                    page.add(m);
                }
            }
        }
        MainThread.run(() -> callback.onSuccess(page));
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, lastMsg, callback);
    }

    public void setReadMessage(TIMMessage msg, final TIMCallBack callback) {
        synchronized (this) {
            for (TIMMessage m : messages) {
                if (msg == null || m.seq <= msg.seq) {
                    m.read = true;
                }
            }
        }
        if (callback != null) {
            MainThread.run(callback::onSuccess);
        }
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isRead()) {
                n++;
            }
        }
        return n;
    }

    public synchronized void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public synchronized TIMMessageDraft getDraft() {
        return draft;
    }

    synchronized void add(TIMMessage msg, String sender, boolean self) {
        messages.remove(msg);
        msg.stamp(this, sender, self);
        messages.add(msg);
    }

    synchronized boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }
}
