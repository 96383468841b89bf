/*
 * Two-button confirm dialog whose layout comes from getViewLayoutId. Cancel only dismisses.
 * Confirm dismisses first and then, if defaultListener is set, reports a positive click with an
 * empty string.
 */
package com.galmeto.live.room.dialog;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.live.R;

/**
 * 申请与主播连麦的确认框，确认交给 defaultListener 的 onDialogPositiveClick
 */
public class ToLinkMacDialog extends BaseDialogFragment {

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_to_link_mic;
    }

    @Override
    public void init() {
        getView().findViewById(R.id.tvToLinkMicCancel).setOnClickListener(v -> dismiss());
        getView().findViewById(R.id.tvToLinkMicConfirm).setOnClickListener(v -> {
            dismiss();
            if (defaultListener != null) {
                defaultListener.onDialogPositiveClick(this, "");
            }
        });
    }
}
