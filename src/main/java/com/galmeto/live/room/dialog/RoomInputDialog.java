/*
 * Hosts a ChatInputView and passes its sent text to defaultListener as a positive click, then
 * closes. The muted flag is fixed when newInstance builds the arguments, so a change in mute state
 * needs a new dialog instance. Operate actions and voice recordings are received and ignored.
 */
package com.galmeto.live.room.dialog;

import android.os.Bundle;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.chatinput.ChatInputView;
import com.galmeto.chatinput.bean.OperateAction;
import com.galmeto.live.R;

import org.jetbrains.annotations.NotNull;

/**
 * 直播间的聊天输入框（ChatInputView）：发出的文字交给 onDialogPositiveClick 并关闭；被禁言时提示且不发
 */
public class RoomInputDialog extends BaseDialogFragment {
    private static final String KEY_MUTED = "muted";

    public static RoomInputDialog newInstance(boolean muted) {
        RoomInputDialog dialog = new RoomInputDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_MUTED, muted);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_room_input;
    }

    @Override
    public void init() {
        ChatInputView inputView = requireView().findViewById(R.id.roomChatInput);
        inputView.setInputListener(new ChatInputView.InputListener() {
            @Override
            public void onSendText(@NotNull String text) {
                // When muted, a toast appears and the dialog stays open, so the typed text is
                // never delivered.
                if (requireArguments().getBoolean(KEY_MUTED)) {
                    com.quararen.toast.ToastUtil.show(getContext(), getString(R.string.room_muted));
                    return;
                }
                if (defaultListener != null) {
                    defaultListener.onDialogPositiveClick(RoomInputDialog.this, text);
                }
                // The dialog closes even without a listener, in which case the text goes nowhere.
                dismissAllowingStateLoss();
            }

            @Override
            public void onOperateAction(@NotNull OperateAction action) {
            }

            @Override
            public void onVoiceRecorded(@NotNull String path, long duration) {
            }
        });
    }
}
