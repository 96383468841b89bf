/*
 * Shows a room's mic queue in a dialog and lets the current user join it or, when managing it,
 * reorder and remove entries. init binds the views, puts an adapter on the initially empty
 * talkList, attaches drag support, then calls refresh. refresh loads the queue for roomId from
 * RoomReposity and fills the title count, the list and the empty text. It then rebuilds the tab
 * area from the user's own queue entry and their activity type. setRoomId must come before init,
 * because the drag callback and every request read roomId, and clicks on the state views are
 * passed on through Callback.
 */
package com.galmeto.live.room.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.TalkListBean;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ApplyMicListAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog built on BaseDialogFragment; the layout comes from getViewLayoutId and init runs once the
 * view exists.
 */
@NBSInstrumented
public class ApplyTalkDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    RecyclerView recyclerView;
    ApplyMicListAdapter adapter;
    TextView titleView;
    TextView noDataView;
    LinearLayout rootLayout;

    /**
     * Room whose queue is loaded and edited; read by each refresh and removal, and captured once
     * by the drag callback in init.
     */
    String roomId;

    /**
     * 数据源
     */
    List<TalkListBean> talkList = new ArrayList<>();

    RelativeLayout tabRoot;
    ImageView divideView;
    TextView stateView;
    Callback callback;
    /**
     * Holds refresh subscriptions so onDestroyView can drop them and late results never touch
     * views that are gone.
     */
    CompositeDisposable requests = new CompositeDisposable();

    /**
     * Lets the host react when the user taps the queue or state control; the fragment itself only
     * forwards the tap.
     */
    public interface Callback {
        void onStateClick();
    }

    /**
     * Installed only for activity type 2, which lets the user remove others from the queue;
     * refresh clears it before deciding again.
     */
    private void initItemLongClick() {
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                LogUtil.debug("onItemLongClick--> " + position);

                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.delete_talk_view, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A non-null background with focusable and outside-touchable set lets a tap
                // outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // Places the small delete popup to the right of the pressed row, half a screen
                // width plus 100 px across and 80 dp above its bottom edge.
                popupWindow.showAsDropDown(view, ScreenUtils.getScreenW(getContext())/2 + 100, -ScreenUtils.dip2px(getContext(), 80));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        popupWindow.dismiss();
                        SpannableStringBuilder  spanString = new SpannableStringBuilder("确定移除该用户的麦序");
                        // Colours characters at indices 2 and 3 red, the verb for removing, so the
                        // action stands out in the prompt.
                        spanString.setSpan(new ForegroundColorSpan(Color.RED),2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CommonTipDialog.Companion.newInstance("", spanString, true, "确定").setDefaultListener(new SimpleDialogListener() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                                // Looks up the uid by the position captured at long-press, reading
                                // the adapter data as it is when the dialog is confirmed. On
                                // success it only shows a toast and does not refresh the list.
                                ReposityManager.getInstance().getReposity(RoomReposity.class).quitTalk(roomId, ApplyTalkDialogFragment.this.adapter.getData().get(position).getUid()).subscribe(result -> {
                                    ToastUtil.show(getContext(), "已移除");
                                }, throwable -> {
                                    ToastUtil.show(getContext(), throwable.getMessage());
                                });
                            }
                        }).show(getChildFragmentManager());
                    }
                });
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }


    /**
     * Must be called before init and refresh, since both read this value.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.talk_list_view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void init() {

        // Uses getView(), so init can only run after the fragment's view has been created.
        recyclerView = getView().findViewById(R.id.rcvApply);
        titleView = getView().findViewById(R.id.tvTitle);

        tabRoot = getView().findViewById(R.id.rlTabRoot);
        divideView = getView().findViewById(R.id.ivDivide);
        stateView = getView().findViewById(R.id.tvCurrentState);
        noDataView = getView().findViewById(R.id.tvNoData);
        rootLayout = getView().findViewById(R.id.llRoot);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the empty talkList; each refresh later replaces its data with
        // setNewData.
        adapter = new ApplyMicListAdapter(R.layout.item_talk_view, talkList);

        recyclerView.setAdapter(adapter);

        // The drag callback gets roomId as it is now, so a later setRoomId call does not reach it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(roomId, adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The row's drag handle starts a manual drag, which has an effect only once refresh has
        // turned dragging on for type 2.
        adapter.setCallBack(new ApplyMicListAdapter.CallBack() {
            @Override
            public void onStartDrag(BaseViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });

        // First load; refresh bails out if called before the views above are bound.
        refresh();
    }

    @Override
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    public void onDestroyView() {
        // Clears the pending refresh requests before the views are released.
        requests.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Reloads the queue and rebuilds every view that depends on it, so it can be called repeatedly
     * to bring the dialog up to date.
     */
    @SuppressLint("CheckResult")
    public void refresh() {

        // Before init these views are null, so an early call does nothing and init's own call does
        // the first load.
        if (titleView == null || stateView == null) {
            return;
        }

        // Resets the empty text to the join prompt; types 2 and 3 overwrite it below.
        noDataView.setText("当前麦序无人，赶紧上麦吧~");

        requests.add(ReposityManager.getInstance().getReposity(RoomReposity.class).talkList(roomId).subscribe(talkDataBean -> {
            // A null or empty uinfo gives "(0)" and setNewData(null) clears the rows; for example,
            // three users give "麦序列表(3)" and show all three.
            if (talkDataBean.getUinfo() == null || talkDataBean.getUinfo().size() <= 0 ) {
                titleView.setText("麦序列表(0)");
                adapter.setNewData(null);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("麦序列表(" + talkDataBean.getUinfo().size() + ")");
                adapter.setNewData(talkDataBean.getUinfo());
                noDataView.setVisibility(View.GONE);
            }

            // Only the exact value "start" counts as queueing open; any other status shows the
            // paused label.
            boolean isTalkStart = talkDataBean.getTalk_status().equals("start");

            if (isTalkStart) {
                stateView.setText("正在排麦");
            } else {
                stateView.setText("暂停排麦");
            }

            // Read before the reset below, so the branches can pick a layout from the user's
            // activity type.
            int selfActivityType = getSelfActivityType(talkDataBean.getActivity());

            // Shown by default; the type 3 branch hides both again.
            tabRoot.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);

            // Returns to a non-managing state on every refresh: old tab views go, long-press
            // removal is off and dragging is disabled, and only type 2 turns the last two back on.
            tabRoot.removeAllViews();
            adapter.setOnItemLongClickListener(null);
            adapter.setDragEnabled(false);

            //用户排麦状态
            if (talkDataBean.getSelf().getAvatar() != null) {

                //显示的排麦中的控制界面
                TalkUpView talkUpView = new TalkUpView(getContext());
                // A non-null avatar on self marks the user as already queued, and this view wins
                // over any activity type.
                talkUpView.setData(talkDataBean.getSelf());
                talkUpView.setCallback(new TalkUpView.Callback() {
                    @Override
                    public void onQueueClick(boolean isMic) {
                        if (callback != null) {
                            callback.onStateClick();
                        }
                    }
                });
                tabRoot.addView(talkUpView);
            } else {

                //未排麦状态
                if (selfActivityType == 0) {
                    // Type 0, also returned when the user has no activity entry, shows the join
                    // control in state 0 and hides the divider.
                    divideView.setVisibility(View.GONE);
                    TalkStateView talkStateView = new TalkStateView(getContext());
                    talkStateView.setState(0);
                    talkStateView.setCallback(new TalkStateView.Callback() {
                        @Override
                        public void onClick() {
                            if (callback != null) {
                                callback.onStateClick();
                            }
                        }
                    });
                    tabRoot.addView(talkStateView);
                } else if (selfActivityType == 2) {


                    // Type 2 manages the queue: long-press removal and drag reordering are on, and
                    // the state view shows 1 when open or 2 when paused, with no tap handler.
                    initItemLongClick();

                    adapter.setDragEnabled(true);
                    divideView.setVisibility(View.GONE);
                    TalkStateView talkStateView = new TalkStateView(getContext());
                    talkStateView.setState(isTalkStart ? 1 : 2);
                    tabRoot.addView(talkStateView);

                    // Drops the join prompt, because this user does not join from here.
                    noDataView.setText("当前麦序无人");
                    // One-time tip about moving entries: the "move_talk" flag defaults to true and
                    // is written false before showing, so it appears once per stored preference
                    // and only when the queue has entries.
                    if (SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).getBoolean("move_talk", true) && talkDataBean.getUinfo() != null && talkDataBean.getUinfo().size() > 0) {
                        SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).putBoolean("move_talk", false);
                         View view  =    LayoutInflater.from(getContext()).inflate(R.layout.tip_move_talk_view, null);
                        PopupWindow popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        // A transparent full-screen popup centred over the root; tapping anywhere
                        // on it dismisses it.
                        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0 , 0);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                } else if (selfActivityType == 3) {
                    // Type 3 hides both the tab area and the divider, leaving only the list.
                    tabRoot.setVisibility(View.GONE);
                    divideView.setVisibility(View.GONE);
                    noDataView.setText("当前麦序无人");
                }

            }

        }, throwable -> {
            // On failure only a toast is shown; the views keep what the last successful refresh
            // set.
            ToastUtil.show(getContext(), throwable.getMessage());
        }));



    }


    /**
     * Scans the activity list for the first entry whose uid equals the logged-in user's uid and
     * parses its type; for example, an entry with uid "7" and type "2" gives 2 when the user is
     * "7". No match gives 0.
     */
    private int getSelfActivityType(List<AllTaskBean.ActivityBean> activities) {
        for (AllTaskBean.ActivityBean activityBean : activities) {
            if (activityBean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                return Integer.parseInt(activityBean.getType());
            }
        }

        return 0;
    }

    /**
     * The callback may be null; both tap handlers check for that before calling it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
