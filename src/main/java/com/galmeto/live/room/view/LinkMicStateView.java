/*
 * Shows who is on the mic link as a collapsible member list, plus one link button whose icon and
 * action depend on whether the current user is in that list. setMembers replaces the internal
 * member copy, toggles the expand box and list visibility, feeds the adapter and picks the button
 * icon. containsCurrentUser reads the same copy, so the button's click action stays in step with
 * the last setMembers call. Member and button clicks go to an optional OnLinkMicCallback.
 * setVisibility only lets the view show for a fixed set of app ids.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.LinkMicAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LinkMicStateView extends RelativeLayout implements View.OnClickListener {
    Context context;

    RecyclerView memberRecycler;
    CheckBox expandCheckBox;
    ImageView linkUpButton;
    LinkMicAdapter adapter;
    /**
     * Private copy filled by setMembers; containsCurrentUser and the item click both index into
     * it, so it must hold the same order as the adapter data.
     */
    List<LinkMicInfoBean> members = new ArrayList<>();
    OnLinkMicCallback callback;

    /**
     * Linear scan matching each member's uid against the logged-in user's uid, returning false for
     * an empty list; for example, members with uids A and B and a current uid of B gives true.
     */
    public boolean containsCurrentUser() {
        for (LinkMicInfoBean bean: members) {
            if (bean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives user actions; every call site checks for null, so leaving it unset just drops the
     * clicks.
     */
    public interface OnLinkMicCallback {
        void onApplyLinkMic();
        void onMemberClick(String uid);
        void onCancelLinkMic();
    }

    public void setCallback(OnLinkMicCallback callback) {
        this.callback = callback;
    }

    public LinkMicStateView(Context context) {
        super(context);
        initView(context);
    }

    public LinkMicStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkMicStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, wires the button, sets
     * up a vertical list with its adapter, then adds the two listeners.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.link_mic_view, this);
        memberRecycler = findViewById(R.id.rcvMember);
        expandCheckBox = findViewById(R.id.cbExpend);
        linkUpButton = findViewById(R.id.ivLinkUp);
        linkUpButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberRecycler.setLayoutManager(layoutManager);
        adapter = new LinkMicAdapter(R.layout.litem_link_member);
        memberRecycler.setAdapter(adapter);

        // The check box acts as an expand toggle: checked shows the member list, unchecked hides
        // it.
        expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    memberRecycler.setVisibility(VISIBLE);
                } else {
                    memberRecycler.setVisibility(GONE);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (callback != null) {
                    // The position comes from the adapter but is looked up in the members copy,
                    // relying on both holding the same list.
                    callback.onMemberClick(members.get(position).getUid());
                }
            }
        });
    }

    /**
     * Clears the copy first so a null or empty argument leaves no stale members; in that case both
     * controls are hidden and unchecked, otherwise they are shown, the copy is filled and the box
     * is checked, which in turn makes the listener show the list.
     */
    public void setMembers(List<LinkMicInfoBean> members) {
        this.members.clear();
        if (members == null || members.isEmpty()) {
            expandCheckBox.setVisibility(GONE);
            memberRecycler.setVisibility(GONE);
            expandCheckBox.setChecked(false);
        } else {
            expandCheckBox.setVisibility(VISIBLE);
            memberRecycler.setVisibility(VISIBLE);
            this.members.addAll(members);
            expandCheckBox.setChecked(true);
        }
        adapter.setNewData(members);
        // The icon is chosen after the copy is refilled, so it reflects the new list: one drawable
        // when the current user is already linked, the other when not.
        if (containsCurrentUser()) {
            linkUpButton.setImageResource(R.drawable.live_btn_contact_n);
        } else {
            linkUpButton.setImageResource(R.drawable.live_btn_contact_a);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == linkUpButton) {
            if (callback != null) {
                // Same membership test as the icon: a linked user cancels, anyone else applies.
                if (containsCurrentUser()) {
                    callback.onCancelLinkMic();
                } else {
                    callback.onApplyLinkMic();
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A requested visibility is applied only when appId equals one of the listed values; for any
     * other app id the view is forced to GONE, so calling with VISIBLE cannot show it.
     */
    @Override
    public void setVisibility(int visibility) {
        // only these app builds show the link mic panel
        if (72 == EnvironmentConfig.appId
                || 91 == EnvironmentConfig.appId
                || 107 == EnvironmentConfig.appId
                || 117 == EnvironmentConfig.appId
                || 111 == EnvironmentConfig.appId
                || 120 == EnvironmentConfig.appId
        ) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(View.GONE);
        }
    }
}
