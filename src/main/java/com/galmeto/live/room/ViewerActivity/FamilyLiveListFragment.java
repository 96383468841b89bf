/*
 * Shows a family header and one tappable row per live room from the list passed to newInstance or
 * updateData. The room whose host uid matches the current room is left out. Data can arrive before
 * the view exists: setData only stores fields, and bind runs from both onCreateView and updateData
 * but returns early while root is null. Taps go to the IFamilyEntenRoom listener set by
 * setEnterRoomListener, if any. showList, hideList and onRoomSwitched only toggle the root view's
 * visibility.
 */
package com.galmeto.live.room.ViewerActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.ArrayList;

/**
 * 同家族正在直播的房间：家族名和等级，除当前房间外的房间；点一个进那个房间
 */
public class FamilyLiveListFragment extends Fragment {

    public interface IFamilyEntenRoom {
        void enterRoom(LiveModel model);
    }

    /**
     * This is never null after setData, which replaces a null list with an empty one, so bind
     * iterates without a check.
     */
    private ArrayList<LiveModel> rooms = new ArrayList<>();
    private String familyName;
    private LiveModel current;
    private String level;
    private IFamilyEntenRoom listener;
    private View root;

    /**
     * Data is stored on the instance before any view exists; bind picks it up once onCreateView
     * inflates the layout.
     */
    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> rooms, String familyName, LiveModel current, String level) {
        FamilyLiveListFragment fragment = new FamilyLiveListFragment();
        fragment.setData(rooms, familyName, current, level);
        return fragment;
    }

    private void setData(ArrayList<LiveModel> rooms, String familyName, LiveModel current, String level) {
        this.rooms = rooms == null ? new ArrayList<>() : rooms;
        this.familyName = familyName;
        this.current = current;
        this.level = level;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_family_live_list, container, false);
        bind();
        return root;
    }

    public void setEnterRoomListener(IFamilyEntenRoom listener) {
        this.listener = listener;
    }

    /**
     * Replaces all four values and rebuilds the rows at once if the view exists. Otherwise the new
     * data waits for onCreateView.
     */
    public void updateData(ArrayList<LiveModel> rooms, String familyName, LiveModel current, String level) {
        setData(rooms, familyName, current, level);
        bind();
    }

    public void showList() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    public void hideList() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    /** 切到家族里的另一个房间后：列表先收起，等新房间的列表来了再打开 */
    public void onRoomSwitched() {
        hideList();
    }

    private void bind() {
        if (root == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.tvFamilyName)).setText(getString(R.string.room_family_name, familyName, level));
        LinearLayout list = root.findViewById(R.id.llFamilyRooms);
        // Rows are rebuilt from scratch on every bind, so repeated updateData calls do not stack
        // duplicates.
        list.removeAllViews();
        for (LiveModel room : rooms) {
            // The current room is skipped by host uid. If either side has no host, the room is
            // kept. Example: with current host uid "a" and list hosts "a" and "b", one row is
            // built, for "b".
            if (current != null && current.getHost() != null && room.getHost() != null
                    && room.getHost().getUid().equals(current.getHost().getUid())) {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_family_room, list, false);
            // A room without a host is labelled with its av room id instead of a user name.
            item.setText(room.getHost() == null ? room.getAvRoomId() : room.getHost().getUsername());
            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.enterRoom(room);
                }
            });
            list.addView(item);
        }
    }
}
