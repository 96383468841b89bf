/*
 * Shows a fixed permission notice whose single button dismisses it; no permission is requested
 * here.
 */
package com.galmeto.live.room.dialog;

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.live.R;

/**
 * 连麦前没有录音权限时的提示
 */
public class RecordPermissionDialog extends BaseDialogFragment {

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_record_permission;
    }

    @Override
    public void init() {
        getView().findViewById(R.id.tvRecordPermissionOk).setOnClickListener(v -> dismiss());
    }
}
