// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMGroupManager, not served): joining and quitting groups
// of the in-process IM (TIMManager). Joined groups receive group messages.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callback) {
        if (groupId == null || groupId.isEmpty()) {
            if (callback != null) {
                MainThread.run(() -> callback.onError(10015, "invalid group id"));
            }
            return;
        }
        // Joins at once; the IM SDK asks the server, where a group may need approval or refuse the
        // request.
        TIMManager.getInstance().joinedGroups.add(groupId);
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(callback::onSuccess);
        }
    }

    public void quitGroup(String groupId, final TIMCallBack callback) {
        final boolean wasMember = TIMManager.getInstance().joinedGroups.remove(groupId);
        if (callback == null) {
            return;
        }
        MainThread.run(() -> {
            if (wasMember) {
                callback.onSuccess();
            } else {
                callback.onError(10007, "not a member of " + groupId);
            }
        });
    }
}
