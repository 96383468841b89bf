/*
 * Renders a list of ChatLineModel rows, owned by the caller, into single TextView items. The list
 * is kept by reference, so the owner changes it and notifies the adapter itself. Each row picks a
 * display name from the nickname, then the uid, and puts it before the content with a full-width
 * colon.
 */
package com.galmeto.live.room.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.live.R;

import java.util.List;

/**
 * 直播间聊天区："昵称：内容"，系统提示（没有昵称）只显示内容
 */
public class ChatLineAdapter extends RecyclerView.Adapter<ChatLineAdapter.Holder> {
    private final List<ChatLineModel> lines;

    public ChatLineAdapter(List<ChatLineModel> lines) {
        this.lines = lines;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_chat_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChatLineModel line = lines.get(position);
        // Falls back to the uid when the nickname is empty.
        String name = TextUtils.isEmpty(line.getNickname()) ? line.getUid() : line.getNickname();
        // Only when both name sources are empty is the line shown as bare content, as for notice
        // lines. Example: empty nickname, uid "u7" and content "hi" give "u7：hi".
        holder.text.setText(TextUtils.isEmpty(name) ? line.getContent() : name + "：" + line.getContent());
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
