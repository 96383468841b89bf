/*
 * ItemTouchHelper callback over the data list of ApplyMicListAdapter. onMove swaps rows in that
 * list as the drag passes them and sets moved. clearView runs when the drag ends: it refreshes the
 * adapter and, if anything moved, sends the whole uid order to RoomReposity.sortTalk. Long-press
 * dragging is off, so a drag starts only through the helper's startDrag, and swiping is never
 * enabled.
 */
package com.galmeto.live.room.view;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.bean.TalkListBean;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.room.adapter.ApplyMicListAdapter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the mic queue (manager only, while the adapter allows dragging). Rows move as they are
 * dragged; when a drag that moved a row ends, the new order is sent for the room.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final String roomId;
    private final ApplyMicListAdapter adapter;
    /**
     * Set by any accepted move and reset when clearView sends the order, so a drag that moves no
     * row sends nothing.
     */
    private boolean moved;

    public SimpleItemTouchHelperCallback(String roomId, ApplyMicListAdapter adapter) {
        this.roomId = roomId;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down are allowed only while the adapter reports drag enabled. Swipe flags are
        // always 0.
        return makeMovementFlags(adapter.isDragEnabled() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        List<TalkListBean> data = adapter.getData();
        // A position of -1 (for example a row not bound) or one past the list refuses the move.
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return false;
        }
        // Each callback swaps the two positions. Dragging A step by step from 0 to 2 in A B C
        // swaps 0 and 1, then 1 and 2, leaving B C A.
        Collections.swap(data, from, to);
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @SuppressLint("CheckResult")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A full refresh after every drag end, moved or not, rebinds rows to their final
        // positions.
        adapter.notifyDataSetChanged();
        if (!moved) {
            return;
        }
        moved = false;
        // The order is sent as uids joined by commas in list order: users 7, 3, 9 give "7,3,9".
        StringBuilder uids = new StringBuilder();
        for (TalkListBean bean : adapter.getData()) {
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(bean.getUid());
        }
        // Success is ignored. A failure only toasts its message, and the local order stays as
        // dragged.
        ReposityManager.getInstance().getReposity(RoomReposity.class).sortTalk(roomId, uids.toString())
                .subscribe(s -> {
                }, throwable -> ToastUtil.show(AppCache.getContext(), throwable.getMessage()));
    }
}
