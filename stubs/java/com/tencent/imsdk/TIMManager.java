// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMManager, not served): an in-process IM. It keeps the
// login user, one TIMConversation per (type, peer) and the message listeners. Nothing goes over a network:
// messages from other users come in through receiveMessage (the stand-in's entry for tests and fakes).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    final Set<String> joinedGroups = Collections.synchronizedSet(new HashSet<String>());
    private volatile String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Accepts any userSig without checking it; the IM SDK has the server verify the signature and
     * fails the login when it does not match.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            MainThread.run(() -> callback.onError(6017, "invalid identifier"));
            return;
        }
        loginUser = identifier;
        MainThread.run(callback::onSuccess);
    }

    public void logout(final TIMCallBack callback) {
        loginUser = "";
        // Joined groups are forgotten at logout, whereas in the IM SDK group membership is kept on
        // the server and outlasts a logout.
        joinedGroups.clear();
        if (callback != null) {
            MainThread.run(callback::onSuccess);
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public boolean receiveMessage(TIMConversationType type, String peer, String sender, final TIMMessage msg) {
        if (type == TIMConversationType.Group && !joinedGroups.contains(peer)) {
            return false;
        }
        boolean self = sender != null && !sender.isEmpty() && sender.equals(loginUser);
        getConversation(type, peer).add(msg, sender, self);
        MainThread.run(() -> deliver(msg));
        return true;
    }

    void deliver(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
