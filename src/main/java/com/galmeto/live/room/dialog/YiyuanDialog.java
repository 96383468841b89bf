/*
 * Dialog for the one-yuan pack. The go button builds a WebTransportModel for the purchase page,
 * flagged as a recharge, reports the recharge type to RechargeService, opens the page in
 * WebActivity and closes. Close only dismisses.
 */
package com.galmeto.live.room.dialog;

import androidx.fragment.app.FragmentManager;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.live.R;

import web.WebActivity;

/**
 * 一元比心：一块钱的首购礼包，点"去看看"打开购买页（充值来源为一元比心）
 */
public class YiyuanDialog extends BaseDialogFragment {

    public void showDialog(FragmentManager manager) {
        show(manager);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_yiyuan;
    }

    @Override
    public void init() {
        requireView().findViewById(R.id.tvYiyuanGo).setOnClickListener(v -> {
            WebTransportModel model = new WebTransportModel();
            model.url = WebUrlConfig.INSTANCE.getYIYUAN_PAY();
            model.title = getString(R.string.room_yiyuan_title);
            model.isRecharge = true;
            model.rechargeType = RechargeType.Yiyuan;
            // The type reaches RechargeService as its getType value, taken from the same
            // RechargeType stored on the model, before the page opens.
            RechargeService.Companion.recharge(model.rechargeType.getType());
            WebActivity.start(requireActivity(), model);
            // Allowing state loss lets the dialog close even if the click lands after the activity
            // has saved its state, for example while WebActivity is starting.
            dismissAllowingStateLoss();
        });
        requireView().findViewById(R.id.tvYiyuanClose).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
