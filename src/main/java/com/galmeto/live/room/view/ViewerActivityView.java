/*
 * Extends ManagerActivityView with a queue button. It looks up tvQueue among its views, makes it
 * visible, wires it to the viewer callback, and starts it at a count of 0 with an empty seat. The
 * callback is stored twice: in the parent for the shared panel actions and here for queue taps.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.live.R;

/**
 * The guest seat of the activity room: the manager seat's panel (play another guest's stream, own push,
 * mic toggle, disconnect) plus the queue button, which shows the queue size and opens the queue.
 */
public class ViewerActivityView extends ManagerActivityView {

    public interface Callback extends ManagerActivityView.Callback {
        void onQueueTapped();
    }

    private TextView queueButton;
    private Callback viewerCallback;

    public ViewerActivityView(Context context) {
        super(context);
        // Both constructors end in initQueue, so either creation path gets the same queue setup.
        initQueue();
    }

    public ViewerActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initQueue();
    }

    private void initQueue() {
        queueButton = findViewById(R.id.tvQueue);
        queueButton.setVisibility(VISIBLE);
        queueButton.setOnClickListener(v -> {
            if (viewerCallback != null) {
                viewerCallback.onQueueTapped();
            }
        });
        setQueueCount(0);
        // Starts in connect state 0, which also sets the guest label.
        setConnectState(0, null);
    }

    public void setCallback(Callback callback) {
        // Also passed to the parent, so one object serves both interfaces.
        super.setCallback(callback);
        this.viewerCallback = callback;
    }

    /** The queue size on the queue button. */
    public void setQueueCount(int count) {
        // Three queued users show 麦序(3).
        queueButton.setText("麦序(" + count + ")");
    }

    @Override
    public void setConnectState(int connectState, ActivityPlayUrlBean playUrlBean) {
        super.setConnectState(connectState, playUrlBean);
        if (connectState == 0) {
            // Only state 0 relabels the seat as 嘉宾. Other states keep whatever the parent set.
            nameText.setText("嘉宾");
        }
    }

    /** The guest's stream leaves the seat (the seat is taken over or emptied). */
    public void clearVideoStream() {
        stopPlayer();
    }

    /** Another user takes the seat: the stream of the one shown so far stops. */
    public void notifyUserChange(String uid) {
        // Stops only when a uid is shown, it differs from the new one, and connectState is 1. For
        // the same user, or with no current uid, nothing stops.
        if (!TextUtils.isEmpty(currentUid) && !currentUid.equals(uid) && connectState == 1) {
            stopPlayer();
        }
    }
}
