/*
 * Hosts a room stream in one FrameLayout container, either playing a remote stream or pushing the
 * camera through a beauty renderer. The two modes exclude each other: startPlay tears down push
 * and rendering first, and startPush stops the player first. Each path clears the container and
 * inserts its own view. Pushing uses custom capture, so frames leave the renderer through its
 * frame listener into the pusher. Stream events reach subclasses through the abstract hooks, and
 * container must be set before any start, stop or release call, since each of those reads it.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.beautify.BaseRender;
import com.quararen.beautify.BeautyRenderFactory;
import com.quararen.beautyui.DefaultStDialogAdapter;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.live.R;
import com.galmeto.live.view.TCVideoView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@NBSInstrumented
public abstract class BaseActiveRoomView extends RelativeLayout {

    /**
     * Mode values passed to startPush and kept by each LivePushListener.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PUSH = 2;
    public static final int MODE_PLAY = 3;

    /**
     * Hooks a subclass implements; the push hooks are called from LivePushListener and the play
     * hooks from MainPlayListener.
     */
    protected abstract void onPushError(String msg);

    protected abstract void onViewClicked();

    protected abstract void onPlayBegin();

    protected abstract void onPlayEnd();

    protected abstract void onPushBegin();

    /**
     * 拉流推流容器
     */
    FrameLayout container;

    /**
     * 拉流
     */
    TXLivePlayer player;

    /**
     * 拉流view
     */
    TCVideoView videoView;

    /**
     * 推流
     */
    TXLivePusher pusher;

    /**
     * 推流配置
     */
    TXLivePushConfig pushConfig;

    /**
     * 美颜渲染器
     */
    private BaseRender renderer;

    /**
     * 播放地址
     */
    String playUrl = "";


    /**
     * Swaps the container's content for a GLSurfaceView that the renderer draws into. Output stays
     * off here and startPush turns it on only after startPusher, so no frames are sent before the
     * pusher starts.
     */
    private void initBeautyRender() {
        GLSurfaceView glSurfaceView = new GLSurfaceView(getContext());
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(glSurfaceView);

        glSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        //创建渲染器
        renderer = BeautyRenderFactory.INSTANCE.createRender(getContext(), glSurfaceView,
                new DefaultStDialogAdapter());
        renderer.setOutputEnabled(false);
        renderer.init();

        // Resuming and picking camera 0 are posted to run after the surface is attached; the null
        // check covers a stop that cleared the renderer before the post ran.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.onResume();
                    renderer.setCameraId(0);
                }
            }
        });


        // Passes each rendered frame and its size to the pusher; the check skips frames that
        // arrive after stopPushAndRender has set pusher to null.
        renderer.setFrameListener(new Function3<byte[], Integer, Integer, Unit>() {
            @Override
            public Unit invoke(byte[] bytes, Integer width, Integer height) {
                if (pusher != null) {
                    pusher.sendCustomVideoData(bytes, 5, width, height);
                }
                return null;
            }
        });
    }


    /**
     * Always builds a new player with a new video view, stopping any previous one first; the cache
     * time adjusts automatically between 1 and 5.
     */
    private void createPlayer() {
        if (player != null) {
            player.stopPlay(true);
        }

        player = new TXLivePlayer(getContext());
        player.setPlayerView(setupVideoView());
        player.setRenderRotation(0);
        player.setRenderMode(0);

        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1);
        playConfig.setMaxAutoAdjustCacheTime(5);

        player.setConfig(playConfig);
    }



    public BaseActiveRoomView(Context context) {
        super(context);
    }

    /**
     * Stops play, then push and rendering, then destroys the video view, leaving the container
     * empty.
     */
    protected void release(){
        stopPlayer();
        stopPushAndRender();

        if(videoView!=null){
            videoView.onDestroy();
        }

        container.removeAllViews();
    }

    /** ActiveRoomView's name for release. */
    public void reset() { release(); }

    public BaseRender getRenderer() {
        return renderer;
    }

    public BaseActiveRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseActiveRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing without a pusher; enabled maps to the inverse of mute.
     */
    protected void setMicEnabled(boolean enabled) {
        if (pusher != null) {
            pusher.setMute(!enabled);
        }
    }


    /**
     * Destroys any previous video view before replacing the container's content, so only one view
     * is ever attached; taps on it go to onViewClicked.
     */
    protected TCVideoView setupVideoView() {
        if (videoView != null) {
            videoView.onDestroy();
        }
        container.removeAllViews();

        videoView = new TCVideoView(getContext());
        container.addView(videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

        return videoView;
    }

    /**
     * Works only with a stored URL and a live player; a URL starting with "rtmp" uses the RTMP
     * accelerated type, and anything else, such as an http FLV address, uses FLV.
     */
    protected void restartPlay() {
        if (!TextUtils.isEmpty(playUrl) && player != null) {
            player.stopPlay(true);
            if (playUrl.startsWith("rtmp")) {
                player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
            } else {
                player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }

        }
    }

    /**
     * Clearing playUrl first makes restartPlay a no-op afterwards, and removing the listener
     * before stopping keeps end events away from the hooks.
     */
    protected void stopPlayer(){
        playUrl = "";
        if(player!=null){
            player.setPlayListener(null);
            player.stopPlay(true);
            player = null;
            container.removeAllViews();
        }

    }

    /**
     * The renderer is paused before being destroyed; pushConfig is kept and reused by the next
     * setupPusher.
     */
    protected void stopPushAndRender(){
        container.removeAllViews();
        if (renderer != null) {
            renderer.onPause();
            renderer.onDestroy();
            renderer = null;
        }


        if(pusher!=null){
            pusher.stopPusher();
            pusher.setPushListener(null);
            pusher = null;
        }
    }

    /**
     * An empty URL is ignored and leaves the current stream running; otherwise any push is torn
     * down and a fresh player starts, using MainPlayListener when no listener is given.
     */
    protected void startPlay(String url, ITXLivePlayListener listener) {
        if(!TextUtils.isEmpty(url)){
            playUrl = url;
            LogUtil.debug("play_url--> " + url);

            stopPushAndRender();
            createPlayer();
            if (listener == null) {
                player.setPlayListener(new MainPlayListener());
            } else {
                player.setPlayListener(listener);
            }

            if (url.startsWith("rtmp")) {
                player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
            } else {
                player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        }

    }

    /**
     * 开启推流
     *
     * @param push_url
     */
    protected void startPush(String push_url,int mode) {
        // Order matters: the player is stopped, a pusher is configured, then the render surface is
        // added, and the renderer output is turned on only after startPusher has been called.
        stopPlayer();
        setupPusher(mode);
        initBeautyRender();

        //开启推流
       LogUtil.debug("setMirror--> " +  pusher.setMirror(true));

        int pushCode =  pusher.startPusher(push_url);
        // A result of -5 shows a certificate-expired toast and sets the licence again; the push is
        // not retried here.
        if(pushCode == -5){
            ToastUtil.show(AppCache.getContext(),"腾讯云证书过期！");
            TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY);
        }

        LogUtil.debug("startPusher--> " + pushCode);

        renderer.setOutputEnabled(true);


    }

    /**
     * stopPushAndRender sets pusher to null whenever it exists, so a new TXLivePusher is always
     * created here; after the two mute calls the pusher ends up unmuted.
     */
    private void setupPusher(int mode) {
        stopPushAndRender();

        if (pusher == null) {
            pusher = new TXLivePusher(getContext());
        }
        setMicEnabled(false);

        pusher.setPushListener(new LivePushListener(mode));
        pusher.setMute(false);

        if (pushConfig == null) {
            pushConfig = new TXLivePushConfig();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Image shown while pushing is paused; the pause flags pause both video and audio.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.star_go_out, options);

        pushConfig.setPauseImg(bitmap);
        pushConfig.setVideoFPS(15); // 图片推流时的FPS

        pushConfig.setTouchFocus(false);   //自动聚焦

        pushConfig.setAutoAdjustBitrate(true);  //自动调整码率
        pushConfig.setMinVideoBitrate(400); //最小码率
        pushConfig.setMaxVideoBitrate(800);  //最大码率

        pushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);

        //画质
        pushConfig.setVideoResolution(13);
        pushConfig.enableAEC(true);

        // Custom capture means the pusher does not open the camera itself; video comes only from
        // the renderer's frame listener.
        pushConfig.setCustomModeType(TXLiveConstants.CUSTOM_MODE_VIDEO_CAPTURE);

        pusher.setConfig(pushConfig);
    }

    /**
     * Turns push events into hooks: begin goes to onPushBegin, and disconnects, camera or mic
     * failures and server kicks go to onPushError.
     */
    class LivePushListener implements ITXLivePushListener{
        int mode;

        public LivePushListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onPushEvent(int event, Bundle bundle) {

            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");

                onPushBegin();
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                onPushError("网络连接异常");


            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {

                onPushError("打开摄像头失败，请检查是否有相应权限！");

            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                onPushError("打开麦克风失败，请检查是否有相应权限！");


            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.warn("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");

            } else if (event == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                LogUtil.warn("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT 被服务器踢掉推流");

                onPushError("被后台断开！");

            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Default play listener used when startPlay gets none; only begin and end reach the subclass,
     * and other events are just logged.
     */
    public class MainPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");

                onPlayBegin();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                onPlayEnd();

            } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                LogUtil.warn("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
            } else if(event == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
                LogUtil.debug("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING" + Thread.currentThread().getId());
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }
}
