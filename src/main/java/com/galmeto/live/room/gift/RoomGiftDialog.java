/*
 * Gift panel built by newInstance, whose arguments (room, receiver uid and name, member list) are
 * read back in init and on send. init fills the list from the outGiftList stream of GiftReposity
 * and rebuilds the rows on each emission. A row click stores that gift in selected and marks only
 * that row. Send passes room, gift, count 1, 0, receiver uid and members to the listener, and
 * closes only when the listener returns true. Balance can be set before or after the view exists,
 * and tearing down the view tells the listener the panel closed.
 */
package com.galmeto.live.room.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 直播间的礼物面板：礼物列表（点一个选中）、余额、送给谁。"赠送"交给 GiftModuleListener.sendGiftSelected，
 * 它接受了就关闭；"充值"发出 OPEN_RECHARGE。
 */
public class RoomGiftDialog extends BaseDialogFragment {
    /**
     * Argument keys: newInstance writes them, and init, the send click and members read them back.
     */
    private static final String KEY_ROOM = "roomId";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_MEMBERS = "members";

    private GiftModuleListener listener;
    private GiftModel giftModel;
    private GiftModel.GrabsBean selected;
    private TextView balanceText;
    /**
     * Kept so that a balance set before init is shown once balanceText exists.
     */
    private Integer balance;

    public static RoomGiftDialog newInstance(String roomId, String uid, String name, ArrayList<GiftMemberBean> members) {
        RoomGiftDialog dialog = new RoomGiftDialog();
        Bundle args = new Bundle();
        args.putString(KEY_ROOM, roomId);
        args.putString(KEY_UID, uid);
        args.putString(KEY_NAME, name);
        args.putSerializable(KEY_MEMBERS, members);
        dialog.setArguments(args);
        return dialog;
    }

    public void setGiftModuleListener(GiftModuleListener listener) {
        this.listener = listener;
    }

    /**
     * The value is stored even before the view is built. The text changes only when both the
     * TextView and a non-null balance exist, so passing null leaves the last shown balance on
     * screen.
     */
    public void setBalance(Integer balance) {
        this.balance = balance;
        if (balanceText != null && balance != null) {
            balanceText.setText(getString(R.string.room_gift_balance, balance));
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_room_gift;
    }

    @SuppressLint("CheckResult")
    @Override
    public void init() {
        View root = requireView();
        balanceText = root.findViewById(R.id.tvGiftBalance);
        // Replays any balance that was set before the view existed.
        setBalance(balance);
        ((TextView) root.findViewById(R.id.tvGiftTo)).setText(getString(R.string.room_gift_to, requireArguments().getString(KEY_NAME)));
        LinearLayout list = root.findViewById(R.id.llGiftList);
        // Each emission replaces giftModel and all rows. selected is not cleared, so a gift picked
        // before a refresh stays picked.
        ReposityManager.getInstance().getReposity(GiftReposity.class).outGiftList().subscribe(model -> {
            giftModel = model;
            list.removeAllViews();
            // With a null gift list the rows stay empty, while giftModel still holds the new
            // model.
            if (model.getGrabs() == null) {
                return;
            }
            for (GiftModel.GrabsBean gift : model.getGrabs()) {
                TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_room_gift, list, false);
                item.setText(getString(R.string.room_gift_item, gift.getName(), gift.getPrice()));
                item.setTag(gift.getId());
                item.setOnClickListener(v -> {
                    selected = gift;
                    // Every row is compared with the clicked view. Tapping the third of five rows
                    // marks it selected and clears the other four.
                    for (int i = 0; i < list.getChildCount(); i++) {
                        list.getChildAt(i).setSelected(list.getChildAt(i) == v);
                    }
                });
                list.addView(item);
            }
        }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
        root.findViewById(R.id.tvGiftSend).setOnClickListener(v -> {
            // Without a pick, the user gets a prompt and nothing is sent.
            if (selected == null) {
                ToastUtil.show(getContext(), getString(R.string.room_gift_choose));
                return;
            }
            // The count is fixed at 1. The dialog stays open when there is no listener or when it
            // returns false.
            if (listener != null && listener.sendGiftSelected(requireArguments().getString(KEY_ROOM), selected, 1, 0,
                    requireArguments().getString(KEY_UID), members())) {
                dismissAllowingStateLoss();
            }
        });
        root.findViewById(R.id.tvGiftRecharge).setOnClickListener(v -> {
            // Recharge goes out as an OPEN_RECHARGE MessageEvent on the default EventBus for a
            // subscriber to act on, and the panel closes regardless.
            EventBus.getDefault().post(new MessageEvent("OPEN_RECHARGE"));
            dismissAllowingStateLoss();
        });
    }

    /**
     * Null until the first gift list arrives.
     */
    public GiftModel getGiftModel() {
        return giftModel;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<GiftMemberBean> members() {
        // A missing members argument yields a new empty list, so the listener never gets null from
        // here.
        ArrayList<GiftMemberBean> members = (ArrayList<GiftMemberBean>) requireArguments().getSerializable(KEY_MEMBERS);
        return members == null ? new ArrayList<>() : members;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to full width after the base start. The null checks skip this when
        // there is no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // Fires on every view teardown, including after a successful send, so the listener hears
        // of every close.
        super.onDestroyView();
        if (listener != null) {
            listener.onCloseGiftView();
        }
    }
}
