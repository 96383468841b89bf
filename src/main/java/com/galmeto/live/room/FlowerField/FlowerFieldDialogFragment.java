/*
 * Dialog that shows the host's name and, on the draw button, builds a draw page URL from the host
 * uid and orderNum, hands it to the listener and closes itself. setLiveModel must run before init,
 * since init reads the host from it. orderNum stays 0 unless it is set.
 */
package com.galmeto.live.room.FlowerField;

import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.live.R;

/**
 * 花田：给主播种花、每日抽奖的入口。"去抽奖"把抽奖页地址（带主播和房间序号）交给 listener。
 */
public class FlowerFieldDialogFragment extends BaseDialogFragment {

    public interface Listener {
        void onOpenDraw(String url);
    }

    private LiveModel liveModel;
    private int orderNum;
    private Listener listener;

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_flower_field;
    }

    @Override
    public void init() {
        ((TextView) requireView().findViewById(R.id.tvFlowerHost)).setText(getString(R.string.room_flower_host, liveModel.getHost().getUsername()));
        requireView().findViewById(R.id.tvFlowerDraw).setOnClickListener(v -> {
            if (listener != null) {
                // Example: host uid 123 and orderNum 5 give the draw base address followed by
                // ?uid=123&order_num=5.
                listener.onOpenDraw(WebUrlConfig.INSTANCE.getFLOWER_DRAW() + "?uid=" + liveModel.getHost().getUid() + "&order_num=" + orderNum);
            }
            // Closes even when no listener is set, so a click never leaves the dialog open.
            dismissAllowingStateLoss();
        });
    }
}
