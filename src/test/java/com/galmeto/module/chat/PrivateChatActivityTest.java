/*
 * Robolectric tests that drive PrivateChatActivity against the stub server and the IM SDK's
 * in-process conversations. Each test calls open, which logs a uid in through UserInfoManager,
 * routes to the chat page through ARouter, builds the activity from the intent that was captured,
 * and waits for the peer's data. The helpers then type and send through the input views, read
 * message summaries from the adapter, and reach the activity's PrivateChatViewModel. State is
 * shared across tests: the static controller last, the UserInfoManager and GuildInfoManager
 * singletons, TIMManager conversations and the static ConstantCacha.isCheckMsg flag, so a test
 * that changes a global resets it.
 */
package com.galmeto.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import host.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static host.Waits.waitFor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    @BeforeClass
    public static void server() {
        // Points network calls at the stub server once, before any activity in this class is
        // built.
        StubServer.baseUrl();
    }

    /**
     * Controller of the most recently opened activity, overwritten by every open, so a test can
     * drive that activity through pause, stop and destroy.
     */
    private static org.robolectric.android.controller.ActivityController<PrivateChatActivity> last;

    /**
     * The login is replaced before navigation, so everything that follows runs as uid me; the
     * activity is built from the intent that ARouter started, not from one built by hand.
     */
    private static PrivateChatActivity open(String me, String peer) throws Exception {
        LoginModel login = new LoginModel();
        login.setUid(me);
        UserInfoManager.INSTANCE.updateLoginModel(login);
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/message/private_chat").withString("conv_peer", peer)
                .withSerializable("conv_type", TIMConversationType.C2C).navigation(app);
        // Robolectric records started activities instead of launching them, so the intent from the
        // navigation above is taken here and handed to buildActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PrivateChatActivity activity = (last = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup()).get();
        // The unknown-peer test expects the profile load to fail, so the wait below, which needs a
        // loaded title and last moment, would never finish for this peer.
        if (peer.equals("39999")) return activity;
        // Waits until the title has moved off "Live" and the last-moment LiveData holds a value,
        // which shows that the peer's data has arrived.
        waitFor(() -> !"Live".contentEquals(activity.getTitle()) && viewModel(activity).getLastMomentLiveData().getValue() != null);
        return activity;
    }


    /**
     * Compares each adapter message's summary for exact equality, so "你好" does not match "你好吗";
     * returns false on an empty list.
     */
    private static boolean shows(PrivateChatActivity activity, String summary) {
        for (IMMessage<?> m : activity.getAdapter().getMessages()) {
            if (m.getSummary().equals(summary)) return true;
        }
        return false;
    }

    /**
     * Only fills the input and clicks send; callers wait for the outcome themselves because
     * sending is asynchronous.
     */
    private static void send(PrivateChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatInputEdit)).setText(text);
        activity.findViewById(R.id.chatInputSend).performClick();
    }

    /**
     * A ViewModelProvider keyed on the activity returns the instance in that activity's
     * ViewModelStore, so the tests read the same LiveData and flags the screen uses.
     */
    private static PrivateChatViewModel viewModel(PrivateChatActivity activity) {
        return new ViewModelProvider(activity).get(PrivateChatViewModel.class);
    }

    private static void menu(PrivateChatActivity activity, int id) {
        // Flags 0 fires the item's selection handling as if the user had tapped it in the toolbar
        // menu.
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void historyAndDraftComeBackAndTextSends() throws Exception {
        // A received message and a draft are seeded into the SDK conversation before the screen
        // opens, so the asserts below prove that the activity loads history and restores the draft
        // on creation.
        TIMMessage received = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("早上好");
        received.addElement(elem);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "30001", "30001", received);
        TIMMessageDraft draft = new TIMMessageDraft();
        draft.setUserDefinedData("没写完的话".getBytes());
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "30001")).setDraft(draft);

        PrivateChatActivity activity = open("10010", "30001");
        assertEquals("小鹿", activity.getTitle().toString());
        assertTrue(shows(activity, "早上好"));
        assertEquals("没写完的话", ((EditText) activity.findViewById(R.id.chatInputEdit)).getText().toString());

        send(activity, "你好");
        waitFor(() -> shows(activity, "你好"));
        // Reads the newest stored message straight from the SDK; the assert runs right after, so
        // the callback is expected to fill stored before getMessage returns.
        List<TIMMessage> stored = new ArrayList<>();
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "30001"))
                .getMessage(1, null, new com.tencent.imsdk.TIMValueCallBack<List<TIMMessage>>() {
                    @Override public void onSuccess(List<TIMMessage> msgs) { stored.addAll(msgs); }
                    @Override public void onError(int code, String desc) { }
                });
        assertEquals("你好", ((TIMTextElem) stored.get(0).getElement(0)).getText());
    }

    @Test
    public void checkModeShowsTheMessageOnlyAfterItIsSent() throws Exception {
        PrivateChatActivity activity = open("10010", "30001");
        java.util.Map<String, Boolean> sentWhenShown = new java.util.HashMap<>();
        // For each emitted message, records whether its TIMMessage was already attached to a
        // conversation, that is, already sent, at the moment it was shown.
        viewModel(activity).getNewMsgLiveData().observe(activity, m -> sentWhenShown.put(m.getSummary(), m.getTimMessage() != null && m.getTimMessage().getConversation() != null));
        // isCheckMsg is a static global, so the finally block restores false even if a wait times
        // out, keeping other tests in normal mode.
        try {
            ConstantCacha.isCheckMsg = false;
            send(activity, "普通");
            waitFor(() -> shows(activity, "普通"));
            ConstantCacha.isCheckMsg = true;
            send(activity, "校验");
            waitFor(() -> shows(activity, "校验"));
        } finally {
            ConstantCacha.isCheckMsg = false;
        }
        // Normal mode shows the message before it is sent; check mode shows it only once sending
        // has attached it to a conversation.
        assertFalse(sentWhenShown.get("普通"));
        assertTrue(sentWhenShown.get("校验"));
    }

    /**
     * Clicks the album action, checks that an ACTION_PICK was started for a result, and answers it
     * with RESULT_OK and the file's Uri, as a gallery would.
     */
    private static void pick(PrivateChatActivity activity, File file) {
        activity.findViewById(R.id.chatActionAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromAlbumIsCompressedAndSentAndSizeRulesToast() throws Exception {
        PrivateChatActivity activity = open("10010", "30001");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 2400 by 1800 PNG; the assert below expects the sent copy to be 1200 wide, half the
            // width of the original.
            Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, png);
        waitFor(() -> shows(activity, "[图片]"));
        PicMessage sent = (PicMessage) activity.getAdapter().getMessages().get(activity.getAdapter().getItemCount() - 1);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), bounds);
        assertEquals(1200, bounds.outWidth);

        File big = new File(png.getParent(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10485761 bytes is one byte over 10 × 1024 × 1024, the smallest size the test expects
            // to be refused as too large; setLength gives the size without writing data.
            f.setLength(10485761L);
        }
        int count = activity.getAdapter().getItemCount();
        pick(activity, big);
        waitFor(() -> activity.getString(R.string.chat_file_too_large).equals(ShadowToast.getTextOfLatestToast()));
        // A file that was never created must give the not-exist toast; together with the oversized
        // pick, the count check shows that neither added a message.
        pick(activity, new File(png.getParent(), "gone.jpg"));
        waitFor(() -> activity.getString(R.string.chat_file_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count, activity.getAdapter().getItemCount());
    }

    @Test
    public void voiceRecordsAndSends() throws Exception {
        // Permission is granted before the activity opens, so the first click can start recording
        // rather than asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PrivateChatActivity activity = open("10010", "30001");
        // The first click starts recording and the second stops it; the summary expected is a
        // one-second voice message.
        activity.findViewById(R.id.chatInputVoice).performClick();
        activity.findViewById(R.id.chatInputVoice).performClick();
        waitFor(() -> shows(activity, "[语音] 1\""));
    }

    @Test
    public void blacklistToggles() throws Exception {
        PrivateChatActivity activity = open("10010", "30001");
        menu(activity, R.id.chatMenuBlack);
        waitFor(() -> viewModel(activity).isBlackListed());
        assertEquals(activity.getString(R.string.chat_menu_unblack), activity.getToolbar().getMenu().findItem(R.id.chatMenuBlack).getTitle().toString());

        // While the peer is blacklisted, a send must give the toast and never reach the list.
        send(activity, "还在吗");
        waitFor(() -> "你已将对方拉黑，无法发送私信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shows(activity, "还在吗"));

        menu(activity, R.id.chatMenuBlack);
        waitFor(() -> !viewModel(activity).isBlackListed());
        assertEquals(activity.getString(R.string.chat_menu_black), activity.getToolbar().getMenu().findItem(R.id.chatMenuBlack).getTitle().toString());
    }

    @Test
    public void membersOnlyPeerOpensTheMemberDialog() throws Exception {
        // Peer 30002 is one whose messages are for members only; sending must open the
        // CommonTipDialog instead of adding the message.
        PrivateChatActivity activity = open("10010", "30002");
        send(activity, "你好");
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonTipDialog));
        assertFalse(shows(activity, "你好"));
    }

    @Test
    public void followIsKeptByTheServer() throws Exception {
        PrivateChatActivity activity = open("10010", "30001");
        menu(activity, R.id.chatMenuFollow);
        waitFor(() -> Boolean.TRUE.equals(viewModel(activity).getFollowStatusLiveData().getValue()));
        // A second, separate activity is opened, so the unfollow title can only come from the
        // follow state the server kept, not from the first screen's memory.
        PrivateChatActivity again = open("10010", "30001");
        waitFor(() -> again.getString(R.string.chat_menu_unfollow).equals(again.getToolbar().getMenu().findItem(R.id.chatMenuFollow).getTitle().toString()));
        menu(again, R.id.chatMenuFollow);
        waitFor(() -> Boolean.FALSE.equals(viewModel(again).getFollowStatusLiveData().getValue()));
    }

    @Test
    public void guildInviteForGuildMembersOnly() throws Exception {
        // Uid 10086 belongs to a guild; the invite action appears only after guild info loads,
        // hence the wait before the click.
        PrivateChatActivity member = open("10086", "30001");
        waitFor(() -> member.findViewById(R.id.chatActionGuildInvite) != null);
        member.findViewById(R.id.chatActionGuildInvite).performClick();
        waitFor(() -> member.getAdapter().getMessages().stream().anyMatch(m -> m instanceof GuildInviteMessage));
        assertTrue(shows(member, "[公会邀请] 星光公会"));

        PrivateChatActivity other = open("10010", "30001");
        // For uid 10010 the invite action never appears, while the ordinary album action stays.
        waitFor(() -> other.findViewById(R.id.chatActionGuildInvite) == null);
        assertNotNull(other.findViewById(R.id.chatActionAlbum));
        assertNull(other.findViewById(R.id.chatActionGuildInvite));
    }

    @Test
    public void messagesOfThisPeerArriveWhileOpenAndClosedChatDropsItsListeners() throws Exception {
        PrivateChatActivity activity = open("10010", "30001");
        // The other peer's message is delivered first, so once this peer's message shows, the
        // other has already been handled, and its absence means it was filtered out.
        for (String from : new String[]{"30002", "30001"}) {
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText("来自" + from);
            msg.addElement(elem);
            TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, from, from, msg);
        }
        waitFor(() -> shows(activity, "来自30001"));
        assertFalse(shows(activity, "来自30002"));

        // After destroy, the guild user type is changed; the invite action must not appear on the
        // destroyed activity, which shows that its guild listener was removed.
        last.pause().stop().destroy();
        GuildInfoManager.INSTANCE.setUserTypeBean(new Gson().fromJson("{\"user_type\":2}", OrganizeUserTypeBean.class));
        GuildInfoManager.INSTANCE.setUserTypeBean(null);
        assertNull(activity.findViewById(R.id.chatActionGuildInvite));
    }

    @Test
    public void unknownPeerToastsInsteadOfCrashing() throws Exception {
        // Peer 39999 makes open return at once, and the test then waits for the user-not-found
        // toast rather than a crash.
        open("10010", "39999");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
