/*
 * Offers two share targets and a cancel button. Each target calls share, which fills any share
 * field left empty from the room's host and string resources, then hands everything to UShare.
 * setShareInfo may be called at any time before a tap, because the values are read at click time.
 * Success shows a toast and closes; failure shows the error in a toast and keeps the dialog open.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.text.TextUtils;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.live.R;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.toast.ToastUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 分享直播间到微信 / QQ（经 UShare）。没有给分享地址时分享房间页。
 */
public class ThirdShareDialog extends Dialog {
    private final BaseActivity activity;
    private final LiveModel liveModel;
    /**
     * These are optional overrides set by setShareInfo; null or empty means the default is used.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    public ThirdShareDialog(BaseActivity activity, LiveModel liveModel) {
        super(activity);
        this.activity = activity;
        this.liveModel = liveModel;
        setContentView(R.layout.dialog_third_share);
        findViewById(R.id.tvShareWechat).setOnClickListener(v -> share(Platform.Wechat));
        findViewById(R.id.tvShareQQ).setOnClickListener(v -> share(Platform.QQ));
        findViewById(R.id.tvShareCancel).setOnClickListener(v -> dismiss());
    }

    public void setShareInfo(String url, String title, String content) {
        this.shareUrl = url;
        this.shareTitle = title;
        this.shareContent = content;
    }

    public void showShare() {
        show();
    }

    private void share(Platform platform) {
        // The host username is read on every share, so liveModel and its host must be non-null
        // even when a custom title is set.
        String host = liveModel.getHost().getUsername();
        // The default link is the API base plus web/room.html with the host uid. For example, host
        // uid 42 gives apiBase followed by web/room.html?uid=42.
        String url = TextUtils.isEmpty(shareUrl) ? EnvironmentConfig.getApiBase() + "web/room.html?uid=" + liveModel.getHost().getUid() : shareUrl;
        String title = TextUtils.isEmpty(shareTitle) ? activity.getString(R.string.room_share_title, host) : shareTitle;
        String content = TextUtils.isEmpty(shareContent) ? activity.getString(R.string.room_share_content) : shareContent;
        UShare.INSTANCE.share(activity, platform, url, title, content, new UShare.ShareListener() {
            @Override
            public void onShareSuccess(@NotNull Platform platform) {
                ToastUtil.show(activity, activity.getString(R.string.room_share_ok));
                dismiss();
            }

            @Override
            public void onShareFailed(@NotNull Platform platform, @NotNull Throwable t) {
                ToastUtil.show(activity, t.getMessage());
            }
        });
    }
}
