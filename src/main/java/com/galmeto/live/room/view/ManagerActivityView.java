/*
 * Drives the manager's slot in an activity room: it either pushes the manager's own stream or
 * plays another user's, and shows connect state, voice and beauty controls for it. connectState is
 * the shared mode: 0 idle, 1 playing someone else's stream (set by play), 2 pushing the manager's
 * own stream (set by startManagerLink). setConnectState applies the matching labels and visibility
 * and records currentUid, which the voice and state clicks report. The overridden push and play
 * hooks hide the connecting overlay and reveal the video container. The static managerLinking flag
 * is true between startManagerLink and stopPushAndRender, and short wrapper methods expose the
 * same operations under other names.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.beautify.BaseRender;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;

@NBSInstrumented
public class ManagerActivityView extends BaseActiveRoomView implements View.OnClickListener {
    LinearLayout stateLayout;
    LinearLayout connectingLayout;
    ImageView avatarView;
    TextView beautyButton;
    TextView waitText;
    ImageView waitIcon;
    RelativeLayout voiceLayout;
    SimpleWebpView voiceView;
    TextView stateButton;
    TextView nameText;
    TextView connectStateText;
    TextView tipText;
    /**
     * Static, so it is shared by every instance and readable without a reference to this view; set
     * in startManagerLink and cleared in stopPushAndRender.
     */
    public static boolean managerLinking = false;

    Callback callback;
    /**
     * Starts false so the setVoiceEnabled(true) call in initView is not skipped by the same-value
     * check.
     */
    boolean voiceOn = false;

    /**
     * Bean from the last play call, cleared by stopPlayer; onPlayBegin dereferences it, so a play
     * call must come before a play begin event.
     */
    ActivityPlayUrlBean currentBean;

    public interface Callback {
        void onBeautyChanged(BaseRender render);
        void onVoiceToggle(Boolean on, String uid);
        void onAvatarTapped(String uid);
        void onPushStarted();
        void onUserSelected(String uid);
    }

    Context context;
    String currentUid = "";

    /**
     * On push failure the overlay goes away and the container shows again before the reason is
     * toasted.
     */
    @Override
    protected void onPushError(String reason) {
        hideConnecting();
        if (container != null) {
            container.setVisibility(VISIBLE);
        }
        ToastUtil.show(AppCache.getContext(), reason);
    }

    @Override
    protected void release() {
        super.release();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the connecting overlay with a circle-cropped avatar; both placeholder and error use
     * the small default circle.
     */
    public void showAvatar(String avatar) {
        connectingLayout.setVisibility(VISIBLE);
        ImageLoader.with(context).load(avatar).placeholder(R.drawable.default_circle_small).transform(new CircleCrop())
                .error(R.drawable.default_circle_small).into(avatarView);
    }

    /**
     * Reports the played user's uid when a stream bean is held, otherwise the logged-in user's
     * uid, as in own-push mode where currentBean stays null.
     */
    @Override
    protected void onViewClicked() {
        if (callback != null) {
            if (currentBean != null) {
                callback.onAvatarTapped(currentBean.getUid());
            } else {
                callback.onAvatarTapped(UserInfoManager.INSTANCE.getUserInfo().getUid());
            }
        }
    }

    @Override
    protected void onPushBegin() {
        // The callback fires before the UI updates; the state row appears only in this own-push
        // path, since states 0 and 1 hide it.
        if (callback != null) {
            callback.onPushStarted();
        }
        hideConnecting();
        if (container != null) {
            container.setVisibility(VISIBLE);
        }
        stateLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void onPlayBegin() {
        // When the bean is marked as self, the container and overlay are left as they are.
        if (container != null&&!currentBean.isIs_self()) {
            container.setVisibility(VISIBLE);
        }
        if (!currentBean.isIs_self()) {
            hideConnecting();
        }
    }

    @Override
    protected void onPlayEnd() {
        hideConnecting();
        stopPlayer();
    }

    /**
     * Clears the bean before the base stop and then resets to state 0, so a stop from onPlayEnd or
     * resetLink always returns the labels to idle.
     */
    @Override
    protected void stopPlayer() {
        currentBean = null;
        super.stopPlayer();
        setConnectState(0, null);
    }

    @Override
    protected void stopPushAndRender() {
        managerLinking = false;
        super.stopPushAndRender();
    }

    public void hideConnecting() {
        connectingLayout.setVisibility(GONE);
    }

    /**
     * True only in state 2, the own-push state set by startManagerLink.
     */
    public boolean isOwnPush() {
        if (connectState == 2) {
            return true;
        }
        return false;
    }

    // The names ActiveRoomView calls these by.
    public void showMicState(boolean on) { setVoiceEnabled(on); }

    public void updateLinkState(int state, ActivityPlayUrlBean bean) { setConnectState(state, bean); }

    public boolean isMicEnabled() { return isOwnPush(); }

    /**
     * Stops the push first, which clears managerLinking, then the player, which leaves
     * connectState at 0.
     */
    public void resetLink() { stopPushAndRender(); stopPlayer(); }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == stateButton) {
            if (callback != null) {
                callback.onUserSelected(currentUid);
            }
        } else if (view == voiceLayout) {
            // Needs a uid from state 1 or 2; in state 0 currentUid is empty and the tap is
            // dropped. The callback gets the opposite of the current voiceOn, and the icon only
            // changes when setVoiceEnabled is called.
            if (callback != null && !TextUtils.isEmpty(currentUid)) {
                callback.onVoiceToggle(!voiceOn, currentUid);
            }
        } else if (view == beautyButton) {
            if (callback != null) {
                callback.onBeautyChanged(getRenderer());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns early when the value is unchanged, so repeated calls do not reload the animation;
     * true loads and autoplays the animated drawable, false sets a static icon.
     */
    public void setVoiceEnabled(boolean voiceEnable) {
        if (voiceEnable == voiceOn) {
            return;
        }
        voiceOn = voiceEnable;
        if (voiceEnable) {
            voiceView.loadRes(R.drawable.active_voice_play);
            voiceView.setAutoPlay(true);
        } else {
            voiceView.setImageResource(R.drawable.live_btn_guest_voice_n);
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.manager_room_view, this);
        container = findViewById(R.id.flVideoRoot);
        avatarView = findViewById(R.id.ivAvatar);
        voiceLayout = findViewById(R.id.rlVoice);
        connectStateText = findViewById(R.id.tvConState);
        beautyButton = findViewById(R.id.tvBeauty);
        connectingLayout = findViewById(R.id.llConnecting);
        waitIcon = findViewById(R.id.iv_wait);
        waitText = findViewById(R.id.tvWait);
        tipText = findViewById(R.id.tvTip);
        nameText = findViewById(R.id.tvName);
        stateButton = findViewById(R.id.tvState);
        stateLayout = findViewById(R.id.llState);

        stateButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        // voiceView is looked up before setVoiceEnabled(true) because that call uses it.
        voiceView = findViewById(R.id.webpVoice);
        setVoiceEnabled(true);
    }

    public ManagerActivityView(Context context) {
        super(context);
        initView(context);
    }

    public ManagerActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ManagerActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Starts the push, hides the container until onPushBegin, raises the static flag, switches to
     * state 2 with no bean, then overlays the user's avatar.
     */
    public void startManagerLink(String pushUrl) {
        //创建推流服务
        startPush(pushUrl, MODE_PUSH);
        container.setVisibility(INVISIBLE);
        managerLinking = true;
        setConnectState(2, null);
        showAvatar(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
    }

    public int connectState = 0;

    public void setConnectState(int connectState, ActivityPlayUrlBean playUrlBean) {
        // The state is stored first, so isOwnPush sees it even for an unknown value, which then
        // changes no views. State 1 needs a non-null bean, while states 0 and 2 ignore it. State 2
        // leaves stateLayout alone, so it stays as onPushBegin set it.
        this.connectState = connectState;
        switch (connectState) {
            case 0:
                hideConnecting();
                currentUid = "";
                nameText.setText("管理员");
                stateLayout.setVisibility(GONE);
                waitIcon.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                waitText.setVisibility(VISIBLE);
                beautyButton.setVisibility(GONE);
                break;
            case 1:
                nameText.setText(playUrlBean.getNickname());
                currentUid = playUrlBean.getUid();
                stateLayout.setVisibility(GONE);
                waitIcon.setVisibility(GONE);
                tipText.setVisibility(GONE);
                waitText.setVisibility(GONE);
                beautyButton.setVisibility(GONE);
                break;
            case 2:
                nameText.setText(UserInfoManager.INSTANCE.getUserName());
                currentUid = UserInfoManager.INSTANCE.getUserInfo().getUid();
                waitIcon.setVisibility(GONE);
                tipText.setVisibility(GONE);
                waitText.setVisibility(GONE);
                setVoiceEnabled(true);
                beautyButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void play(ActivityPlayUrlBean activityPlayUrlBean) {
        this.currentBean = activityPlayUrlBean;
        // When the bean carries the manager's own uid, nothing happens beyond storing it as
        // currentBean. A new stream starts only when no url is held or the url differs, so a
        // repeated play with the same url changes nothing but the bean.
        if (!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(activityPlayUrlBean.getUid())) {
            if (TextUtils.isEmpty(playUrl) || !playUrl.equals(activityPlayUrlBean.getUrl())) {
                //开始播放
                startPlay(activityPlayUrlBean.getUrl(), null);
                container.setVisibility(INVISIBLE);
                showAvatar(activityPlayUrlBean.getAvatar());
                setConnectState(1, activityPlayUrlBean);
                // Self-flagged beans show their nickname in the state text; others show a fixed
                // in-progress text.
                if (activityPlayUrlBean.isIs_self()) {
                    connectStateText.setText(activityPlayUrlBean.getNickname());
                } else {
                    connectStateText.setText("正在连麦…");
                }
            }
        }
    }
}
