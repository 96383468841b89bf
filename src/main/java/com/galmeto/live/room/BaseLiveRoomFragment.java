/*
 * Base fragment for one live room page. initRoomData is the entry point once room data arrives: it
 * takes the room id from the host, points imGroup at the room's IM group, creates the message
 * processor and starts the one-second timer, which resetRoomState and onDestroyView stop. Chat
 * lines are added through addChatLine to messageList, which the adapter displays. sendRoomMessage
 * and sendGift both show a line locally before sending it to the group through messageSender. The
 * PK and link-mic panels, the entrance banner and the red packet count are created on demand, and
 * the stop methods tear them down.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.widget.DoubleClickStyle2;
import com.galmeto.base.widget.SendMsgView;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.live.R;
import com.galmeto.live.room.FlowerField.FlowerFieldDialogFragment;
import com.galmeto.live.room.adapter.ChatLineAdapter;
import com.galmeto.live.room.dialog.RoomInputDialog;
import com.galmeto.live.room.dialog.YiyuanDialog;
import com.galmeto.live.room.gift.GiftAnimationFactory;
import com.galmeto.live.room.gift.RoomGiftDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.view.LinkMicStateView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import web.WebDialogFragment;

/**
 * 直播间页面的基类：头部、底部按钮、聊天区、礼物（面板、送礼、动画、连击）、关注、PK 区、连麦区、红包、
 * 贵族进场，以及进房后每秒一次的计时（onTimerTick，watchSeconds 为进房后的秒数）。
 * 房间号在参数 "roomId" 里；房间数据由 initRoomData 给出。
 */
public abstract class BaseLiveRoomFragment<M extends RoomFragmentViewModel> extends BaseFragment<M> {

    /** PK 面板显示 / 收起 */
    public interface PKShowListener {
        /**
         * showPk calls this after it has scheduled the panel commit and made the PK area visible.
         */
        void onPkShow();

        void onPkHide();
    }

    /**
     * Starts as the "roomId" argument and is replaced by the host's uid in initRoomData. It is
     * used for the gift dialog, for following and for leaving the socket room.
     */
    protected String roomId;
    protected LiveModel liveModel;
    /**
     * The source of the follow and PK flags read by the follow action and by hasPkControl.
     */
    protected EntenModel entenModel;

    protected LiveRoomHeadView headView;
    protected ViewerFootView footView;
    protected SendMsgView sendMsgView;
    protected DoubleClickStyle2 doubleClickView;
    protected RecyclerView chatListView;
    protected View rankView;
    protected ViewGroup pkLayout;
    protected LinkMicStateView linkMicStateView;
    protected View linkMicContainer;

    /**
     * Shared with ChatLineAdapter. Add to it only through addChatLine, so that each insert is
     * announced to the adapter.
     */
    protected final List<ChatLineModel> messageList = new ArrayList<>();
    protected ChatLineAdapter messageAdapter;
    protected final List<LinkMicInfoBean> linkMicList = new ArrayList<>();
    protected RecyclerView.Adapter<?> linkMicAdapter;

    /** 进房后的秒数，onTimerTick 前加一 */
    protected int watchSeconds;

    protected RoomMessageProcess messageProcess;
    /**
     * Its follow flag is kept in step with entenModel by initRoomData and by the follow action.
     */
    protected RoomMessageSender messageSender = new RoomMessageSender();
    /**
     * The group id stays empty until initRoomData sets it, so anything sent before then carries an
     * empty group id.
     */
    protected RoomGroup imGroup = new RoomGroup();
    /** 随房间消息带上的附加信息 */
    protected String msgExtra = "";

    protected Danmaku chuansongDanmaku;
    protected Danmaku danmakuChannel;
    protected Danmaku topNotifyDanmu;
    protected Danmaku secondTopNotifyDanmu;

    protected RedpackView redpackView;
    protected GiftAnimationFactory normalGiftAnimationFactory;
    protected GiftAnimationFactory bigAnimationFactory;
    protected NobleEnterAniFragment nobleEnterAniFragment;
    protected PkControlFragment pkFragment;
    protected GameFragment gameFragment;
    protected LuckyPanGameDialog luckyPanGameDialog;
    protected final PlayerController playerController = new PlayerController();

    /**
     * Closed only by dismissDialogs(true).
     */
    protected DialogFragment pendingDialog;
    protected YiyuanDialog yiyuanDialog;
    protected RoomGiftDialog giftDialog;
    protected RoomInputDialog inputDialog;
    /** 上一次送出的礼物，连击时再送一次 */
    protected SendGiftBean lastGift;

    protected String shareUrl;
    protected String shareTitle;
    protected String shareContent;

    /**
     * Opens the given URL in a web dialog titled with the flower field string and tagged with this
     * room's id. Because it is a child fragment, it goes away with this page.
     */
    protected final FlowerFieldDialogFragment.Listener flowerFieldListener = url -> {
        WebTransportModel model = new WebTransportModel();
        model.url = url;
        model.title = getString(R.string.room_flower_title);
        model.auid = roomId;
        WebDialogFragment fragment = WebDialogFragment.newInstance();
        fragment.setTransportModel(model);
        fragment.show(getChildFragmentManager());
    };

    /**
     * A main-thread handler, so every tick may touch views.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            // The count is raised before the hook runs, so the first tick, one second after start,
            // sees 1.
            watchSeconds++;
            onTimerTick();
            // Each tick schedules the next one 1000 ms after it finishes, so the hook's own run
            // time adds to the interval.
            timerHandler.postDelayed(this, 1000L);
        }
    };

    /** 连麦、PK 等面板展开（true）时收起底部按钮 */
    public abstract void setFootShowState(boolean show);

    /** 礼物按钮（送礼提示的位置） */
    public abstract View getGiftView();

    public abstract void releaseGame();

    public abstract void onLinkMicMessage(String content);

    public abstract void onLinkMicClose();

    @Override
    protected void initData(Bundle arguments) {
        super.initData(arguments);
        // Null arguments give an empty id, and a missing key gives null.
        roomId = arguments == null ? "" : arguments.getString("roomId");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        chatListView = rootView.findViewById(R.id.rvChatList);
        rankView = rootView.findViewById(R.id.tvRank);
        pkLayout = rootView.findViewById(R.id.flPk);
        linkMicContainer = rootView.findViewById(R.id.flLinkMic);
        linkMicStateView = rootView.findViewById(R.id.linkMicStateView);
        chatListView.setLayoutManager(new LinearLayoutManager(getContext()));
        messageAdapter = new ChatLineAdapter(messageList);
        chatListView.setAdapter(messageAdapter);
        // There are two animation targets. playGift picks the second for gifts with an SVGA file
        // and the first for all others.
        normalGiftAnimationFactory = new GiftAnimationFactory(rootView.findViewById(R.id.llGiftNormal), false);
        bigAnimationFactory = new GiftAnimationFactory(rootView.findViewById(R.id.flGiftBig), true);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.viewers.observe(this, viewers -> {
            // headView may still be null when the first value arrives, and that value is then
            // skipped.
            if (viewers != null && headView != null) {
                headView.setViewers(viewers);
            }
        });
        viewModel.medal.observe(this, name -> CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(mContext, getSupportFM(), name));
        viewModel.balance.observe(this, balance -> {
            // Balance changes reach only a gift dialog that is currently open.
            if (giftDialog != null) {
                giftDialog.setBalance(balance);
            }
        });
    }

    /**
     * 记下房间数据；页面已建好时开始这个房间的聊天（消息处理、IM 群）和计时
     */
    public void initRoomData(LiveModel model, EntenModel room) {
        this.liveModel = model;
        this.entenModel = room;
        if (model != null && model.getHost() != null) {
            // The host's uid replaces the argument id whenever the model has a host.
            roomId = model.getHost().getUid();
        }
        // Without a view or complete data, only the fields above are stored, so a later call made
        // once the view exists starts the room.
        if (getView() == null || model == null || room == null) {
            return;
        }
        imGroup.setGroupId(model.getAvRoomId());
        // A fresh processor is created on every call, with addChatLine as its callback.
        messageProcess = new RoomMessageProcess(this::addChatLine);
        messageSender.setFollowed(room.isFollowed());
        // Removing the timer first stops a repeat call from running two timer chains, which would
        // count two seconds every second.
        timerHandler.removeCallbacks(timer);
        timerHandler.postDelayed(timer, 1000L);
    }

    /** 每秒一次（进房后） */
    protected void onTimerTick() {
    }

    /** 离开房间：停计时，秒数归零 */
    protected void resetRoomState() {
        timerHandler.removeCallbacks(timer);
        // Chat lines are kept; only the timer, the second count and the repeatable gift are reset.
        watchSeconds = 0;
        lastGift = null;
    }

    @Override
    public void onDestroyView() {
        timerHandler.removeCallbacks(timer);
        // The timer runs on the main looper and would keep firing after the view is gone, so it is
        // stopped here.
        SocketIOUtilsNew.getInstance().leaveRoom(roomId);
        super.onDestroyView();
    }

    /** 聊天区加一行并滚到最后 */
    protected void addChatLine(ChatLineModel line) {
        messageList.add(line);
        if (messageAdapter != null) {
            // Example: with 3 lines, the new line lands at index 3 and position 3 is announced.
            messageAdapter.notifyItemInserted(messageList.size() - 1);
        }
        adjustLayout();
    }

    /** 以当前用户的名义在聊天区加一行（不发出去） */
    protected void addLocalMessage(int type, String content) {
        UserInfo me = UserInfoManager.INSTANCE.getUserInfo();
        // With no logged-in user, the line has an empty uid and nickname.
        addChatLine(new ChatLineModel(type, me == null ? "" : me.getUid(), me == null ? "" : me.getNickname(), content));
    }

    /** 系统提示（没有发送者） */
    protected void showTipMessage(String content) {
        addChatLine(new ChatLineModel(0, "", "", content));
    }

    /** 聊天区滚到最后一行 */
    protected void adjustLayout() {
        if (chatListView != null && !messageList.isEmpty()) {
            chatListView.scrollToPosition(messageList.size() - 1);
        }
    }

    /** 发一条房间消息：聊天区先显示，再发到房间的 IM 群 */
    protected void sendRoomMessage(int type, String content, String extra) {
        // Empty or null content is neither shown nor sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The local line is shown before sending, whatever the outcome of the send.
        addLocalMessage(type, content);
        messageSender.sendMessage(imGroup.getGroupId(), type, UserInfoManager.INSTANCE.getUserInfo(), content, extra);
    }

    /** 聊天输入框；isnowords 为 1 时已被禁言 */
    protected void showInputDialog(String roomId, String hostName, int isnowords, boolean isPrivate, int type) {
        // Any isnowords other than 1 opens the dialog unmuted.
        inputDialog = RoomInputDialog.newInstance(isnowords == 1);
        inputDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                // The dialog hands over the submitted text as data, which is cast to String and
                // sent with type 260 and an empty extra.
                sendRoomMessage(260, (String) data, "");
            }
        });
        inputDialog.show(getSupportFM());
    }

    /** 菜单：开通贵族 */
    protected void showMenu() {
        showEventList(R.array.room_menu_items, "OPEN_VIP");
    }

    /** 更多：充值、联系客服 */
    protected void showMoreDialog(int type) {
        // The list items map, in order, to OPEN_RECHARGE and OPEN_SERVICE.
        showEventList(R.array.room_more_items, "OPEN_RECHARGE", "OPEN_SERVICE");
    }

    /**
     * Maps the chosen item back to its position in the string array and posts the event name at
     * that position, so the array and the event names must be in the same order.
     */
    private void showEventList(int itemsRes, String... events) {
        List<String> items = Arrays.asList(getResources().getStringArray(itemsRes));
        ItemListDialog dialog = ItemListDialog.Companion.newInstance(new ArrayList<>(items));
        dialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment d, @NotNull Object data) {
                // Example: choosing the second item of the more list posts
                // MessageEvent("OPEN_SERVICE"). If two items have the same text, the first one's
                // event is posted.
                EventBus.getDefault().post(new MessageEvent(events[items.indexOf((String) data)]));
            }
        });
        dialog.show(getSupportFM());
    }

    /**
     * 礼物面板，送给 uid（name）；活动房间给出麦上可以收礼的人
     */
    protected void showGiftDialog(boolean isPackage, String uid, String name, String avatar, ArrayList<GiftMemberBean> members) {
        giftDialog = RoomGiftDialog.newInstance(roomId, uid, name, members);
        giftDialog.setGiftModuleListener(new GiftModuleListener() {
            @Override
            public void onClickRedpacket() {
            }

            @Override
            public void onCloseGiftView() {
                // Cleared on close so that the balance observer stops updating a closed dialog.
                giftDialog = null;
            }

            @Override
            public void onShowDoubleClick(GiftModel.GrabsBean grabsBean, int giftCount, String authorId, String giftUrl, int giftProp, ArrayList<GiftMemberBean> selectList) {
            }

            @Override
            public boolean sendGiftSelected(String companyId, GiftModel.GrabsBean giftInfo, int giftCount, int giftProp, String anchorId, ArrayList<GiftMemberBean> selected) {
                // Sends one lot of giftCount. isSendToLiver is true when the chosen receiver is
                // the host, which needs liveModel and its host to be set.
                sendGift(companyId, giftDialog.getGiftModel(), giftInfo, 1, giftCount, name, anchorId,
                        liveModel.getHost().getUid().equals(anchorId));
                return true;
            }
        });
        // The cached balance is shown first, and refreshBalance is then asked for a newer one.
        giftDialog.setBalance(viewModel.balance.getValue());
        giftDialog.show(getSupportFM());
        viewModel.refreshBalance();
    }

    /**
     * 送礼：服务器扣款后播放礼物动画（有 SVGA 的是大礼物），聊天区和房间群里出一行"送给 谁 礼物 x数量"，
     * 显示连击按钮；升级时走 onUpLevel
     */
    @SuppressLint("CheckResult")
    protected void sendGift(String currentRoomId, GiftModel dataBean, GiftModel.GrabsBean grabsBean, int giftNub, int giftCount,
                            String receiveName, String receiveId, boolean isSendToLiver) {
        // The total sent is lots times count: giftNub 1 with giftCount 10 sends 10.
        final int count = giftNub * giftCount;
        ReposityManager.getInstance().getReposity(LiveReposity.class)
                .sendGift(UserInfoManager.INSTANCE.getUserId(), currentRoomId, receiveId, grabsBean.getId(), count)
                .subscribe(result -> {
                    // Saved only after the server accepts the gift, so the double-click button
                    // repeats the last successful gift with the same receiver and count.
                    lastGift = new SendGiftBean(currentRoomId, dataBean, grabsBean, giftNub, giftCount, receiveName, receiveId, isSendToLiver);
                    // The balance returned by the server goes into the observed balance, which
                    // also updates an open gift dialog.
                    viewModel.balance.setValue(result.getBalance());
                    UserInfo me = UserInfoManager.INSTANCE.getUserInfo();
                    // The shown sender is the nickname, or the uid when the nickname is empty, or
                    // an empty string when there is no user.
                    String sender = me == null ? "" : (TextUtils.isEmpty(me.getNickname()) ? me.getUid() : me.getNickname());
                    // A gift to the host is labelled with the host's username when liveModel is
                    // known; otherwise the receiver name given by the caller is used.
                    String to = isSendToLiver && liveModel != null ? liveModel.getHost().getUsername() : receiveName;
                    String content = getString(R.string.room_gift_line, to, grabsBean.getName(), count);
                    playGift(sender, grabsBean, count);
                    addLocalMessage(270, content);
                    // The group message's extra is the gift as JSON plus count, which is the form
                    // playReceivedGift reads.
                    JsonObject gift = (JsonObject) new Gson().toJsonTree(grabsBean);
                    gift.addProperty("count", count);
                    messageSender.sendMessage(imGroup.getGroupId(), 270, me, content, gift.toString());
                    if (doubleClickView != null) {
                        // The listener is replaced on every success and reads lastGift when
                        // tapped. A repeat therefore sends the latest gift, and its own success
                        // sets up the button again.
                        doubleClickView.setOnClickListener(v -> {
                            if (lastGift != null) {
                                sendGift(lastGift.getCurrentRoomId(), lastGift.getDataBean(), lastGift.getGrabsBean(), lastGift.getGiftNub(),
                                        lastGift.getGiftCount(), lastGift.getReceiveName(), lastGift.getReceiveId(), lastGift.isSendToLiver());
                            }
                        });
                        doubleClickView.show();
                    }
                    // A level above 0 in the result means the user has levelled up.
                    if (result.getLevel() > 0) {
                        onUpLevel(new UpLevelModel(result.getLevel()));
                    }
                }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }

    /** 礼物动画：有 SVGA 的是大礼物 */
    protected void playGift(String sender, GiftModel.GrabsBean gift, int count) {
        // An empty or null svga picks the normal factory.
        GiftAnimationFactory factory = TextUtils.isEmpty(gift.getSvga()) ? normalGiftAnimationFactory : bigAnimationFactory;
        if (factory != null) {
            factory.show(sender, gift.getName(), count);
        }
    }

    /** 房间群里别人送的礼物：extra 为礼物和数量 count（sendGift 发出的样子） */
    protected void playReceivedGift(String sender, String extra) {
        JsonObject gift = JsonUtil.fromJson(extra, JsonObject.class);
        // Without a count field nothing plays. Example: an extra with count 3 plays the parsed
        // gift with a count of 3.
        if (gift != null && gift.has("count")) {
            playGift(sender, new Gson().fromJson(gift, GiftModel.GrabsBean.class), gift.get("count").getAsInt());
        }
    }

    /** PK 区显示 / 收起 */
    public void setPkVisible(boolean visible) {
        if (pkLayout != null) {
            pkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 升级：聊天区提示 */
    public void onUpLevel(UpLevelModel data) {
        showTipMessage(getString(R.string.room_level_up, data.getLevel()));
    }

    /** 拿到关注勋章时提示 */
    protected void showYaMedals(boolean yaMedals) {
        if (yaMedals) {
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(mContext, getSupportFM(), getString(R.string.medal_fans));
        }
    }

    /** 贵族进场：json 为进场的那行（ChatLineModel） */
    protected void showVipEnterAnimation(String json) {
        // Nothing happens when the JSON does not parse or the view is gone.
        ChatLineModel line = JsonUtil.fromJson(json, ChatLineModel.class);
        if (line == null || getView() == null) {
            return;
        }
        if (nobleEnterAniFragment == null) {
            nobleEnterAniFragment = new NobleEnterAniFragment();
            // commitNow runs the transaction immediately, so the banner exists before show below.
            // show ignores a null banner and would drop this entrance.
            getChildFragmentManager().beginTransaction().add(R.id.flNobleEnter, nobleEnterAniFragment, "nobleEnterAniFragment").commitNowAllowingStateLoss();
        }
        // The banner text is the nickname and the content, separated by a space.
        nobleEnterAniFragment.show(line.getNickname() + " " + line.getContent());
    }

    /** 房间里排队的红包 */
    protected void initRedpackView() {
        // Created once, on the first call made while a view exists, inside the red packet
        // container.
        if (redpackView == null && getView() != null) {
            redpackView = new RedpackView(getContext());
            ((ViewGroup) getView().findViewById(R.id.flRedpack)).addView(redpackView);
        }
    }

    /** 收起打开着的弹框；all 时连同一元比心等活动弹框 */
    protected void dismissDialogs(boolean all) {
        dismiss(giftDialog);
        dismiss(inputDialog);
        if (all) {
            dismiss(yiyuanDialog);
            dismiss(pendingDialog);
        }
    }

    private static void dismiss(DialogFragment dialog) {
        // isAdded skips dialogs that were never shown or are already closed. Allowing state loss
        // lets this run after state has been saved.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /** 退出房间 */
    protected void exitRoom() {
        // Does nothing unless the host activity implements ViewerActivityInterface.
        if (getActivity() instanceof ViewerActivityInterface) {
            ((ViewerActivityInterface) getActivity()).exitRoom(false);
        }
    }

    // ---- PK ----

    /** PK 进行中（房间在 PK、PK 面板在）时更新比分并返回 true */
    public boolean hasPkControl(PKStartBean pk, int leftScore, int rightScore) {
        // All must hold: a PK bean, room data saying a PK is on, and an attached panel. pk itself
        // is only checked for null. Example: with the panel gone it returns false and no score
        // changes.
        boolean has = pk != null && entenModel != null && entenModel.isOnPKing() && pkFragment != null && pkFragment.isAdded();
        if (has) {
            pkFragment.update(leftScore, rightScore);
        }
        return has;
    }

    /** 打开 PK 面板（tag "pkControlFragment"），告诉 listener */
    public void showPk(String roomId, String pkId, boolean isAnchor, boolean isViewer, boolean isFirst, PKShowListener listener) {
        if (getView() == null) {
            return;
        }
        // Replaces any earlier panel in the PK area. Without a view, nothing happens and listener
        // is not told.
        pkFragment = PkControlFragment.newInstance(isFirst);
        getChildFragmentManager().beginTransaction().replace(R.id.flPk, pkFragment, "pkControlFragment").commitAllowingStateLoss();
        pkLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onPkShow();
        }
    }

    /** 直播结束：收起 PK 面板 */
    public void stopPkViews() {
        if (pkFragment != null && pkFragment.isAdded()) {
            // The panel is removed only if it is attached, but the reference is always dropped and
            // the area hidden.
            getChildFragmentManager().beginTransaction().remove(pkFragment).commitAllowingStateLoss();
        }
        pkFragment = null;
        if (pkLayout != null) {
            pkLayout.setVisibility(View.GONE);
        }
    }

    /** 直播结束：收起连麦面板 */
    public void stopLinkMicViews() {
        // The same list is cleared and handed to the state view, which then shows no members.
        linkMicList.clear();
        if (linkMicStateView != null) {
            linkMicStateView.setMembers(linkMicList);
        }
        if (linkMicContainer != null) {
            linkMicContainer.setVisibility(View.GONE);
        }
    }

    public boolean isPking() {
        // Reflects only whether the panel is present, not entenModel's PK flag.
        return pkFragment != null && pkFragment.isAdded();
    }

    public void refreshPk() {
        if (pkFragment != null) {
            // Resets the shown score to 0 to 0.
            pkFragment.update(0, 0);
        }
    }

    // ---- 连麦面板（LinkMicStateView.OnLinkMicCallback 的另两项） ----

    public void onMemberClick(String uid) {
        showTipMessage(getString(R.string.room_link_mic_member, uid));
    }

    public void onCancelLinkMic() {
        // The closing notice goes out before the close hook runs.
        onLinkMicMessage(getString(R.string.room_link_mic_closed));
        onLinkMicClose();
    }

    /** 头部：关注主播 */
    public class HeadViewListener implements LiveRoomHeadView.HeadViewListener {
        @SuppressLint("CheckResult")
        @Override
        public void onFollowClick() {
            // Needs liveModel and entenModel, so it works only after initRoomData. On success it
            // updates the room data, the header, the sender's flag and the chat, then may show the
            // medal dialog.
            ReposityManager.getInstance().getReposity(UserReposity.class)
                    .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", liveModel.getHost().getUid(), roomId)
                    .subscribe(res -> {
                        entenModel.setFollowed(true);
                        headView.setFollowed(true);
                        messageSender.setFollowed(true);
                        addLocalMessage(0, getString(R.string.room_followed_host));
                        showYaMedals(res.isYaMedals());
                    }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
        }
    }

    /** 房间的 IM 群 */
    public static class RoomGroup {
        /**
         * Never null, because null is stored as an empty string.
         */
        private String groupId = "";

        public String getGroupId() {
            return groupId;
        }

        void setGroupId(String groupId) {
            this.groupId = groupId == null ? "" : groupId;
        }
    }

    /** 房间的播放暂停状态（试看结束时暂停） */
    public class PlayerController {
        private boolean paused;

        /**
         * Sets the flag and also asks the activity to stop playback, while setPaused only changes
         * the flag.
         */
        public void pause() {
            paused = true;
            if (getActivity() instanceof ViewerActivityInterface) {
                ((ViewerActivityInterface) getActivity()).stopPlayer();
            }
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    /** 弹幕通道（飘屏、顶部通知）；这个页面没有开 */
    public static class Danmaku {
        public void stop() {
        }

        public void release() {
        }
    }

    /** 小游戏面板；这个页面没有开 */
    public static class GameFragment extends Fragment {
        public void refreshRate() {
        }
    }

    /** 幸运转盘；这个页面没有开 */
    public static class LuckyPanGameDialog extends DialogFragment {
        public void closeDialog() {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /** 红包：排队的个数 */
    public static class RedpackView extends AppCompatTextView {
        /**
         * The shown text is the queue size. clear hides the view without changing the text.
         */
        private final List<RedpacketModel> queue = new ArrayList<>();

        public RedpackView(android.content.Context context) {
            super(context);
            setBackgroundResource(R.drawable.room_redpack_bg);
            setVisibility(View.GONE);
        }

        public void addRedpacket(RedpacketModel model) {
            queue.add(model);
            // Example: the third packet sets the count to 3 and shows the view.
            setText(getContext().getString(R.string.room_redpack, queue.size()));
            setVisibility(View.VISIBLE);
        }

        public void clear() {
            queue.clear();
            setVisibility(View.GONE);
        }
    }

    /** 贵族进场：一条横幅，显示 SHOW_MS 后收起 */
    public static class NobleEnterAniFragment extends Fragment {
        /**
         * How many milliseconds the banner stays visible.
         */
        static final long SHOW_MS = 3000L;
        private TextView banner;
        private final Runnable hide = () -> clearAnimation();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            banner = new TextView(inflater.getContext());
            banner.setBackgroundResource(R.drawable.room_anim_bg);
            banner.setPadding(24, 12, 24, 12);
            banner.setVisibility(View.GONE);
            return banner;
        }

        void show(String text) {
            if (banner == null) {
                return;
            }
            // A pending hide is dropped first, so each new entrance restarts the window. For
            // example, an entrance 2 s after another keeps the banner up until 5 s.
            banner.removeCallbacks(hide);
            banner.setText(text);
            banner.setVisibility(View.VISIBLE);
            banner.postDelayed(hide, SHOW_MS);
        }

        public void clearAnimation() {
            if (banner != null) {
                banner.removeCallbacks(hide);
                banner.setVisibility(View.GONE);
            }
        }
    }

    /** PK 面板：比分，结束时显示结束 */
    public static class PkControlFragment extends Fragment {
        private TextView score;

        static PkControlFragment newInstance(boolean isFirst) {
            PkControlFragment fragment = new PkControlFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFirst", isFirst);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            score = new TextView(inflater.getContext());
            score.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            score.setTextColor(getResources().getColor(R.color.rf_text));
            // Shows 0 to 0 until update is called.
            score.setText(getString(R.string.room_pk_score, 0, 0));
            return score;
        }

        void update(int left, int right) {
            // update and onPkEnd do nothing before the view exists.
            if (score != null) {
                score.setText(getString(R.string.room_pk_score, left, right));
            }
        }

        public void onPkEnd(ServicePkEndBean bean) {
            if (score != null) {
                score.setText(R.string.room_pk_end);
            }
        }
    }
}
