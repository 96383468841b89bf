package com.galmeto.module.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import java.io.File

class ChatMessageAdapter : RecyclerView.Adapter<ChatMessageAdapter.Holder>() {
    val messages = mutableListOf<IMMessage<*>>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.tvChatContent)
        val picture: ImageView = view.findViewById(R.id.ivChatPicture)
    }

    fun addOlder(older: List<IMMessage<*>>) {
        val shown = messages.mapNotNull { it.timMessage }.toSet()
        val fresh = older.filter { message -> message.timMessage.let { it == null || it !in shown } }
        messages.addAll(0, fresh)
        notifyItemRangeInserted(0, fresh.size)
    }

    fun addNew(message: IMMessage<*>) {
        messages.add(message)
        notifyItemInserted(messages.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        (holder.itemView as LinearLayout).gravity = if (message.isSelf) Gravity.END else Gravity.START
        holder.content.setBackgroundResource(if (message.isSelf) R.color.chat_bubble_self else R.color.chat_bubble_peer)
        holder.content.text = message.getSummary()
        val path = (message as? PicMessage)?.path
        if (path != null) {
            holder.picture.visibility = View.VISIBLE
            Glide.with(holder.picture).load(File(path)).into(holder.picture)
        } else {
            holder.picture.visibility = View.GONE
        }
    }
}
