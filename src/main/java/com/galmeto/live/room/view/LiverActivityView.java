/*
 * Plays one user's live stream inside a room view, showing that user's name and a cover image
 * until playback begins. play stores the stream bean and starts playback through the inherited
 * player with a LiverPlayListener only when no player exists or it is not playing. The listener's
 * begin event hides the cover and reveals the video container. On a network disconnect the
 * listener queries the room through the user repository by the shared live id, then either
 * restarts playback or stops and posts a play-end event. Taps report the stream owner's uid
 * through the optional Callback.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class LiverActivityView extends BaseActiveRoomView implements View.OnClickListener {

    ImageView avatarView;

    TextView nameText;
    ActivityPlayUrlBean playUrlBean;

    Context context;

    public interface Callback {
        void onPlayUserClick(String uid);
    }

    Callback callback;

    /**
     * Set once the begin event arrives and never reset here; after that showCover does nothing, so
     * a late cover load cannot cover running video.
     */
    boolean playStarted = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public LiverActivityView(Context context) {
        super(context);
        initView(context);
    }

    public LiverActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiverActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.liver_room_view, this);
        avatarView = findViewById(R.id.ivAvatar);
        nameText = findViewById(R.id.tvName);
        container = findViewById(R.id.flVideoRoot);
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void onViewClicked() {
        // Needs both a callback and a prior play call; before play the tap is dropped.
        if (callback != null) {
            if (playUrlBean != null) {
                callback.onPlayUserClick(playUrlBean.getUid());
            }
        }
    }

    @Override
    protected void onPushBegin() {

    }

    @Override
    protected void onPlayBegin() {
        // The flag is raised first to block later covers, then the cover is hidden and the
        // container, made INVISIBLE in play, is shown.
        playStarted = true;
        avatarView.setVisibility(GONE);
        container.setVisibility(VISIBLE);
    }

    @Override
    protected void onPlayEnd() {

    }

    @Override
    protected void onPushError(String reason) {

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Inner class so its events can call this view's hooks and inherited player methods directly.
     */
    public class LiverPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            switch (event) {
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    onPlayBegin();
                    break;
                case TXLiveConstants.PLAY_WARNING_RECONNECT:
                    LogUtil.warn("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                    break;
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    // liveId is parsed as an int, so a non-numeric id throws here. A null room or
                    // a room without a host means the stream is over, so the player stops and
                    // livePlayEnd is broadcast; otherwise playback restarts.
                    ReposityManager.getInstance().getReposity(UserReposity.class).enterlive(Integer.parseInt(BaseLiveRoomActivity.liveId)).subscribe(live->{
                        if (live == null||live.getHost()==null) {
                            stopPlayer();
                            EventBus.getDefault().post(new MessageEvent("livePlayEnd"));
                        }else {
                            restartPlay();
                        }
                    },error -> {
                        // Errors whose message starts with the host-resolution text leave the
                        // player as is; any other error, including one with no message, ends
                        // playback the same way as a missing host.
                        if (error.getMessage() == null || !error.getMessage().startsWith("Unable to resolve host")){
                            stopPlayer();
                            EventBus.getDefault().post(new MessageEvent("livePlayEnd"));
                        }
                    });

                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                    onPlayEnd();
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    LogUtil.debug("--播放视频状态"
                            + "  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING" + Thread.currentThread().getId());

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Only applies before playback has begun, and a null avatarView also skips it; placeholder and
     * error use the same default drawable.
     */
    public void showCover(String cover) {
        if (avatarView != null) {
            if (!playStarted) {
                avatarView.setVisibility(VISIBLE);
                ImageLoader.with(context).load(cover).placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle).into(avatarView);
            }
        }
    }

    public void play(ActivityPlayUrlBean activityPlayUrlBean) {
        this.playUrlBean = activityPlayUrlBean;
        // Guards against restarting a stream that is already playing; the bean is still replaced,
        // so taps report the new uid even when playback is not restarted.
        if (player == null || !player.isPlaying()) {
            //开始播放
            startPlay(activityPlayUrlBean.getUrl(), new LiverPlayListener());
            // Hidden but still laid out until the begin event makes it visible.
            container.setVisibility(INVISIBLE);
            nameText.setText(activityPlayUrlBean.getNickname());
        }
    }
}
